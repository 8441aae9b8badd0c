/*
 * Handler that calls onBackPressed on the given SettingActivity when it gets a message whose what
 * is 0; it ignores every other message.
 */
package com.baidu.dusecurity.mainframe.view;

import android.os.Handler;
import android.os.Message;

final class BackPressHandler extends Handler {

	final SettingActivity activity;
	BackPressHandler(SettingActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			// Exceptions from onBackPressed are swallowed so that they cannot leave handleMessage.
			try {
				activity.onBackPressed();
			} catch (Exception e) {
			}
		}
	}
}
