/*
 * Wraps a snackbar action's click listener so that each click runs that listener and then
 * dismisses the snackbar.
 */
package com.baidu.dusecurity.commonui;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final View.OnClickListener listener;
	final SnackbarEx snackbar;

	ActionClickListener(SnackbarEx snackbar, View.OnClickListener listener) {
		this.snackbar = snackbar;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		// Runs while the snackbar is still shown; if this listener throws, the dismiss below is
		// skipped.
		this.listener.onClick(view);
		this.snackbar.dismiss();
	}
}
