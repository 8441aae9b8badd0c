/*
 * Keeps one process-wide, lazily filled registry of installed packages as AppInfo3 records,
 * indexed by package name and by uid. Package broadcasts reach handleIntent either through
 * packageReceiver or, while initialized is false, through onBroadcast. handleIntent updates the
 * maps under the appsByPackage lock and then posts an event to a dedicated worker thread, where
 * EventRunnable delivers it to the registered listeners. Before touching the maps, callers first
 * call loadInstalledPackages while holding that lock, so the first lookup or broadcast performs
 * the full package scan.
 */
package com.baidu.dusecurity.util.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.baidu.dusecurity.util.BroadcastListener;
import com.baidu.dusecurity.util.BroadcastReceiverManager;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.PackageUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppManager implements BroadcastListener {

	/**
	 * Forwards every received intent straight to handleIntent on the receiver's thread.
	 */
	public BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * object.
	 */
	private static volatile AppManager instance;

	public Context context;
	private Handler workerHandler;
	private PackageManager packageManager;
	private BroadcastReceiverManager receiverManager;
	private String locale;
	private String packageName;

	/**
	 * Once this is true, onBroadcast ignores intents and only packageReceiver feeds handleIntent.
	 */
	public final AtomicBoolean initialized;
	/**
	 * Maps package name to AppInfo3. It also serves as the lock guarding this map and the uid
	 * maps.
	 */
	private final HashMap appsByPackage;
	/**
	 * Maps uid to the set of package names sharing it, since several packages can share one uid.
	 */
	private final SparseArray packagesByUid;
	private final HashMap uidByPackage;
	/**
	 * Filled only during the initial scan, with uids of apps reporting isSystem.
	 */
	private final HashSet systemUids;
	public final ArrayList listeners;
	public SizeProvider sizeProvider;

	/**
	 * Starts a dedicated looper thread for event delivery and subscribes to
	 * BroadcastReceiverManager before the instance is published.
	 */
	private AppManager(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		packageName = this.context.getPackageName();
		initialized = new AtomicBoolean(false);
		appsByPackage = new HashMap();
		packagesByUid = new SparseArray();
		uidByPackage = new HashMap();
		systemUids = new HashSet();
		listeners = new ArrayList();
		HandlerThread thread = new HandlerThread("AppManagerWorker");
		thread.start();
		workerHandler = new Handler(thread.getLooper());
		receiverManager = BroadcastReceiverManager.getInstance(context);
		receiverManager.addListener(this);
	}

	/**
	 * Stores the application context, so the singleton does not retain the caller's context.
	 */
	public static AppManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null) {
					instance = new AppManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Runs the scan only once, treating a non-empty map as already loaded, and callers hold the
	 * appsByPackage lock. The first pass lists signed installed packages; the second pass also
	 * includes uninstalled ones and adds only names not already present.
	 */
	private void loadInstalledPackages() {
		if (appsByPackage.size() != 0) return;
		if (locale == null) {
			locale = context.getResources().getConfiguration().locale.toString();
		}

		List<PackageInfo> signedPackages = PackageUtils.getInstalledPackages(packageManager, PackageManager.GET_SIGNATURES);
		if (signedPackages != null) {
			for (PackageInfo packageInfo : signedPackages) {
				AppInfo3 appInfo = new AppInfo3(context, packageInfo);
				appsByPackage.put(packageInfo.packageName, appInfo);
				registerPackage(packageInfo.packageName, appInfo, true);
			}
		}

		List<PackageInfo> otherPackages = PackageUtils.getInstalledPackages(packageManager,
				PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
		if (otherPackages != null) {
			for (PackageInfo packageInfo : otherPackages) {
				if (!appsByPackage.containsKey(packageInfo.packageName)) {
					AppInfo3 appInfo = new AppInfo3(context, packageInfo);
					appsByPackage.put(packageInfo.packageName, appInfo);
					registerPackage(packageInfo.packageName, appInfo, true);
				}
			}
		}
	}

	/**
	 * Runs on the caller's thread. Map changes happen here synchronously, while listener
	 * notification is deferred to the worker thread.
	 */
	@SuppressWarnings("unchecked")
	void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			/**
			 * 外设设备变化
			 */
			String[] packageNames = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			int[] uids = intent.getIntArrayExtra(Intent.EXTRA_CHANGED_UID_LIST);
			if ((packageNames == null) || (packageNames.length == 0) || (uids == null) || (uids.length == 0)) {
				new StringBuilder("external apps changed, but no apps: ").append(Arrays.toString(packageNames)).append(", uids: ").append(Arrays.toString(uids));
				Logger.traceEnd();
				return;
			}
			// On availability, each package is queried again and re-registered. On unavailability,
			// the entry is kept but marked unavailable.
			boolean available = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(intent.getAction());
			synchronized (appsByPackage) {
				loadInstalledPackages();

				for (String pkg : packageNames) {
					if (available) {
						AppInfo3 appInfo = queryPackage(pkg);
						if (appInfo != null) {
							appsByPackage.put(pkg, appInfo);
							registerPackage(pkg, appInfo, false);
						}
					} else {
						AppInfo3 appInfo = (AppInfo3) appsByPackage.get(pkg);
						if (appInfo != null) {
							appInfo.available = false;
						}
					}
				}
			}

			ExternalAppsEvent event = new ExternalAppsEvent();
			event.type = ExternalAppsEvent.TYPE_EXTERNAL_APPS;
			event.available = available;
			event.packageNames = packageNames;
			event.uids = uids;
			dispatchEvent(event);
			return;
		}

		// The data string has the form "package:com.example.app", and its scheme-specific part is
		// the bare package name "com.example.app".
		String pkgName = URI.create(intent.getDataString()).getSchemeSpecificPart();
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		// The uid defaults to -1 when the extra is missing, and that value is passed through into
		// the event.
		int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
		// ADDED or REMOVED with EXTRA_REPLACING set is ignored, leaving the update to the REPLACED
		// branch.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
			// The package manager is queried before the lock is taken; if the package cannot be
			// found, no event is sent.
			AppInfo3 appInfo = queryPackage(pkgName);
			if (appInfo == null) {
				Logger.traceError();
				return;
			}
			synchronized (appsByPackage) {
				loadInstalledPackages();
				appsByPackage.put(pkgName, appInfo);
				registerPackage(pkgName, appInfo, false);
			}
			dispatchEvent(PackageEvent.create(PackageEvent.TYPE_PACKAGE_ADDED, pkgName, uid));
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
			/**
			 * 从注册列表去掉
			 */
			synchronized (appsByPackage) {
				loadInstalledPackages();
				appsByPackage.remove(pkgName);
				// Only the uid carried by the intent is used to find the set to prune.
				HashSet<String> appSet = (HashSet) packagesByUid.get(uid);
				if (appSet != null) appSet.remove(pkgName);
			}
			dispatchEvent(PackageEvent.create(PackageEvent.TYPE_PACKAGE_REMOVED, pkgName, uid));
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			AppInfo3 appInfo = queryPackage(pkgName);
			if (appInfo == null) {
				Logger.traceError();
				return;
			}
			synchronized (appsByPackage) {
				loadInstalledPackages();
				// The record is swapped, but the uid maps are not touched here.
				appsByPackage.put(pkgName, appInfo);
			}
			dispatchEvent(PackageEvent.create(PackageEvent.TYPE_PACKAGE_REPLACED, pkgName, uid));
		} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			// Only an already cached record is refreshed, and this branch does not trigger the
			// initial scan.
			AppInfo3 appInfo;
			synchronized (appsByPackage) {
				appInfo = (AppInfo3) appsByPackage.get(pkgName);
			}
			if (appInfo == null) {
				Logger.traceError();
				return;
			}
			appInfo.refresh();
			dispatchEvent(PackageEvent.create(PackageEvent.TYPE_PACKAGE_CHANGED, pkgName, uid));
		}
	}

	/**
	 * Posting to the worker handler delivers events one at a time, in the order they were
	 * dispatched.
	 */
	private void dispatchEvent(AppEvent event) {
		workerHandler.post(new EventRunnable(this, event));
	}

	/**
	 * Records with uid -1 are not indexed. systemUids is updated only when initialLoad is true, so
	 * packages added later never enter it.
	 */
	private void registerPackage(String pkgName, AppInfo3 appInfo, boolean initialLoad) {
		int uid = appInfo.uid;
		if (uid != -1) {
			HashSet appSet = (HashSet) packagesByUid.get(uid);
			if (appSet == null) {
				appSet = new HashSet();
				packagesByUid.append(uid, appSet);
			}
			appSet.add(pkgName);
			uidByPackage.put(pkgName, uid);
			if (initialLoad && appInfo.isSystem()) {
				systemUids.add(uid);
			}
		}
	}

	/**
	 * Retries with GET_UNINSTALLED_PACKAGES when the plain lookup fails, and returns null only
	 * when both lookups fail.
	 */
	private AppInfo3 queryPackage(String pkgName) {
		try {
			PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			return new AppInfo3(context, pkgInfo);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName,
						PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
				return new AppInfo3(context, pkgInfo);
			} catch (PackageManager.NameNotFoundException e1) {
				return null;
			}
		}
	}

	/**
	 * A cache miss falls back to queryPackage and caches the result, so the method returns null
	 * only for packages the package manager cannot find.
	 */
	public final AppInfo3 getAppInfo(String pkgName) {
		synchronized (appsByPackage) {
			loadInstalledPackages();

			AppInfo3 appInfo;
			if ((appInfo = (AppInfo3) appsByPackage.get(pkgName)) == null && (appInfo = queryPackage(pkgName)) != null) {
				appsByPackage.put(pkgName, appInfo);
				registerPackage(pkgName, appInfo, false);
			}
			return appInfo;
		}
	}

	/**
	 * Once AntivirusService has registered packageReceiver (initialized), the broadcasts arrive
	 * through it, so they are handled once.
	 */
	@Override
	public final void onBroadcast(String pkgName, Intent intent) {
		if (!initialized.get()) {
			handleIntent(intent);
		}
	}
}
