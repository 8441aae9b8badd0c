/*
 * Drives background virus library updates. When the auto-update setting is on, scheduleAutoUpdate
 * installs a repeating alarm that starts this service with ACTION_START_AUTO_UPDATE.
 * onHandleIntent answers that action by recording a report event and starting an UpdateCheckTask,
 * which decides whether to update; cancelAutoUpdate removes the alarm. Scheduling and cancelling
 * build the same component, action and request code 0, so their PendingIntents match.
 */
package com.baidu.dusecurity.module.antivirus.model.update;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.util.Logger;
import com.baidu.security.datareport.DataReporter;

public class AutoUpdateService extends IntentService {
    static final String TAG = AutoUpdateService.class.getSimpleName();
    static final String ACTION_START_AUTO_UPDATE =
            "com.baidu.dusecurity.module.antivirus.model.update.action.ACTION_START_AUTO_UPDATE";

    public AutoUpdateService() {
        super(TAG);
    }

    /**
     * Does nothing when auto-update is off; it does not cancel an alarm that is already set.
     */
    public static void scheduleAutoUpdate(Context context) {
        boolean autoUpdate = SettingsStore.isAutoUpdate(context);

        if (autoUpdate) {
            Logger.traceEvent();
            setAlarm(context, true);
        } else {
            Logger.traceEvent();
        }
    }

    /**
     * isOnAlarm true sets the alarm; false cancels both the alarm and the PendingIntent itself.
     */
    private static void setAlarm(Context context, boolean isOnAlarm) {
        Logger.traceEvent();
        Intent intent = new Intent(context, AutoUpdateService.class);
        intent.setAction(ACTION_START_AUTO_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isOnAlarm) {
            // ELAPSED_REALTIME counts from boot and does not wake the device; the first run comes
            // 600000 ms after now, and later runs are left inexact so the system can batch them.
            Logger.traceEvent();
            // repeat every 10 minutes
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 600000L, 600000L, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so nothing is cancelled
     * when no matching alarm intent exists.
     */
    public static void cancelAutoUpdate(Context context) {
        Intent intent2 = new Intent(context,
                AutoUpdateService.class);
        intent2.setAction(ACTION_START_AUTO_UPDATE);
        boolean exist = PendingIntent.getService(context, 0, intent2,
                PendingIntent.FLAG_NO_CREATE) != null;
        if (exist) {
            setAlarm(context, false);
        }
    }

    /**
     * Runs on the IntentService worker thread; a null intent or any other action is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_START_AUTO_UPDATE.equals(action)) {
                Logger.traceEvent();
                DataReporter.instance().record(1005, 10050300, 1);

                // perform update if auto evaluation is satisfied
                UpdateCheckTask checkTask = new UpdateCheckTask(this, getApplicationContext());
                checkTask.execute(new Void[0]);
            }
        }
    }
}
