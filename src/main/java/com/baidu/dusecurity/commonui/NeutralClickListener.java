package com.baidu.dusecurity.commonui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Reports the click as BUTTON_NEUTRAL. The listener is read at click time and is only attached
 * when it is non-null.
 */
final class NeutralClickListener implements View.OnClickListener {
    final com.baidu.dusecurity.commonui.CommonAlertDialogBuilder builder;
    final  com.baidu.dusecurity.commonui.CommonAlertDialog commonAlertDialog;

    NeutralClickListener(com.baidu.dusecurity.commonui.CommonAlertDialogBuilder builder, final com.baidu.dusecurity.commonui.CommonAlertDialog commonAlertDialog) {
        this.builder = builder;
        this.commonAlertDialog = commonAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        builder.neutralListener.onClick(commonAlertDialog, DialogInterface.BUTTON_NEUTRAL);
    }
   
}
