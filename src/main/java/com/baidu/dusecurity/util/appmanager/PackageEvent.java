/*
 * Event for a single package being added, removed, replaced or changed, identified by name and
 * uid. Type codes 2 to 5 sit alongside TYPE_EXTERNAL_APPS, which is 6, in AppEvent.
 */
package com.baidu.dusecurity.util.appmanager;

public final class PackageEvent extends AppEvent {

	// type
	public static final int TYPE_PACKAGE_ADDED = 2;
	public static final int TYPE_PACKAGE_REMOVED = 3;
	public static final int TYPE_PACKAGE_REPLACED = 4;
	public static final int TYPE_PACKAGE_CHANGED = 5;

	public String packageName;
	public int uid;

	/**
	 * Factory that fills all three fields at once; uid may be -1 when the broadcast carried none.
	 */
	public static PackageEvent create(int type, String packageName, int uid) {
		PackageEvent event = new PackageEvent();
		event.type = type;
		event.packageName = packageName;
		event.uid = uid;
		return event;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type: ").append(type);
		sb.append(", pkgName: ").append(packageName);
		sb.append(", uid: ").append(uid);
		return sb.toString();
	}
}
