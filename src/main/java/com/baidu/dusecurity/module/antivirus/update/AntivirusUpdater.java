/*
 * Entry point for virus-database update checks. startUpdateCheck runs a DbUpdateTask that drives
 * the UpdateViewCallback held in view. Static helpers store the mobile-network preference and read
 * the local database version through VirusLibUpdater.
 */
package com.baidu.dusecurity.module.antivirus.update;

import android.content.Context;

import com.baidu.dusecurity.module.antivirus.model.VirusNameProvider;
import com.baidu.dusecurity.module.antivirus.model.update.VirusLibUpdater;
import com.baidu.dusecurity.module.antivirus.view.UpdateViewCallback;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;

public class AntivirusUpdater {
	private static final String TAG = AntivirusUpdater.class.getSimpleName();
	public UpdateViewCallback view;

	public AntivirusUpdater(UpdateViewCallback view) {
		this.view = view;	
	}

	public static void setUseMobileNetwork(Context context, boolean use) {
		// Stored under key use_mobile_network in the imconfg preferences through PrefsManager.
		PrefsManager.getInstance().putBoolean3(context, "imconfg", "use_mobile_network", use);
	}
	
	public static String getLocalDbVersion(Context context) {
		VirusLibUpdater updater = null;
		if (context != null) {
			new VirusLibUpdater(context.getApplicationContext());
			updater = VirusLibUpdater.getInstance();
		}
		return ((VirusNameProvider) updater).getDatabaseVersion(context);
	}
	
	public final void startUpdateCheck(Context context) {
		// Each call starts a new AsyncTask, and execute must be called from the main thread.
		new DbUpdateTask(this, context).execute(new Void[0]);
	}
}
