/*
 * Click listener that calls Logger.traceEvent and opens the drawer of SlidingMenuActivity, but
 * only while TrojanScanManager's goBackDraw reports state 0. In any other state the click is only
 * traced.
 */
package com.baidu.dusecurity.mainframe.view;

import android.view.View;

import com.baidu.dusecurity.module.trojan.view.TrojanScanManager;
import com.baidu.dusecurity.util.Logger;

final class MenuClickListener implements android.view.View.OnClickListener {
	final SlidingMenuActivity menuActivity;
	MenuClickListener(SlidingMenuActivity activity)
	{
		menuActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		Logger.traceEvent();
		if(TrojanScanManager.getInstance().goBackDraw.getCurState() == 0)
		{
			Logger.traceEvent();
			menuActivity.setDrawerOpen(true);
		}
	}
}
