/*
 * Sorts the user's apps into permission categories and keeps three views of the result: each
 * category's package list, a sorted list of the apps that have any category, and a map from each
 * package to its category keys. init runs once. It registers for package broadcasts and fetches
 * the apps on a worker thread, then files them and tells listeners on the main looper. Broadcasts
 * are ignored until that first filing is done. After it, removals and installs update all three
 * views and send the change events.
 */
package com.baidu.dusecurity.module.permission.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.permission.model.PermissionEvents2;
import com.baidu.dusecurity.module.permission.model.PermissionType;
import com.baidu.dusecurity.module.permission.model.PermissionTypeList;
import com.baidu.dusecurity.util.BroadcastListener;
import com.baidu.dusecurity.util.BroadcastReceiverManager;
import com.baidu.dusecurity.util.appmanager.AppInfo2;
import com.baidu.dusecurity.util.appmanager.AppInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Files the user apps under the permission categories they request. init loads them off the main
 * thread; the lists change and the listeners hear of it on the main thread, as do the package
 * broadcasts that follow.
 */
public final class PermissionManager implements BroadcastListener {
	/** The main page's mode: 0 by category, 1 by app. */
	public int pendingCount;
	public boolean packagesLoaded;
	public boolean groupsLoaded;
	/** The 12 categories, each with the packages filed under it. */
	public ArrayList scanResults = new PermissionTypeList().types;
	/** The apps with at least one category, by label. */
	public ArrayList groupList = new ArrayList();
	/** Package name to its category keys. */
	public HashMap groupPackages = new HashMap();
	public List appInfos = new ArrayList();

	private final Context context;
	private final List listeners = new ArrayList();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Guards init, so a second call neither registers again nor starts a second load.
	 */
	private boolean started;

	PermissionManager(Context context) {
		this.context = context;
	}

	public final synchronized void init() {
		if (started) {
			return;
		}
		started = true;
		BroadcastReceiverManager.getInstance(context).addListener(this);
		new Thread("PermissionManager") {
			@Override
			public void run() {
				load();
			}
		}.start();
	}

	private void load() {
		// Only the fetch runs on the worker thread. Filing and notifying are posted to the main
		// looper.
		final ArrayList apps = new AppInfoManager(context).getUserApps();
		handler.post(new Runnable() {
			@Override
			public void run() {
				appInfos = apps;
				for (Object app : apps) {
					file((AppInfo2) app);
				}
				// Sorted once after all apps are filed. AppInfo2 must be Comparable, or the sort
				// throws ClassCastException.
				Collections.sort(groupList);
				packagesLoaded = true;
				groupsLoaded = true;
				notifyListeners(PermissionEvents2.typeChangeEvent, null, null);
				notifyListeners(PermissionEvents2.appChangeEvent, null, null);
			}
		});
	}

	/** Files the app under each category it requests; returns their keys. */
	private ArrayList file(AppInfo2 app) {
		// An app that cannot be found, or requests no permissions, gets no keys and stays out of
		// groupList and groupPackages.
		ArrayList keys = new ArrayList();
		String[] requested = null;
		try {
			requested = context.getPackageManager()
					.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (requested == null) {
			return keys;
		}
		for (Object item : scanResults) {
			PermissionType type = (PermissionType) item;
			// Requesting any one of a category's permissions is enough to file the app under it.
			if (!Collections.disjoint(type.permissions, Arrays.asList(requested))) {
				type.items.add(app.packageName);
				keys.add(type.name);
			}
		}
		if (!keys.isEmpty()) {
			groupPackages.put(app.packageName, keys);
			groupList.add(app);
		}
		return keys;
	}

	private void forget(String packageName) {
		for (Object item : scanResults) {
			((PermissionType) item).items.remove(packageName);
		}
		groupPackages.remove(packageName);
		for (List list : new List[] { groupList, appInfos }) {
			// Walking backward keeps the indices valid while removing, and removes every entry for
			// the package.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (((AppInfo2) list.get(i)).packageName.equals(packageName)) {
					list.remove(i);
				}
			}
		}
	}

	@Override
	public final void onBroadcast(String action, Intent intent) {
		// Dropped before the first load finishes, and when the intent carries no package data.
		if (!packagesLoaded || intent.getData() == null) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// An uninstall that is part of an update is skipped, and the later ADDED or REPLACED
			// broadcast refreshes the package.
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			forget(packageName);
			notifyListeners(Intent.ACTION_PACKAGE_REMOVED, packageName, null);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// The old keys are kept before forget clears them, so only newly gained categories are
			// reported. Example: before [A, B], now [B, C] gives gained [C].
			List before = (List) groupPackages.get(packageName);
			forget(packageName);
			AppInfo2 app = new AppInfoManager(context).getAppInfoWithoutIcon(packageName);
			// A package that could not be read stays forgotten, and no change events are sent.
			if (app.packageName == null) {
				return;
			}
			appInfos.add(app);
			ArrayList gained = new ArrayList(file(app));
			Collections.sort(groupList);
			if (before != null) {
				gained.removeAll(before);
			}
			if (!gained.isEmpty()) {
				notifyListeners(PermissionEvents2.ACTION_PERMISSIONS_ADDED, gained, packageName);
			}
		} else {
			return;
		}
		notifyListeners(PermissionEvents2.typeChangeEvent, null, null);
		notifyListeners(PermissionEvents2.appChangeEvent, null, null);
	}

	private void notifyListeners(String event, Object data, String extra) {
		// Iterating a copy lets a listener add or remove listeners during its callback without a
		// ConcurrentModificationException.
		for (Object listener : new ArrayList(listeners)) {
			((PermissionListener) listener).onPermissionChanged(event, data, extra);
		}
	}

	public final void addListener(PermissionListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(PermissionListener listener) {
		listeners.remove(listener);
	}

	public final Drawable getIcon(String key) {
		return PermissionType.getIcon(context, key);
	}

	public static String getPermissionTitle(Context context, String key) {
		// Picks the title by the key's position in PermissionType.NAMES, so the array must follow
		// that order. An unknown key gives index -1 and an ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.permission_titles)[Arrays.asList(PermissionType.NAMES).indexOf(key)];
	}

	public static String getPermissionDetail(Context context, String key) {
		return context.getResources().getStringArray(R.array.permission_details)[Arrays.asList(PermissionType.NAMES).indexOf(key)];
	}
}
