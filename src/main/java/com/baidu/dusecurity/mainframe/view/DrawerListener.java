package com.baidu.dusecurity.mainframe.view;

final class DrawerListener implements android.support.v4.widget.n {
	final SlidingMenuActivity activity;
	
	DrawerListener(SlidingMenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a(float slideOffset){}

	@Override
	public final void a(int newState) {
		if (newState == 1) {
			// Clearing menuView here stops b() from navigating afterwards.
			activity.menuView = null;
		}
	}

	@Override
	public final void a() {
		activity.menuView = null;
	}

	@Override
	public final void b() {
		// Navigation happens only if menuView is still set, because the other callbacks clear it.
		if (activity.menuView != null)
			TagNavigator.startActivityFromTag(activity, activity.menuView);
	}
}
