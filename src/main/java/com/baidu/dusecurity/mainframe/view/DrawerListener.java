/*
 * Defers menu navigation until the drawer of SlidingMenuActivity has finished closing. When it
 * closes, the activity's menuView is started through TagNavigator. The pending view is cleared
 * when the drawer opens or when a drag begins.
 */
package com.baidu.dusecurity.mainframe.view;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerListener implements DrawerLayout.DrawerListener {
	final SlidingMenuActivity activity;
	
	DrawerListener(SlidingMenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset){}

	@Override
	public final void onDrawerStateChanged(int newState) {
		// State 1 is DrawerLayout.STATE_DRAGGING.
		if (newState == 1) {
			// Clearing menuView here stops onDrawerClosed from navigating afterwards.
			activity.menuView = null;
		}
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		activity.menuView = null;
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		if (activity.menuView != null)
			TagNavigator.startActivityFromTag(activity, activity.menuView);
	}
}
