/*
 * Settings screen: shows the current language name, an auto-update checkbox backed by
 * SettingsStore, and the ignore-list count from the antivirus scan model. Launch-type bits in the
 * intent decide whether transitions are skipped, whether a delayed BackPressHandler message is
 * sent, and whether back reopens SlidingMenuActivity. VirusScanCallback is registered on the scan
 * model in onCreate and removed in onDestroy.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;
import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;

/**
 * 设置界面
 */
public class SettingActivity extends SingleInstanceActivity {

    private TextView ignoreListDetailText = null;
    private AntivirusModel ignoreList = null;
    private AbstractRiskItem ignoreListListener = new VirusScanCallback(this);
    Handler delayHandler=null;
    int[] languageNames;

    final void onFinished() {
        if(ignoreListDetailText != null) {
            // A null model counts as 0. Every %% in the resource text is replaced by the count, so
            // a count of 3 puts 3 in each place.
            int ignoreListNumber = ignoreList != null ? ignoreList.getRiskCount() : 0;
            ignoreListDetailText.setText(getText(R.string.ignore_list_detail).toString().replace("%%", Integer.toString(ignoreListNumber)));
        }
    }



    public void OnItemClick(View view) {
        TagNavigator.startActivityFromTag(this, view);
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
        int intExtra = getIntent().getIntExtra("main_launch_type", 0);
        // The main screen is reopened only when bit 0x80 is clear, with CLEAR_TOP, launch type 6
        // and no transition.
        if ((intExtra & 0x80) == 0) {
            Intent intent = new Intent();
            intent.setClass(SettingActivity.this, SlidingMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("main_launch_type", 6);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        int extraType = getIntent().getIntExtra("main_launch_type", 0);

        // Either bit 0x80 or bit 0x100 turns off the transition animation.
        if ( ( extraType & 0x80) != 0 || ( extraType & 0x100 ) != 0 ) {
            overridePendingTransition(0, 0);
        }
        
        if ( ( extraType & 0x80 ) != 0 ) {
            delayHandler = new BackPressHandler(this);
            // With bit 0x80 set, message 0 goes to BackPressHandler after 300 ms.
            delayHandler.sendEmptyMessageDelayed(0, 300);
        }
        // The order matches LocaleMap indices 0 to 6, so the stored index picks the name; the
        // default index 0 gives English.
        languageNames = new int[] { R.string.language_settings_en, R.string.language_settings_es,
                R.string.language_settings_fr, R.string.language_settings_ptb, R.string.language_settings_ptp,
                R.string.language_settings_ru, R.string.language_settings_ch };

        CheckBox checkBox = (CheckBox)findViewById(R.id.switch_auto_update);

        int position = SettingsStore.getLanguageIndex(this);
        ((TextView) findViewById(R.id.lan_current)).setText(languageNames[position]);

        boolean isAutoUpdate = SettingsStore.isAutoUpdate(this);
        // The box is checked before UpdateSwitchListener is attached, so setting the stored state
        // does not reach that listener.
        checkBox.setChecked(isAutoUpdate);
        findViewById(R.id.setting_auto_update).setOnClickListener(new CheckBoxToggleListener(this, checkBox));
        checkBox.setOnCheckedChangeListener(new UpdateSwitchListener(this));
        findViewById(R.id.setting_back).setOnClickListener(new BackClickListener(this));

        ignoreListDetailText = (TextView)findViewById(R.id.ignore_list_detail);
        // Fetched with the application context rather than this activity.
        ignoreList = (AntivirusModel)AntivirusModelFactory.getScanModel(this.getApplicationContext());
        ignoreList.addRisk(ignoreListListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ignoreList.clearRisk(ignoreListListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count each time the screen comes back to the foreground.
        onFinished();
    }
}
