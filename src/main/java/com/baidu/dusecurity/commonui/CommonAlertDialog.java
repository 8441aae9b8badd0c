/*
 * Dialog in the common alert style that shows the license agreement in two steps. A prefix of the
 * text appears at once; the full text follows 150 ms later through a handler. The content view
 * must already hold the message and scroll views, as create in the builder sets up.
 */
package com.baidu.dusecurity.commonui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.AppContext;

public final class CommonAlertDialog extends Dialog{

    Handler messageHandler = null;

    public CommonAlertDialog(Context context){
        super(context, R.style.common_alert_dialog);
    }
	
    public final void showLicenseAgreement(){
        String content = (String)AppContext.context.getText(R.string.welcome_license_agreement_content);
        ScrollView msgHeight = (ScrollView)findViewById(R.id.common_alert_dialog_message_height);
        msgHeight.setVerticalScrollBarEnabled(false);
        TextView textView = (TextView)findViewById(R.id.common_alert_dialog_message);
        // Shows the first 800 characters straight away; the text must be at least that long, or
        // substring throws.
        textView.setText(content.substring(0, 800));
        super.show();

        // On message 0 the handler replaces the text with the full content and turns the scroll
        // bar back on.
        messageHandler = new DialogTextHandler(this, content);
        messageHandler.sendEmptyMessageDelayed(0, 150);
    }
}
