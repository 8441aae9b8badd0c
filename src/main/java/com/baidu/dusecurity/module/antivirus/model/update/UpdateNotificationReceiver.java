/*
 * Turns the ordered update broadcast into a user notification. When the result code is still
 * RESULT_OK, it builds a launch intent for SlidingMenuActivity and wraps it inside a broadcast to
 * NotificationClickReceiver. It then posts a notification with a custom layout whose tap delivers
 * that broadcast, so the wrapped intent starts only after NotificationClickReceiver checks its
 * target.
 */
package com.baidu.dusecurity.module.antivirus.model.update;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.mainframe.view.SlidingMenuActivity;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.Logger;

/**
 * receive update notification broadcast
 *
 */
public class UpdateNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = UpdateNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder()
                .append("received result: ")
                .append(getResultCode());

        Logger.traceEvent();
        // RESULT_OK is the initial code that UpdateCheckTask sends; an earlier receiver in the
        // ordered chain that changes it suppresses the notification.
        if (getResultCode() == Activity.RESULT_OK) {
            Logger.traceEvent();
            // update ok, uses post notification
            int nid = intent.getIntExtra("REQUEST_CODE", 0);
            // FLAG_ACTIVITY_NEW_TASK lets NotificationClickReceiver start this intent from a
            // non-activity context.
            Intent realIntent = new Intent(context, SlidingMenuActivity.class);
            realIntent.putExtra("main_launch_type", 10);
            realIntent.setAction(Intent.ACTION_MAIN);
            realIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // The notification fires this wrapper broadcast rather than the activity directly, so
            // the click is reported and the target checked first.
            Intent realInent2 = new Intent(context, NotificationClickReceiver.class);
            realInent2.putExtra("REAL_INTENT", realIntent);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
            // tap carries the REAL_INTENT from the latest post.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, realInent2, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_update_library);
            contentView.setImageViewResource(R.id.notification_icon, R.mipmap.ic_dusecurity_logo);
            contentView.setTextViewText(R.id.notification_title,
                    context.getResources().getString(R.string.virus_bd_update_done));
            contentView.setTextViewText(R.id.notification_text,
                    context.getResources().getString(R.string.virus_bd_update_success_scan_now));

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            CharSequence tickerText = context.getResources().getString(R.string.virus_bd_update_done);
            // Caps the ticker at 5 * 1024 = 5120 characters.
            if (tickerText != null && tickerText.length() > 5 * 1024) {
                tickerText = tickerText.subSequence(0, 5 * 1024);
            }
            mBuilder.setTicker(tickerText);
            mBuilder.setSmallIcon(R.drawable.ic_dusecurity_logo_white);

            mBuilder.setContent(contentView);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
            // The id comes from REQUEST_CODE, or 0 when absent; posting again with the same id
            // replaces the earlier notification.
            Notification build = mBuilder.build();

            // NotificationManagerCompat posts through the side channel when the extras ask for it.
            NotificationManagerCompat.from(context).notify(nid, build);
            EventReporter.reportEvent(context, "ANTIVIRUS_AUTO_UPDATE_NOTIFI", "");
        }
    }
}
