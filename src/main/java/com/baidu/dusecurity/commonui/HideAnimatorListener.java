/*
 * Drives the snackbar's exit. When the layout's hide animation starts, the message, and the action
 * if visible, fade from opaque to transparent over 180 ms with no delay. When the animation ends,
 * control passes to the snackbar's onViewHidden.
 */
package com.baidu.dusecurity.commonui;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

final class HideAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
	final SnackbarEx snackbar;

	HideAnimatorListener(SnackbarEx snackbar) {
		super();
		this.snackbar = snackbar;
	}

	@Override
	public final void onAnimationEnd(View view) {
		this.snackbar.onViewHidden();
	}

	@Override
	public final void onAnimationStart(View view) {
		SnackbarEx.SnackbarLayout layout = this.snackbar.layout;
		// Fade out the message, and the action when it is shown
		ViewCompat.setAlpha(layout.messageView, 1.0F);
		// Alpha is set to 1 just before, so each fade starts fully opaque even if an earlier fade
		// left the view partly transparent.
		ViewPropertyAnimatorCompat animator = ViewCompat.animate(layout.messageView).alpha(0.0F).setDuration(180L).setStartDelay(0L);
		animator.start();
		// Only a visible action view is faded.
		if (layout.actionView.getVisibility() == View.VISIBLE) {
			ViewCompat.setAlpha(layout.actionView, 1.0F);
			animator = ViewCompat.animate(layout.actionView).alpha(0.0F).setDuration(180L).setStartDelay(0L);
			animator.start();
		}

	}
}
