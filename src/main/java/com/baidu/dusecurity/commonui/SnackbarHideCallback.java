/*
 * On onHide, starts the snackbar's entrance animation and then clears the layout's change
 * listener.
 */
package com.baidu.dusecurity.commonui;

final class SnackbarHideCallback implements HideCallback {
	final SnackbarEx snackbar;

	SnackbarHideCallback(SnackbarEx snackbar) {
		this.snackbar = snackbar;
	}

	@Override
	public final void onHide() {
		this.snackbar.animateViewIn();
		this.snackbar.layout.setOnLayoutChangeListener(null);
	}
}
