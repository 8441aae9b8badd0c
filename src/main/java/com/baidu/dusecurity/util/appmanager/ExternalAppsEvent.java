/*
 * Event for apps on external storage becoming available or unavailable, carrying the changed
 * package names and uids from the broadcast.
 */
package com.baidu.dusecurity.util.appmanager;

import java.util.Arrays;

public final class ExternalAppsEvent extends AppEvent {
	public boolean available;
	public String[] packageNames;
	public int[] uids;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type: ").append(type);
		sb.append(", available: ").append(available);
		sb.append(", pkgNames: ").append(Arrays.toString(packageNames));
		sb.append(", uid: ").append(Arrays.toString(uids));
		return sb.toString();
	}
}
