package com.baidu.dusecurity.module.permission.model;

/**
 * What PermissionManager tells its listeners. The two change events come once the lists are
 * loaded or changed; ACTION_PERMISSIONS_ADDED carries the categories a package gained.
 */
public final class PermissionEvents2 {
	public static final String typeChangeEvent = "PERM_TYPE_CHANGE";
	public static final String appChangeEvent = "PERM_APP_CHANGE";
	public static final String ACTION_PERMISSIONS_ADDED = "com.baidu.dusecurity.permission.PERMISSIONS_ADDED";
}
