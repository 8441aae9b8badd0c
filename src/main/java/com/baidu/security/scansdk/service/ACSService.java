/*
 * An unbound service that runs one of two background jobs, chosen by intent action: a
 * signature-library upgrade check, or a one-time install-info upload. onCreate initialises the
 * native library before any command is handled. Each job is rate-limited by a ScanConfigPrefs
 * timestamp that is written on the main thread before the work is queued on ThreadPoolManager. A
 * start that arrives soon after is therefore rejected even while the earlier job is still running.
 * Once an upload succeeds, the stored flag stops every later upload.
 */
package com.baidu.security.scansdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.DeviceUtil;
import com.baidu.security.scansdk.core.SignatureUpgrader;
import com.baidu.security.scansdk.network.ThreadPoolManager;
import com.baidu.security.scansdk.network.engine.CloudScanEngine2;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;
import com.trustgo.common.TrustgoJni;

import org.json.JSONException;
import org.json.JSONObject;

public class ACSService extends Service {

	public ACSService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TrustgoJni.initTrustgoJniNative(getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		ScanConfigPrefs prefs;
		super.onStart(intent, startId);
		// Null intents and unrecognised actions do nothing.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (action.equals("update_local_scan_library")) {
				prefs = new ScanConfigPrefs(getApplicationContext());
				long currentTime = System.currentTimeMillis();
				long lastUpdateTime = prefs.getLastAlarmUpdateTime();
				long intervalTime = currentTime - lastUpdateTime;

				// 升级间隔以小时为单位
				if (intervalTime < prefs.getUpdateFrequency()
						* 3600000L) {
					if (CommonConst.DEBUG) {
						new StringBuilder(
								"ACSService update lib alarm trigger exception, time not ready yet , frequency : ")
								.append(prefs.getUpdateFrequency())
								.append(" ; current time gap : ")
								.append(currentTime
										- prefs.getLastAlarmUpdateTime());
					}
					return;
				}
				// The time is stored before the upgrade runs. The next window is measured from
				// this attempt, so a failed upgrade still waits a full interval.
				prefs.setLastAlarmUpdateTime(currentTime);
				ThreadPoolManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						SignatureUpgrader.checkUpgrade(ACSService.this,
								Boolean.valueOf(false), true);
					}
				});
			} else if (action.equals("check_send_init_data")) {
				prefs = new ScanConfigPrefs(getApplicationContext());
				// 上报失败后至少间隔一天再重试
				if ((!prefs.isSendInstallInfoSuccess())
						&& (System.currentTimeMillis()
								- prefs.getLastTryUploadTime() > 86400000L)) {
					if (CommonConst.DEBUG) {
						new StringBuilder(
								"ACSService do upload info , old pref.getSendInstallInfoSuccess() : ")
								.append(prefs.isSendInstallInfoSuccess())
								.append(" ; current time gap : ")
								.append(System.currentTimeMillis()
										- prefs.getLastTryUploadTime());
					}
					// The attempt time is recorded before sending, so a failed send also waits a
					// day.
					prefs.setLastTryUploadTime(System.currentTimeMillis());
					ThreadPoolManager.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							sendInstallInfo();
						}
					});
				}
			}
		}
	}

	/**
	 * synchronized serialises pool tasks. Re-checking the flag inside means a task queued behind a
	 * successful one sends nothing.
	 */
	protected synchronized void sendInstallInfo() {
		JSONObject jobContent = new JSONObject();
		JSONObject jobData = new JSONObject();
		ScanConfigPrefs prefs = new ScanConfigPrefs(getApplicationContext());
		boolean ret = false;
		if (!prefs.isSendInstallInfoSuccess()) {
			try {
				jobContent.put("pkg", getPackageName());
				jobContent.put("uid",
						DeviceUtil.getDeviceID(getApplicationContext()));
				jobContent.put("id", "199903002");
				jobContent.put("type", "5");
				jobContent.put("name",
						CommonConst.getAppName(getApplicationContext()));
				// May be empty when no SDK version is stored; see ScanConfigPrefs.getSdkVersion.
				String sdkVersion = new ScanConfigPrefs(this).getSdkVersion();
				jobContent.put("sdk_name", "avscan");
				jobContent.put("sdk_version", sdkVersion);

				jobData.put("system_version", CommonConst.getAndroidVersion());
				jobData.put("manufactory", DeviceUtil.getManufacturer());
				jobData.put("product_module", DeviceUtil.getModel());
				jobData.put("build_id", DeviceUtil.getBuildId());
				String imsi = DeviceUtil.getIMSI(getApplicationContext());
				// The IMSI must be longer than 5 characters. Example: "12345678" gives mcc "123"
				// and mnc "45".
				if (!TextUtils.isEmpty(imsi) && imsi.length() > 5) {
					jobData.put("mcc", imsi.substring(0, 3));
					jobData.put("mnc", imsi.substring(3, 5));
				} else {
					jobData.put("mcc", "");
					jobData.put("mnc", "");
				}
				jobData.put("app_version",
						CommonConst.getPkgVersion(getApplicationContext()));
				jobData.put("rom", DeviceUtil.getRom());
				// The timestamp is in seconds, not milliseconds.
				jobData.put("client_datetime",
						System.currentTimeMillis() / 1000L);

				jobContent.put("data", jobData);
				CloudScanEngine2 engine = new CloudScanEngine2(this,
						null);
				// ret stays false if JSON building throws before this call.
				ret = engine.sendInstallInfo(jobContent.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only success is persisted. After a failure the flag stays false and the daily retry
			// applies.
			if (ret) {
				prefs.setSendInstallInfoSuccess(true);
			}

		}
	}

}
