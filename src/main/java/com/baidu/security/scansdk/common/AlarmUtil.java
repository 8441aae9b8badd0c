package com.baidu.security.scansdk.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.scansdk.pref.ScanConfigPrefs;

/**
 * The alarm that broadcasts com.baidu.acs.UPDATE_LOCAL_LIBRARY to this package, which
 * AutoUpdateReceiver takes and arms again.
 */
public class AlarmUtil {
    static final String ACTION = "com.baidu.acs.UPDATE_LOCAL_LIBRARY";

    private static PendingIntent intent(Context context) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * hours of 0 or less take the stored update frequency; a frequency of 0 sets no alarm. After
     * a boot the alarm fires in a minute.
     */
    public static void setUpgradeAlarm(Context context, boolean afterBoot, int hours) {
        if (hours <= 0) hours = new ScanConfigPrefs(context).getUpdateFrequency();
        if (hours <= 0) return;
        long delay = afterBoot ? 60000L : hours * 3600000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent(context));
    }

    public static void cancelUpgradeAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(intent(context));
    }
}
