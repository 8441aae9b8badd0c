/*
 * Links swipe gestures to the snackbar's lifecycle. A completed swipe dismisses the snackbar. The
 * display timeout is cancelled while the view is being dragged or settling, and restarted once the
 * view comes to rest.
 */
package com.baidu.dusecurity.commonui;

import android.support.design.widget.SwipeDismissBehavior.OnDismissListener;
import android.view.View;

final class SwipeDismissListener implements OnDismissListener {
	final SnackbarEx snackbar;

	SwipeDismissListener(SnackbarEx snackbar) {
		this.snackbar = snackbar;
	}

	@Override
	public final void onDismiss(View view) {
		this.snackbar.dismiss();
	}

	@Override
	public final void onDragStateChanged(int state) {
		switch(state) {
			// 0, 1 and 2 are SwipeDismissBehavior's idle, dragging and settling states.
			case 0:
				SnackbarManager manager = SnackbarManager.getInstance();
				Callback callback = this.snackbar.managerCallback;
				manager.restartTimeout(callback);
				break;
			case 1:
			case 2:
				SnackbarManager.getInstance().cancelTimeout(this.snackbar.managerCallback);
				break;
			default:
				break;
		}
	}
}
