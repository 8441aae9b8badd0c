/*
 * Click adapter that forwards a button click to the builder's positiveListener, passing the dialog
 * and DialogInterface.BUTTON_POSITIVE.
 */
package com.baidu.dusecurity.commonui;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final com.baidu.dusecurity.commonui.CommonAlertDialogBuilder builder;
	    final  com.baidu.dusecurity.commonui.CommonAlertDialog commonAlertDialog;

	    PositiveClickListener(com.baidu.dusecurity.commonui.CommonAlertDialogBuilder builder, final com.baidu.dusecurity.commonui.CommonAlertDialog commonAlertDialog) {
	        this.builder = builder;
	        this.commonAlertDialog = commonAlertDialog;
	    }

	    @Override
	    public final void onClick(View v) {
	        // The listener is read from the builder when clicked; create attaches this adapter
	        // only when that field is non-null.
	        builder.positiveListener.onClick(commonAlertDialog, DialogInterface.BUTTON_POSITIVE);
	    }
	   
}
