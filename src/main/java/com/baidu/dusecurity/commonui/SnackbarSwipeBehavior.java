/*
 * Swipe-to-dismiss behavior for the snackbar layout that also holds its display timeout while a
 * finger is on it. A down touch inside the layout cancels the timeout, and an up or cancel inside
 * it restarts the timeout. Every event is then passed to SwipeDismissBehavior for its own drag
 * interception.
 */
package com.baidu.dusecurity.commonui;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.view.MotionEvent;
import android.view.View;

final class SnackbarSwipeBehavior extends SwipeDismissBehavior {
	final SnackbarEx snackbar;

	SnackbarSwipeBehavior(SnackbarEx snackbar) {
		this.snackbar = snackbar;
	}

	private boolean handleTouch(CoordinatorLayout parent, SnackbarEx.SnackbarLayout child, MotionEvent event) {
		// Touches outside the layout's bounds leave the timeout alone but still reach the swipe
		// handling below.
		if(parent.isPointInChildBounds(child, (int)event.getX(), (int)event.getY())) {
			switch(event.getActionMasked()) {
				case 0:
					SnackbarManager manager = SnackbarManager.getInstance();
					Callback callback = this.snackbar.managerCallback;
					manager.cancelTimeout(callback);
					break;
				case 1:
				case 3:
					SnackbarManager.getInstance().restartTimeout(this.snackbar.managerCallback);
					break;
				default:
					break;
			}
		}

		return super.onInterceptTouchEvent(parent, child, event);
	}

	@Override
	public final boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
		// The cast requires this behavior to be attached only to a SnackbarLayout; any other child
		// view throws ClassCastException.
		return this.handleTouch(parent, (SnackbarEx.SnackbarLayout)child, event);
	}
}
