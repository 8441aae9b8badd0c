/*
 * Reacts to two broadcasts: the library-update alarm and boot completion. An alarm is acted on
 * only when the intent is addressed to this app's own package and at least getUpdateFrequency
 * hours have passed since the last stored alarm-update time. In that case it starts ACSService
 * with action "update_local_scan_library" and re-arms the alarm. ACSService repeats the interval
 * check and stores the timestamp; this receiver only reads it.
 */
package com.baidu.security.scansdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.security.scansdk.common.AlarmUtil;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;
import com.baidu.security.scansdk.service.ACSService;

public class AutoUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		String packageName;
		String pkgName;
		ScanConfigPrefs prefs;
		// A null intent or an empty action is ignored.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}

		action = intent.getAction();
		packageName = context.getPackageName();
		// getPackage returns null for implicit intents, so equals fails below and those alarms are
		// ignored.
		pkgName = intent.getPackage();

		if (action.equals("com.baidu.acs.UPDATE_LOCAL_LIBRARY")) {
			if (packageName.equals(pkgName)) {
				prefs = new ScanConfigPrefs(context);

				long lastUpdateTime = prefs.getLastAlarmUpdateTime();
				long currentTime = System.currentTimeMillis();
				// Example: with frequency 3 the threshold is 10,800,000 ms. A last time of
				// 1,000,000 and a now of 5,000,000 give a gap of 4,000,000, which is below the
				// threshold, so nothing happens.
				long intervalTime = currentTime - lastUpdateTime;

				// 升级间隔以小时为单位
				if (intervalTime < prefs.getUpdateFrequency()
						* 3600000L) {
					if (CommonConst.DEBUG) {
						new StringBuilder(
								"AutoUpdateReceiver alarm trigger exception, time not ready yet , frequency : ")
								.append(prefs.getUpdateFrequency())
								.append(" ; current time gap : ")
								.append(currentTime
										- prefs.getLastAlarmUpdateTime());
					}
					return;
				}
				if (CommonConst.DEBUG) {
					new StringBuilder(
							"Alarm time fun , start service now ; frequency : ")
							.append(prefs.getUpdateFrequency())
							.append(" ; current time gap : ")
							.append(currentTime
									- prefs.getLastAlarmUpdateTime());
				}

				Intent startIntent = new Intent(context, ACSService.class)
						.setAction("update_local_scan_library");
				context.startService(startIntent);
				// Re-arms the alarm with false and the stored frequency read through a fresh prefs
				// instance.
				AlarmUtil.setUpgradeAlarm(
						context,
						false,
						new ScanConfigPrefs(context).getUpdateFrequency());
			}
		} else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			// After boot the alarm is armed with true and 0. How AlarmUtil treats these arguments
			// is decided there.
			AlarmUtil.setUpgradeAlarm(context, true, 0);
		}
	}

}
