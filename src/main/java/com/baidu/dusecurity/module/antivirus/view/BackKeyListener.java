/*
 * Key listener for UpdateLibraryActivity's network dialog: a back key finishes the activity, and
 * returning false leaves every key event unconsumed so the dialog's default handling still runs.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final UpdateLibraryActivity activity;

    BackKeyListener(UpdateLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        return false;
    }
}
