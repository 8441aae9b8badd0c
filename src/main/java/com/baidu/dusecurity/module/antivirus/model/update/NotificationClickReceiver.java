/*
 * Handles taps on the update notification. It reports the click, unwraps the intent stored under
 * REAL_INTENT, and starts it only when it targets this app's SlidingMenuActivity.
 */
package com.baidu.dusecurity.module.antivirus.model.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.dusecurity.mainframe.view.SlidingMenuActivity;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.Logger;

public class NotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationClickReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.trace();
        EventReporter.reportEvent(context, "ANTIVIRUS_AUTO_UPDATE_CLICK", "");
        Intent realIntent = intent.getParcelableExtra("REAL_INTENT");
        if (!isNotificationTarget(context, realIntent)) {
            return;
        }
        // Clearing the URI grant flags means the started activity gets no URI permissions from the
        // wrapped intent. Other flags are kept, including the FLAG_ACTIVITY_NEW_TASK that
        // UpdateNotificationReceiver sets and that starting an activity from a receiver context
        // needs.
        realIntent.setFlags(realIntent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        context.startActivity(realIntent);
    }

    /**
     * Returns false for a null intent or a missing component; both the package and the class name
     * must match exactly.
     */
    private static boolean isNotificationTarget(Context context, Intent realIntent) {
        if (realIntent == null) {
            return false;
        }
        ComponentName component = realIntent.getComponent();
        return component != null
                && context.getPackageName().equals(component.getPackageName())
                && SlidingMenuActivity.class.getName().equals(component.getClassName());
    }
}
