/*
 * Runs one virus library update at a time and reports the outcome as a status code. updateLibrary
 * checks the volatile isUpdating flag, returning 5 when an update is already running and otherwise
 * calling doUpdate, which clears the flag before each return. A successful update clears the cloud
 * scan cache and records last_update_lib_time, which UpdateCheckTask reads for its three-day gate.
 * The class also formats the current library version for display.
 */
package com.baidu.dusecurity.module.antivirus.model.update;

import android.content.Context;

import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.module.antivirus.model.VirusNameProvider;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.NetworkUtils;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;
import com.baidu.security.scansdk.cloudscan.CloudScanEngine;
import com.baidu.security.scansdk.localscan.LocalScanLibUtil;

public class VirusLibUpdater implements VirusNameProvider {
	private static final String TAG = VirusLibUpdater.class.getSimpleName();
	private Context context;
	private static VirusLibUpdater instance = null;
	public static volatile boolean isUpdating = false;
	
	/**
	 * isMannual true runs even when auto-update is off, and its failures are reported as events.
	 */
	public static int updateLibrary(Context context, boolean isMannual) {
		int result = 5;
		if (!isUpdating) {
			Logger.trace();
			isUpdating = true;
			result = doUpdate(context, isMannual);
		} else {
			Logger.trace();
		}
		
		return result;
	}
	/**
	 * The first instance constructed becomes the shared one and keeps the application context;
	 * later instances are not stored and leave their context null.
	 */
	public VirusLibUpdater(Context context) {
		synchronized (this) {
			if (instance == null) {
				this.context = context.getApplicationContext();
				instance = this;
			}
		}
	}

	/**
	 * Returns null until the constructor has run once.
	 */
	public static VirusLibUpdater getInstance() {
		return instance;
	}
	
	/**
	 * Synchronized on the class, so at most one update body runs at a time.
	 */
	private synchronized static int doUpdate(Context context, boolean isMannual) {
		int status; // 2 updated, 4 failed, 1 no network, 3 otherwise
		if (isMannual || SettingsStore.isAutoUpdate(context)) {
			// Returns status 1 without a connection; only manual runs report it.
			if (!NetworkUtils.isConnected(context)) {
				status = 1;
				isUpdating = false;
				if (isMannual) {
					EventReporter.reportEvent(context, "ANTIVIRUS_UPDATE_FAILED", "UPDATE_NETWORK_ERROR");
				}
				return status;
			}
			
			String oldVersion = LocalScanLibUtil.getCurrentLibraryVersion(context);
			Logger.traceError(); new StringBuilder()
				.append("old version  AntivirusConfigMgr.getLocalScanLibVersion = ")
				.append(PrefsManager.getInstance().getString2(context,"imconfg", "local_lib_version","20150609010"));
			Logger.traceError();
			
			// do the update
			status = LocalScanLibUtil.checkUpdateLibrary(context, false, false);
			Logger.traceError();
			Logger.traceError();
			new StringBuilder().append("virus lib update" +
					" result = ").append(status == 1)
			.append("  old version = ").append(oldVersion)
			.append(" current version = ").append(LocalScanLibUtil.getCurrentLibraryVersion(context));
			Logger.traceError();
			String newVersion = LocalScanLibUtil.getCurrentLibraryVersion(context);
			// The version is saved after every check that reaches this point, whatever the
			// outcome.
			PrefsManager.getInstance().putString3(context, "imconfg", "local_lib_version", newVersion);
			boolean result = true;
			// SDK code 1 becomes 2 after the cache is cleared and the time saved; -1 becomes 4,
			// and -2 or any other code becomes 3.
			if (status == 1) {
				result = true;
			} else {
				result = false;
			}
			Logger.trace();
			if (result) {
				// clear cache after virus lib update.
				CloudScanEngine cloudScanEngine = new CloudScanEngine(context, null);
				cloudScanEngine.clearAllCache();
				
				// update last execute time
				long current = System.currentTimeMillis();
				PrefsManager.getInstance().putLong3(context, "imconfg", "last_update_lib_time", current);
				status = 2;
			} else if (status == -1){
				if (isMannual) {
					EventReporter.reportEvent(context, "ANTIVIRUS_UPDATE_FAILED", "UPDATE_FAILED");
				}
				status = 4;
			} else if (status == -2) {
				status = 3;
			} else {
				status = 3;
			}
			
			Logger.trace();
		} else {
			// auto update disabled
			status = 3;
		}
		isUpdating = false;
		return status;
	}
	
	@Override
	public String getDatabaseVersion(Context context) {
		String currentLibraryVersion = LocalScanLibUtil
				.getCurrentLibraryVersion(context);
		Logger.trace();
		String formatVersion = "2015.06.09";
		if (currentLibraryVersion.length() == 11) {
			formatVersion = currentLibraryVersion.substring(0, 4) + "."
					+ currentLibraryVersion.substring(4, 6) + "."
					+ currentLibraryVersion.substring(6, 8);
		}
		Logger.trace();
		return formatVersion;
	}

}
