/*
 * Handler that finishes the two-step license display. On message 0 it puts the full text into the
 * dialog's message view and re-enables the scroll bar; other codes are ignored.
 */
package com.baidu.dusecurity.commonui;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.dusecurity.R;

final class DialogTextHandler extends Handler {

    final CommonAlertDialog dialog;
    final String text;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one.
     */
    DialogTextHandler(CommonAlertDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Any exception, such as a view missing from the dialog, is swallowed, and the message
            // then has no effect.
            try{
                TextView message = (TextView) dialog.findViewById(R.id.common_alert_dialog_message);
                message.setText(text);
                ScrollView msgHeight = (ScrollView) dialog.findViewById(R.id.common_alert_dialog_message_height);
                msgHeight.setVerticalScrollBarEnabled(true);
            } catch (Exception e) {
                // ignored
            }
        }    
    }	
}
