/*
 * Shows the about screen: underlines the user-agreement and privacy-policy links, prints the app's
 * version name prefixed with V, and wires the back view and both link views to their click
 * listeners.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;

public class AboutActivity extends SingleInstanceActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView userLicenseView = (TextView)findViewById(R.id.about_user_agreement);
        // setFlags replaces the whole flag set, which clears anti-aliasing, so it is turned back
        // on in the next line.
        userLicenseView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userLicenseView.getPaint().setAntiAlias(true);
        TextView userPrivacyView = (TextView)findViewById(R.id.about_user_policy);
        userPrivacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userPrivacyView.getPaint().setAntiAlias(true);
        
        PackageInfo pi;
        // Shown as V1.0 when the package lookup throws NameNotFoundException, which is swallowed.
        String versionName = "1.0";
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        ((TextView)findViewById(R.id.about_version)).setText("V" + versionName);
        findViewById(R.id.about_back).setOnClickListener(new AboutBackClickListener(this));
        userLicenseView.setOnClickListener(new AboutLicenseClickListener(this));
        userPrivacyView.setOnClickListener(new AboutPolicyClickListener(this));
    }
}
