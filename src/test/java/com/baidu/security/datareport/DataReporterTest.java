/*
 * Tests how DataReporter's reports reach the server. The reporter singleton binds to a real
 * DataReportService that Robolectric hands out for the bind intent, and the service posts JSON
 * that the test server keeps in dataRecords and dataDevices. Every test resets the singleton's
 * binder and its four queues, and records stamped before the test began are ignored.
 */
package com.baidu.security.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.security.scansdk.SdkTests;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataReporterTest {
    private Application app;
    private StandInServer server;
    private ServiceController<DataReportService> service;
    private final DataReporter reporter = DataReporter.instance();
    /**
     * Records whose "T" is earlier than this are skipped by find.
     */
    private long startedAt;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a reporter that an earlier test's app started ends, as its process would: its monitor is
        // put back in place for stop() to take down
        NetworkMonitor.getInstance().register(app);
        DataReporter2.getInstance().stop();
        server = SdkTests.server();
        // what the apps of earlier tests reported is not looked at
        startedAt = System.currentTimeMillis();
        // With the binder cleared, bind() must connect again. With the queues emptied, nothing
        // queued by an earlier test is replayed.
        reporter.binder = null;
        for (List<?> queue : Arrays.asList(reporter.recordQueue, reporter.sendQueue, reporter.countQueue, reporter.repeatQueue)) {
            queue.clear();
        }
        // The device record is expected to carry this SIM operator name under key "11".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Test Mobile");
    }

    @After
    public void tearDown() {
        // Tests that never start the service leave this null.
        if (service != null) service.destroy();
    }

    /** Plays the system's part: the bound service is the real DataReportService. */
    private void startService() {
        service = Robolectric.buildService(DataReportService.class).create();
        Intent intent = new Intent(app, DataReportService.class);
        // Registers onBind's binder for this intent, so the reporter's bindService gets the real
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DataReportService.class), service.get().onBind(intent));
    }

    private void restartService() {
        service.destroy();
        // Destroying and recreating the service is what sends buffered records and counters in
        // these tests.
        service = Robolectric.buildService(DataReportService.class).create();
    }

    /** The value the server read for the key under the command, waiting for it to arrive. */
    private Object received(int command, int key) throws Exception {
        // One-element holder, since the lambda cannot assign a local variable.
        Object[] found = new Object[1];
        // find runs once per poll round, and idleUntil fails after 30 s if the value never
        // arrives.
        SdkTests.idleUntil(() -> (found[0] = find(command, key)) != null);
        return found[0];
    }

    private Object find(int command, int key) {
        // The list is read under its own lock.
        synchronized (server.dataRecords) {
            for (JSONObject records : server.dataRecords) {
                JSONArray list = records.optJSONArray(String.valueOf(command));
                for (int i = 0; list != null && i < list.length(); i++) {
                    // optLong gives 0 for a missing "T", so unstamped entries are skipped too.
                    if (list.optJSONObject(i).optLong("T") < startedAt) continue;
                    Object value = list.optJSONObject(i).opt(String.valueOf(key));
                    // The first matching value in stored order is returned.
                    if (value != null) return value;
                }
            }
        }
        return null;
    }

    @Test
    public void recordAndSendReachTheServer() throws Exception {
        startService();
        reporter.bind(app);
        SdkTests.idleUntil(() -> reporter.binder != null);

        reporter.send(DataReporter.COMMAND_ID_BASE, DataReporter.KEY_BASE_STARTUP_FIRST, 1);
        assertEquals(1, received(1000, DataReporter.KEY_BASE_STARTUP_FIRST));
        // Only the most recent device record is checked.
        JSONObject device = server.dataDevices.get(server.dataDevices.size() - 1);
        assertEquals(301, device.getInt("13"));
        assertEquals("c1001", device.getString("10"));
        assertEquals("Test Mobile", device.getString("11"));

        // records gather in a buffer until a flush; stopping the service packs it, the next start sends it
        reporter.record(DataReporter.COMMAND_ID_VIRUS_DATABASE, 10050300, 1, "source", "alarm");
        restartService();
        assertEquals(1, received(1005, 10050300));
    }

    @Test
    public void countersAddUpAndRepeatsKeepTheFirstValue() throws Exception {
        startService();
        reporter.bind(app);
        SdkTests.idleUntil(() -> reporter.binder != null);

        reporter.count(1002, 0, 2);
        reporter.repeat(1004, 0, "first");
        reporter.repeat(1004, 0, "second");
        // 300 counters and 200 values fill the maps, which packs and sends them
        for (int key = 0; key < 300; key++) reporter.count(1002, key, 1);
        // Key 0 was repeated with "first", "second" and then "v0", and the first value is expected
        // to stay.
        for (int key = 0; key < 200; key++) reporter.repeat(1004, key, "v" + key);

        assertEquals(3, received(1002, 0));
        assertEquals("first", received(1004, 0));
        assertEquals("v199", received(1004, 199));
    }

    @Test
    public void reportsMadeBeforeTheBinderConnectsAreReplayed() throws Exception {
        reporter.send(1000, 10000600, 7);
        reporter.count(1002, 4242, 5);
        // Before any binder exists, the send waits in sendQueue.
        assertEquals(1, reporter.sendQueue.size());
        startService();

        reporter.bind(app);
        SdkTests.idleUntil(() -> reporter.binder != null);
        assertEquals(7, received(1000, 10000600));
        // On connect the queued count leaves countQueue, but its value arrives only after the
        // service restarts.
        assertEquals(0, reporter.countQueue.size());
        restartService();
        assertEquals(5, received(1002, 4242));
    }

    @Test
    public void aReportCachedOfflineIsSentWhenTheNetworkReturns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        startService();
        reporter.bind(app);
        SdkTests.idleUntil(() -> reporter.binder != null);

        reporter.send(1000, 10000300, 9);
        // This is a real sleep with no looper idling. The record must still be missing after it
        // while mobile data is down.
        Thread.sleep(6000);
        assertNull(find(1000, 10000300));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast with Wi-Fi connected lets the cached report go out.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(9, received(1000, 10000300));
    }
}
