package com.baidu.security.scansdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.scansdk.SdkTests;
import com.baidu.security.scansdk.localscan.LocalScanLibUtil;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;
import com.baidu.security.scansdk.receiver.AutoUpdateReceiver;
import com.baidu.security.scansdk.service.ACSService;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureUpdateTest {
    /**
     * Holds the editable copy of the server's data files used by updateResultCodes. JUnit deletes
     * it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private ScanConfigPrefs prefs;

    @Before
    public void setUp() throws Exception {
        SdkTests.newProcess();
        SdkTests.server();
        context = RuntimeEnvironment.getApplication();
        prefs = new ScanConfigPrefs(context);
        prefs.setSdkAlreadyInit(true);
        LocalScanLibUtil.initLocalScanLibrary(context);
    }

    @After
    public void tearDown() throws Exception {
        SdkTests.server(new File("stubs/data"));
    }

    @Test
    public void aNewerDatabaseFromTheServerIsTakenAndScannedWith() throws Exception {
        assertEquals("20150609010", LocalScanLibUtil.getCurrentLibraryVersion(context));
        // The server offers a newer database than the bundled 20150609010. The check downloads it,
        // reports UPDATE_SUCCESS, and also changes the stored filter mode to 7.
        assertEquals(LocalScanLibUtil.UPDATE_SUCCESS, LocalScanLibUtil.checkUpdateLibrary(context, false, false));
        assertEquals("20991231001", LocalScanLibUtil.getCurrentLibraryVersion(context));
        assertEquals("2", prefs.getLocalLibVersion());
        assertEquals(7, prefs.getScanFilterMode());
        assertTrue(LocalScanLibUtil.sigUpgraded(context));

        LocalScanEngine engine = LocalScanEngine.getInstance(context);
        assertEquals(0, engine.initialize());
        File file = new File(context.getFilesDir(), "new.bin");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("DUSEC-SIG-CLOUDNEW-0004");
        }
        // This signature exists only in the downloaded database, so the match shows that the
        // engine loaded the new file.
        assertEquals("Trojan.Android.NewWave.d", engine.scanAFile(file.getPath(), null).threatInfos.get(0).name);
        engine.release(true, () -> { });

        // The installed version now equals the server's, so a non-forced check reports
        // UPDATE_LATEST.
        assertEquals(LocalScanLibUtil.UPDATE_LATEST, LocalScanLibUtil.checkUpdateLibrary(context, false, false));
    }

    @Test
    public void updateResultCodes() throws Exception {
        File data = tmp.newFolder();
        // The data files are copied so that cloud.json can be edited without touching stubs/data.
        for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        File config = new File(data, "cloud.json");
        // Switching network_type from 0 to 1 makes the server ask for Wi-Fi. The server rereads
        // cloud.json on every request, so the edit applies at once.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "utf-8")
                .replace("\"network_type\": \"0\"", "\"network_type\": \"1\"").getBytes("utf-8"));
        SdkTests.server(data);
        // an automatic update waits for Wi-Fi when the server asks for it
        assertEquals(LocalScanLibUtil.UPDATE_WAIT_FOR_WIFI, SignatureUpgrader.checkUpgrade(context, false, true));
        // The same check, when not marked automatic, ignores the Wi-Fi request and succeeds.
        assertEquals(LocalScanLibUtil.UPDATE_SUCCESS, SignatureUpgrader.checkUpgrade(context, false, false));

        // a forced update downloads again even when the version is the same
        assertEquals(LocalScanLibUtil.UPDATE_SUCCESS, SignatureUpgrader.checkUpgrade(context, true, false));
        assertEquals("-2", prefs.getLastInitLocalLibVersion());

        SdkTests.stopServer();
        // With the server stopped the download cannot happen, which gives UPDATE_FAIL.
        assertEquals(LocalScanLibUtil.UPDATE_FAIL, LocalScanLibUtil.checkUpdateLibrary(context, false, false));
    }

    @Test
    public void theServiceUpdatesAndReportsTheInstallAndTheReceiverArmsTheAlarm() throws Exception {
        StandInServer server = SdkTests.server();
        // Each startCommand delivers one action, and both run in the background. The test
        // therefore waits on the prefs they set rather than on the calls themselves.
        Robolectric.buildService(ACSService.class, new Intent("check_send_init_data")).create().startCommand(0, 1);
        Robolectric.buildService(ACSService.class, new Intent("update_local_scan_library")).create().startCommand(0, 2);
        SdkTests.idleUntil(() -> prefs.isSendInstallInfoSuccess() && "2".equals(prefs.getLocalLibVersion()));
        // The server keeps an install report as an array of one object, so the fields are read
        // from element 0 of the latest report.
        assertEquals("199903002", server.reports.get(server.reports.size() - 1).getJSONObject(0).getString("id"));
        assertEquals("avscan", server.reports.get(server.reports.size() - 1).getJSONObject(0).getString("sdk_name"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AutoUpdateReceiver receiver = new AutoUpdateReceiver();
        // An intent without this app's package is ignored, and no alarm is set.
        receiver.onReceive(context, new Intent("com.baidu.acs.UPDATE_LOCAL_LIBRARY"));
        assertEquals(null, alarms.getNextScheduledAlarm());

        prefs.setLastAlarmUpdateTime(0);
        // With the stored last update time at 0 and the intent addressed to this package, the
        // receiver starts the update service and schedules the next alarm.
        receiver.onReceive(context, new Intent("com.baidu.acs.UPDATE_LOCAL_LIBRARY").setPackage(context.getPackageName()));
        assertEquals("update_local_scan_library", shadowOf((Application) context).getNextStartedService().getAction());
        // The due time is in milliseconds and 3600000 is one hour. The next alarm must therefore
        // fall within the last six minutes before three hours from now.
        long due = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(due > 2.9 * 3600000L && due <= 3 * 3600000L);

        // After boot, the receiver schedules the alarm within a minute instead of three hours.
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis() <= 60000L);
    }
}
