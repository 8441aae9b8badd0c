/*
 * Decides off the main thread whether a scheduled library update should run, then asks the
 * antivirus model to check for one. It skips with code 3 when the last recorded update is three
 * days old or less, the network type is not 1, or the battery is below 20 percent. When the result
 * is 2, onPostExecute sends an ordered SHOW_NOTIFICATION broadcast that UpdateNotificationReceiver
 * turns into a notification.
 */
package com.baidu.dusecurity.module.antivirus.model.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.NetworkUtils;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;

public final class UpdateCheckTask extends AsyncTask {
    private Context context;
    final AutoUpdateService service;
    public UpdateCheckTask(AutoUpdateService service, Context context) {
        this.service = service;
        this.context = context.getApplicationContext();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Logger.trace();
        Context applicationContext = service.getApplicationContext();
        // last_update_lib_time is written by VirusLibUpdater after a successful update.
        long lastUpdateTime = Long.valueOf(PrefsManager.getInstance().getLong2(applicationContext, "imconfg", "last_update_lib_time"));

        // 259200000 ms is three days; e.g. an update recorded two days ago gives a difference of
        // 172800000, so the task returns 3 without checking.
        long currentTimeMillis = System.currentTimeMillis();
        // check at most once every three days
        boolean shouldUpdate = (currentTimeMillis - lastUpdateTime) > 259200000L;

        // continue only if should update
        if (shouldUpdate) {
            int networkType = NetworkUtils
                    .getNetworkType(service.getApplicationContext());
            if (networkType != 1) {
                Logger.trace();
                return 3;//UPDATE_SKIPPED_NON_WIFI;
            }

            // if low battery level, skip scheduled update
            Intent batteryIntent = service
                    .getApplicationContext()
                    .registerReceiver(
                            null,
                            new IntentFilter(
                                    Intent.ACTION_BATTERY_CHANGED));
            // Registering a null receiver just returns the sticky battery intent. Without it, or
            // with a scale of 0 or less, percentage stays -1 and the update is skipped. For
            // example, level 30 of scale 200 gives 15 and is skipped, while 50 of 200 gives 25 and
            // continues.
            int level = 0;
            int scale = 0;
            if (batteryIntent != null) {
                level = batteryIntent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, -1);
                scale = batteryIntent.getIntExtra(
                        BatteryManager.EXTRA_SCALE, -1);
            }
            int percentage = -1;
            if (scale > 0) {
                percentage = (level * 100) / scale;
            }
            if (percentage < 20) {
                Logger.trace();
                return 3;//UPDATE_SKIPPED_LOW_BATTERY;
            }

            AntivirusModel scanModel = (AntivirusModel)AntivirusModelFactory.getScanModel(context);
            return scanModel.checkLibraryUpdate();
        }
        return 3;//UPDATE_SKIPPED_TOO_NEW;
    }
    @Override
    protected final void onPostExecute(Object o) {
        Integer integer = (Integer) o;
        // Only code 2 posts anything. The initial result code -1 equals Activity.RESULT_OK, which
        // UpdateNotificationReceiver checks, and only receivers holding the internal permission
        // get the broadcast.
        if (integer.intValue() == 2) {
            Intent intent = new Intent(
                    "com.baidu.dusecurity.module.antivirus.model.update.SHOW_NOTIFICATION");
            intent.putExtra("REQUEST_CODE", 0);
            service.sendOrderedBroadcast(intent, "com.baidu.dusecurity.permission.INTERNAL_COMMON",
                    null, null, -1, null, null);
        }
        super.onPostExecute(integer);
    }
}
