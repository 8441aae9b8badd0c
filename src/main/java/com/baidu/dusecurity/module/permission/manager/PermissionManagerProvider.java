/*
 * Creates the manager on the first call, keeping only the application context. The method is
 * synchronized, so concurrent first calls still create one.
 */
package com.baidu.dusecurity.module.permission.manager;

import android.content.Context;

/**
 * Holds the one PermissionManager of the process.
 */
public final class PermissionManagerProvider {
	private static PermissionManager instance;

	public static synchronized PermissionManager getInstance(Context context) {
		if (instance == null) {
			instance = new PermissionManager(context.getApplicationContext());
		}
		return instance;
	}
}
