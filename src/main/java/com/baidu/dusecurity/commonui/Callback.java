package com.baidu.dusecurity.commonui;

/**
 * Callback methods for snackbar notifications:
 * shown, dismissed (e.g. on timeout) or paused.
 */
public interface Callback {
	/**
	 * Records hold implementations weakly, so the caller must keep them reachable.
	 */
	void show();
	void dismiss();
	void pause();
}
