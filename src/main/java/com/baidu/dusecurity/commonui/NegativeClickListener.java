/*
 * Click adapter that forwards a button click to the builder's negativeListener, passing the dialog
 * and DialogInterface.BUTTON_NEGATIVE.
 */
package com.baidu.dusecurity.commonui;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final com.baidu.dusecurity.commonui.CommonAlertDialogBuilder builder;
    final  com.baidu.dusecurity.commonui.CommonAlertDialog commonAlertDialog;

    NegativeClickListener(com.baidu.dusecurity.commonui.CommonAlertDialogBuilder builder, final com.baidu.dusecurity.commonui.CommonAlertDialog commonAlertDialog) {
        this.builder = builder;
        this.commonAlertDialog = commonAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read from the builder when clicked; create attaches this adapter only
        // when that field is non-null.
        builder.negativeListener.onClick(commonAlertDialog, DialogInterface.BUTTON_NEGATIVE);
    }
   
}
