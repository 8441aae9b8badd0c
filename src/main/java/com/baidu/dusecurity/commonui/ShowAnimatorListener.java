/*
 * Drives the snackbar's entrance. When the layout's show animation starts, the message, and the
 * action if visible, fade from transparent to opaque over 180 ms after a 70 ms delay. When the
 * animation ends, the display timeout resumes through SnackbarManager.
 */
package com.baidu.dusecurity.commonui;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

final class ShowAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
	final SnackbarEx snackbar;

	ShowAnimatorListener(SnackbarEx snackbar) {
		super();
		this.snackbar = snackbar;
	}

	@Override
	public final void onAnimationEnd(View view) {
		SnackbarManager manager = SnackbarManager.getInstance();
		Callback callback = this.snackbar.managerCallback;
		// The timeout resumes only after the entrance has finished, so display time is counted
		// from when the snackbar is fully shown.
		manager.restoreTimeout(callback);
	}

	@Override
	public final void onAnimationStart(View view) {
		SnackbarEx.SnackbarLayout layout = this.snackbar.layout;
		// Fade in the message, and the action when it is shown
		ViewCompat.setAlpha(layout.messageView, 0.0F);
		// With the 70 ms delay, the fade finishes 70 + 180 = 250 ms after the show animation
		// starts.
		ViewPropertyAnimatorCompat animator = ViewCompat.animate(layout.messageView).alpha(1.0F).setDuration(180L).setStartDelay(70L);
		animator.start();
		// A hidden action view is not faded.
		if (layout.actionView.getVisibility() == View.VISIBLE) {
			ViewCompat.setAlpha(layout.actionView, 0.0F);
			animator = ViewCompat.animate(layout.actionView).alpha(1.0F).setDuration(180L).setStartDelay(70L);
			animator.start();
		}

	}
}
