/*
 * Waits for an animation to end, then calls the snackbar's onViewHidden to finish hiding it; start
 * and repeat are ignored.
 */
package com.baidu.dusecurity.commonui;

import android.view.animation.Animation;

/**
 * Ends a snackbar's hide animation before API 14: the view goes.
 */
final class LegacyHideAnimationListener implements Animation.AnimationListener {
	final SnackbarEx snackbar;

	LegacyHideAnimationListener(SnackbarEx snackbar) {
		this.snackbar = snackbar;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.snackbar.onViewHidden();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
