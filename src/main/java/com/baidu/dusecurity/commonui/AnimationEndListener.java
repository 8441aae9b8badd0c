/*
 * When the snackbar's view Animation finishes, this listener tells the shared SnackbarManager to
 * resume that snackbar's display timeout through its manager callback. It ignores the repeat and
 * start events.
 */
package com.baidu.dusecurity.commonui;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	final SnackbarEx snackbar;

	AnimationEndListener(SnackbarEx snackbar) {
		this.snackbar = snackbar;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		SnackbarManager manager = SnackbarManager.getInstance();
		Callback callback = this.snackbar.managerCallback;
		manager.restoreTimeout(callback);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
