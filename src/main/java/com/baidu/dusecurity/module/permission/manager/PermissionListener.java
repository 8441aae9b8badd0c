package com.baidu.dusecurity.module.permission.manager;

/**
 * Told on the main thread of each PermissionManager event (PermissionEvents2, or
 * Intent.ACTION_PACKAGE_REMOVED with the package as data).
 */
public interface PermissionListener {
	void onPermissionChanged(String event, Object data, String extra);
}
