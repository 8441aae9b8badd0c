/*
 * Forwards SnackbarManager's show, dismiss and pause requests to the snackbar as messages 0, 1 and
 * 2, each carrying the snackbar, posted to the shared SnackbarEx handler. The work therefore runs
 * later on that handler's thread, in posting order, rather than inside the caller.
 */
package com.baidu.dusecurity.commonui;

import com.baidu.dusecurity.util.Logger;

final class SnackbarMessenger implements Callback {
	final SnackbarEx snackbar;

	SnackbarMessenger(SnackbarEx snackbar) {
		this.snackbar = snackbar;
	}

	@Override
	public final void show() {
		Logger.traceEvent();
		SnackbarEx.handler.sendMessage(SnackbarEx.handler.obtainMessage(0, this.snackbar));
	}

	@Override
	public final void dismiss() {
		Logger.traceEvent();
		SnackbarEx.handler.sendMessage(SnackbarEx.handler.obtainMessage(1, this.snackbar));
	}

	@Override
	public final void pause() {
		SnackbarEx.handler.sendMessage(SnackbarEx.handler.obtainMessage(2, this.snackbar));
	}

}
