/*
 * Application subclass that, at process start, stores itself as a globally reachable instance and
 * stops the process unless the package signature equals one expected string. It then prepares
 * crash and log folders on mounted external storage. After that it sets up app-wide services in a
 * fixed order: a preference flag, the broadcast and permission managers, the resource locale from
 * saved settings, scheduled virus-definition updates, the shared context holder, and finally a
 * trojan scan. onLowMemory flushes the logger before the framework handles the event.
 */
package com.baidu.dusecurity;

import android.content.res.Configuration;
import android.os.Environment;

import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.module.antivirus.model.update.AutoUpdateService;
import com.baidu.dusecurity.module.permission.manager.PermissionManagerProvider;
import com.baidu.dusecurity.module.trojan.data.TrojanScanManager;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.BroadcastReceiverManager;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.SignatureUtils;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;
import com.baidu.security.datareport.app.Application;

import java.io.File;

public class DuSecurityApplication extends Application {
	
	//单例模式
	private static DuSecurityApplication instance = null;
	
	/**
	 * Returns null until onCreate has run, because instance is only assigned there.
	 */
	public static DuSecurityApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		String TAG = this.getClass().getName();
		Logger.traceEvent();
		
		super.onCreate();
		
		// Assigned before the signature check and all manager set-up, so anything called later in
		// onCreate can already reach getInstance().
		instance = this;
		// Exit when the app is not signed with the expected certificate
		String curSignature = SignatureUtils.getAppSignature(getApplicationContext());
		// A null signature, for example when it cannot be read, ends the process just like a
		// mismatch does.
		if (curSignature == null || !curSignature.equals("308203673082024fa0030201020204652d6c4a300d06092a864886f70d01010b05003064310b30090603550406130238363110300e060355040813076265696a696e673110300e060355040713076265696a696e67310e300c060355040a13056261696475310c300a060355040b1303786275311330110603550403130a64757365637572697479301e170d3135303730333032333932325a170d3430303632363032333932325a3064310b30090603550406130238363110300e060355040813076265696a696e673110300e060355040713076265696a696e67310e300c060355040a13056261696475310c300a060355040b1303786275311330110603550403130a6475736563757269747930820122300d06092a864886f70d01010105000382010f003082010a02820101008ea1ea70caf7defe1a895e3886e64cedfebc96a3e526cc4493c47b5008578d2e4dba37ea677aa0c9d98eda89230eed2bfc952ba9a4a64de38e5837248904fb8af95a0d586a173fd63a7fe126719eb7090ddd90313bdf1ecccc7ae2930cdf8af4f07f08785626dd7fc15b1fb1466f94829c511899b14b551ea64c02686eb8e645290da70d09869c93e647b165e12795e57d33f76a0ef558ba6791a8e2531e98141b6c8038c6202d79c9d94df542d6b01f35719765a0c8e2505f73bd15a1b85bcffa2913b676721c41900b6e53523d558dbdf0c79601874f2433597cc8ab469f541d7d8e6af00d45727861e4a8bde79d43cfcb4ecfc14bef663cf3a122ad23d2150203010001a321301f301d0603551d0e0416041408133ddecf3cdb2ee9636c9dca0ee0b159fae297300d06092a864886f70d01010b0500038201010051e6babae2ff03caa2a1771d10e47bbd6b886e5835fea32138cecf118757692270c740d3252d5f0ba27428772d504aed70225cff9b66a44eb92d6cb5f9e77f40a83c38f3c1dfe605dda63c44cf419109e0d1331faa32ce279f88d0be112d0969ee421db77ad6821a972ef690c470d856a7a1bc78d0faa3ec352905f99f95954cbb174733253689473ed04c4ab9ea6a9289c8a42a46bcd8d981af8f186b69497bdc3936559a277cdb70233f401d7547008fcab457912b4bd38d2359537e288d7b2eff204446ae531a5998823bbeb19978062816d8639f43fcd306dfb207f4cf917aacf9be284e9afd712594064e9b9f8917186aaf2ceaac881537cdcc4aac4b63")) {
			// Exits from inside onCreate, so none of the folder, preference or service set-up
			// below runs.
			System.exit(0);
		}
		// crash and log directories on external storage
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The folders are only made when external storage is mounted; otherwise this step
			// creates nothing.
			File root = Environment.getExternalStorageDirectory();
			File modelDir = new File(root, "dusecurity");
			// The crash and log folders are made inside "dusecurity", so that folder is made
			// first; mkdir results are not checked.
			if (!modelDir.exists()) {
				modelDir.mkdir();
			}
			File crashDir = new File(modelDir, "crash");
			if (!crashDir.exists()) {
				crashDir.mkdir();
			}
			File logs = new File(modelDir, "log");
			if (!logs.exists()) {
				logs.mkdir();
			}
		}

		// Sets the "pre_update" flag in the "local_config" preferences to true on every process
		// start.
		PrefsManager.getInstance().putBoolean3(this, "local_config", "pre_update", true);
		
		BroadcastReceiverManager.getInstance(getApplicationContext());
		
		PermissionManagerProvider.getInstance(getApplicationContext()).init();
		
		//switch language of application
		Configuration config = getResources().getConfiguration();
		// Applies the saved language to the application's resources; BaseActivity repeats this on
		// each resume.
		config.locale = SettingsStore.getLanguage2(this);
		getResources().updateConfiguration(config, null);
		//update virus define file on time
		AutoUpdateService.scheduleAutoUpdate(this);
		
		AppContext.init(this);
		
		TrojanScanManager.getInstance();
		// The trojan scan is started last, after the context holder and the other managers have
		// been set up.
		TrojanScanManager.startScan();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		// Flushes buffered trace output before passing the low-memory event on.
		Logger.traceFlush();
		super.onLowMemory();
	}
}
