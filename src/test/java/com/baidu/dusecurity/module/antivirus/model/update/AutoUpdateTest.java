/*
 * Runs the scheduled virus-library update from start to finish under Robolectric. Each test sets
 * Wi-Fi and a sticky battery level, schedules the alarm, and then replays it through fire().
 * fire() runs the service on the alarm's saved intent, waits for its background work and counts
 * the notification broadcasts sent so far. The tests then check the library version, the
 * notification and where a tap on it leads, or check that a missing condition sends nothing.
 */
package com.baidu.dusecurity.module.antivirus.model.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;

import com.baidu.dusecurity.AppTests;
import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.mainframe.view.AboutActivity;
import com.baidu.dusecurity.mainframe.view.SlidingMenuActivity;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;
import com.baidu.security.scansdk.SdkTests;
import com.baidu.security.scansdk.localscan.LocalScanLibUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
    /**
     * Action of the broadcast that asks for the update notification; fire() counts only broadcasts
     * with exactly this action.
     */
    private static final String SHOW_NOTIFICATION = "com.baidu.dusecurity.module.antivirus.model.update.SHOW_NOTIFICATION";
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        SdkTests.server();
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
        AppTests.connect(app);
    }

    /**
     * The scale is 100, so the level passed in is the percentage itself; a sticky broadcast stays
     * available to a later one-time read of the battery state.
     */
    private void battery(int percent) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Fires the scheduled alarm as the system would, and waits for the check it starts. */
    private int fire() throws Exception {
        // This peeks rather than takes, so the same repeating alarm stays scheduled and a later
        // call can fire it again; with no alarm scheduled this is null and the next line fails.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // onHandleIntent is called directly with the alarm's own saved intent, so the service gets
        // what the alarm would deliver.
        Robolectric.buildService(AutoUpdateService.class, intent).create().get().onHandleIntent(intent);
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // any background work queued before it has finished; the wait is bounded at 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        SdkTests.idleUntil(() -> true);
        // Robolectric keeps every broadcast sent since the application started, so the count is
        // cumulative: a later fire() that sends nothing still returns the earlier total.
        int sent = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (SHOW_NOTIFICATION.equals(broadcast.getAction())) sent++;
        }
        return sent;
    }

    @Test
    public void theAlarmUpdatesTheLibraryAndAsksForTheNotification() throws Exception {
        SdkTests.wifi(app);
        battery(50);
        AutoUpdateService.scheduleAutoUpdate(app);
        // 600000 ms is a ten-minute repeat interval.
        assertEquals(600000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

        assertEquals(1, fire());
        assertEquals("20991231001", LocalScanLibUtil.getCurrentLibraryVersion(app));

        // with no screen in front the notification shows; a tap opens the home page
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        shown.contentIntent.send();
        SdkTests.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), home.getComponent().getClassName());
        // The default of 0 makes a missing extra fail against the expected 10.
        assertEquals(10, home.getIntExtra("main_launch_type", 0));
    }

    @Test
    public void aScreenInFrontTakesTheNotificationsPlace() throws Exception {
        SdkTests.wifi(app);
        battery(50);
        AutoUpdateService.scheduleAutoUpdate(app);
        // With an activity resumed in front, the update still sends its one broadcast, but no
        // notification is posted.
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(1, fire());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void itWaitsForWifiChargeThreeDaysAndTheSetting() throws Exception {
        battery(50);
        AutoUpdateService.scheduleAutoUpdate(app);
        // Not on Wi-Fi yet, so nothing is sent even at 50% charge.
        assertEquals(0, fire());
        SdkTests.wifi(app);
        // On Wi-Fi at 19% nothing is sent; at 20%, once the setting is on, the firing goes
        // through, so 20 is the lowest level shown to pass.
        battery(19);
        assertEquals(0, fire());
        battery(20);
        // the setting turned off leaves the alarm in place, and the check then skips the update
        app.getSharedPreferences("Settings", 0).edit().putBoolean("AutoUpdate", false).commit();
        assertEquals(0, fire());
        // The library keeps the version it had before any update.
        assertEquals("20150609010", LocalScanLibUtil.getCurrentLibraryVersion(app));
        SettingsStore.setAutoUpdate(app, true);
        assertEquals(1, fire());
        // 259000000 ms is 200 seconds short of three days (259200000 ms), so the last update still
        // counts as recent; no new broadcast is sent and the cumulative count stays at 1.
        PrefsManager.getInstance().putLong3(app, "imconfg", "last_update_lib_time", System.currentTimeMillis() - 259000000L);
        assertEquals(1, fire());
    }
}
