/*
 * Click listener that makes any click on its view behave like the Back key of the given
 * SettingActivity.
 */
package com.baidu.dusecurity.mainframe.view;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;
	BackClickListener(SettingActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
