/*
 * Holds app metadata and a softly held icon; instances sort by label, ignoring case.
 */
package com.baidu.dusecurity.util.appmanager;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public final class AppInfo2 implements Comparable {
	
	public String label = null;
	public String packageName = null;
	public String versionName = null;
	public int flags = 0;
	public int category = 0;
	public long installTime = 0;
	/**
	 * A soft reference lets the icon be reclaimed under memory pressure, in which case getIcon
	 * returns null.
	 */
	private transient SoftReference iconRef;

	public final Drawable getIcon() {
		return iconRef == null ? null : (Drawable) iconRef.get();
	}

	/**
	 * A null icon is ignored, so any earlier icon reference is kept.
	 */
	public final void setIcon(Drawable icon) {
		if (icon != null) {
			iconRef = new SoftReference(icon);
		}
	}

	/**
	 * Compares lowercased labels, so "apple" sorts before "Banana"; a null label on either side
	 * throws NullPointerException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final int compareTo(Object another) {
		AppInfo2 appInfo = (AppInfo2) another;
		return label.toLowerCase().compareTo(appInfo.label.toLowerCase());
	}
}
