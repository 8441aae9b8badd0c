/*
 * One-method callback; its snackbar implementation starts the entrance animation.
 */
package com.baidu.dusecurity.commonui;

interface HideCallback {
	void onHide();
}
