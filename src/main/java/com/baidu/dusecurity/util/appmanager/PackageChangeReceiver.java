/*
 * Broadcast receiver that passes every intent to AppManager.handleIntent; it holds no state apart
 * from the manager it forwards to.
 */
package com.baidu.dusecurity.util.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageChangeReceiver extends BroadcastReceiver {

	final AppManager manager;

	PackageChangeReceiver(com.baidu.dusecurity.util.appmanager.AppManager appManager) {
		super();
		manager = appManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		manager.handleIntent(intent);
	}
}
