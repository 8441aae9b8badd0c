package com.baidu.dusecurity.util.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;

/**
 * One installed package as AppManager caches it. uid is -1 when unknown; signatureId stays 0
 * until AntivirusManager computes it.
 */
public final class AppInfo3 {
	public int uid = -1;
	public boolean available = true;
	public String packageName;
	public boolean enabled;
	public String path;
	public String name;
	public long signatureId;
	public Context context;
	private int flags;

	public AppInfo3(Context context, PackageInfo packageInfo) {
		this.context = context;
		this.packageName = packageInfo.packageName;
		read(packageInfo.applicationInfo);
	}

	private void read(ApplicationInfo info) {
		if (info != null) {
			uid = info.uid;
			enabled = info.enabled;
			path = info.sourceDir;
			flags = info.flags;
			name = info.loadLabel(context.getPackageManager()).toString();
		}
	}

	public boolean isSystem() {
		return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Reads the package again after it changed (enabled state, label, path).
	 */
	public void refresh() {
		try {
			read(context.getPackageManager().getApplicationInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			available = false;
		}
	}

	public String getLabel() {
		return name;
	}

	/**
	 * System apps count as verified.
	 */
	public boolean isVerified() {
		return isSystem();
	}

	/**
	 * True when the package is unavailable or its apk is gone.
	 */
	public boolean isInvalid() {
		return !available || path == null || !new File(path).exists();
	}

	public Signature[] getSignatures(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
