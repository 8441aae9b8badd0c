package com.baidu.dusecurity.commonui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.dusecurity.R;

/**
 * What 0 means is show, 1 means hide, and 2 calls SnackbarEx.pauseTimeout. Returning false leaves
 * the message to the Handler's own handleMessage.
 */
final class SnackbarHandlerCallback2 implements Handler.Callback {
	public final boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 2:
			// Falls through to default, so what 2 also returns false.
			SnackbarEx.pauseTimeout((SnackbarEx) msg.obj);
		default:
			handled = false;
			break;

		case 0:
			// show
			SnackbarEx snackbar = (SnackbarEx) msg.obj;
			// The view is only added when detached, so a repeat show just animates.
			if (snackbar.view.getParent() == null) {
				ViewGroup.LayoutParams lp = snackbar.view.getLayoutParams();

				if (lp instanceof CoordinatorLayout.LayoutParams) {
					CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;

					// Only a start-to-end swipe dismisses. Alpha fades from 10% to 60% of the view
					// width.
					final SnackbarSwipeBehavior behavior = new SnackbarSwipeBehavior(snackbar);
					behavior.setStartAlphaSwipeDistance(0.1f);
					behavior.setEndAlphaSwipeDistance(0.6f);
					behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);

                    behavior.setListener(new SwipeDismissListener(snackbar));

					clp.setBehavior(behavior);
				}

				snackbar.targetParent.addView(snackbar.view);
			}

			// Now animate it in
			if (ViewCompat.isLaidOut(snackbar.view)) {
				// If the view has been laid out, animate it
				snackbar.animateViewIn();
			} else {
				// Otherwise, add one to the layout change listeners and animate in that
				snackbar.view.setOnLayoutChangeListener(
                        new SnackbarHideCallback(snackbar));
			}
			break;

		case 1:
			// hide
			SnackbarEx snackbar_hide = (SnackbarEx) msg.obj;

			if (snackbar_hide.view.getVisibility() == View.VISIBLE) {
				// First check whether we're currently being dragged
				boolean isBeingDragged = false;

				final ViewGroup.LayoutParams lp = snackbar_hide.view.getLayoutParams();
				if (lp instanceof CoordinatorLayout.LayoutParams) {
					final CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
					final CoordinatorLayout.Behavior<?> behavior = clp.getBehavior();
					if (behavior instanceof SwipeDismissBehavior) {
						// Any drag state other than 0 counts as being dragged.
						isBeingDragged = ((SwipeDismissBehavior<?>) behavior).getDragState()
								/* DRAG_STATE_IDLE */
								!= 0;
					}
				}

				if (!isBeingDragged) {
					// If the view isn't being dragged...
					if (Build.VERSION.SDK_INT >= 14) {
						// On ICS or above we animate the view out translating
						// down
						ViewCompat.animate(snackbar_hide.view)
								.translationY(snackbar_hide.view.getHeight()).setInterpolator(AnimUtils.DEFAULT_INTERPOLATOR)
								.setDuration(250L)
                                .setListener(new HideAnimatorListener(snackbar_hide))
								.start();
					} else {
						// Below ICS we show the standard
                        // translate
						// animation
						final Animation anim = AnimationUtils.loadAnimation(snackbar_hide.view.getContext(),
								R.anim.snackbar_out);
						// The same interpolator and 250 ms as the newer path.
						anim.setInterpolator(AnimUtils.DEFAULT_INTERPOLATOR);
						anim.setDuration(250);

						anim.setAnimationListener(new LegacyHideAnimationListener(snackbar_hide));
						snackbar_hide.view.startAnimation(anim);
					}
				} else {
					// Otherwise, if the view has been dragged, remove it
					// immediately
					snackbar_hide.onViewHidden();
				}
			} else {
				// If the view is not yet visible, just call onViewHidden()
                snackbar_hide.onViewHidden();
			}
			break;
		}

		return handled;
	}
}
