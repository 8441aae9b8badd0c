/*
 * Builds one PermissionType per category in the same order as PermissionType.NAMES, so
 * types.get(i) matches NAMES[i]. Each instance fills its own permissions when it is constructed.
 */
package com.baidu.dusecurity.module.permission.model;

import java.util.ArrayList;

public final class PermissionTypeList {
	public ArrayList types;
	public PermissionTypeList() {
		this.types = new ArrayList();
		types.add(new PermissionType("phone"));
		types.add(new PermissionType("contacts"));
		types.add(new PermissionType("sms"));
		types.add(new PermissionType("calendar"));
		types.add(new PermissionType("device"));
		types.add(new PermissionType("camera"));
		types.add(new PermissionType("microphone"));
		types.add(new PermissionType("location"));
		types.add(new PermissionType("security"));
		types.add(new PermissionType("identity"));
		types.add(new PermissionType("bluetooth"));
		types.add(new PermissionType("bookmarks"));
	}
}
