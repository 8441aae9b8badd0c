/*
 * Runs whole scans through the antivirus service and model: installed apps, APK files on storage,
 * cancelling, ignoring across a restart, deleting and the whitelist. connect starts the service
 * and binds a model, then registers riskItem, whose change callbacks fill changes. The listener
 * adds each result to selected and writes the count, error and end events into events as strings.
 * The three lists are synchronized, so callbacks and the polling test thread can use them at the
 * same time.
 */
package com.baidu.dusecurity.module.antivirus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.baidu.dusecurity.AppTests;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.security.scansdk.SdkTests;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntivirusServiceTest {
    private Application app;
    private AntivirusModel model;
    /**
     * Holds strings such as "count 4" and "end 3", so a test can wait for the end of one scan id.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<RiskInfo> selected = Collections.synchronizedList(new ArrayList<RiskInfo>());
    private final List<RiskInfo> changes = Collections.synchronizedList(new ArrayList<RiskInfo>());

    /**
     * Only onRiskSelected, onCountChanged, onProgressChanged and onRangeChanged record anything.
     * onCountChanged marks the end of the scan with that id.
     */
    private final ScanActionListener listener = new ScanActionListener() {
        @Override public void onStateChanged(int state) { }
        @Override public void onRiskSelected(RiskInfo riskInfo) { selected.add(riskInfo); }
        @Override public void onCountChanged(int id) { events.add("end " + id); }
        @Override public void onProgressChanged(int id, int error) { events.add("error " + error); }
        @Override public void onRangeChanged(int id, int count) { events.add("count " + count); }
    };

    private final AbstractRiskItem riskItem = new AbstractRiskItem() {
        @Override public void onRiskChanged(RiskInfo riskInfo) { changes.add(riskInfo); }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before the application is read.
        AppTests.newProcess();
        SdkTests.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The service is started before the model connects. riskItem is registered after connecting so
     * its change callbacks reach changes. Calling connect again after newProcess binds a new
     * model.
     */
    private void connect() throws Exception {
        AppTests.antivirusService(app);
        model = AppTests.connect(app);
        model.addRisk(riskItem);
    }

    /** The last change told of the risk of the package or the path. */
    private RiskInfo changed(String pkg) throws Exception {
        // The lambda can change only the contents of a captured array, not a local variable. The
        // loop runs to the end, so the last matching change is the one returned.
        RiskInfo[] found = new RiskInfo[1];
        SdkTests.idleUntil(() -> {
            // Iterating a synchronized list requires holding its lock by hand.
            synchronized (changes) {
                for (RiskInfo risk : changes) if (pkg.equals(risk.pkgName) || pkg.equals(risk.path)) found[0] = risk;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Apps are named by package and files by name, each with its level, for example game.apk:8.
     * The list is sorted so the order of callbacks does not matter.
     */
    private static List<String> names(List<RiskInfo> risks) {
        List<String> names = new ArrayList<String>();
        for (RiskInfo risk : risks) names.add((risk.isApp ? risk.pkgName : risk.name) + ":" + risk.riskType);
        Collections.sort(names);
        return names;
    }

    @Test
    public void aScanOfInstalledAppsReportsTheirRisksWithLevels() throws Exception {
        AppTests.install(app, "com.example.cloudbad", "cloud-malicious", "x");
        AppTests.install(app, "com.example.localbad", "local-only", "DUSEC-SIG-MALICIOUS-0001");
        AppTests.install(app, "com.example.cleanapp", "clean-app", "x");
        connect();

        // getRiskState starts the scan and returns its id, which is not negative when a scan has
        // started.
        int id = model.getRiskState(16, listener);
        assertTrue(id >= 0);
        SdkTests.idleUntil(() -> events.contains("end " + id));

        assertEquals(8, changed("com.example.cloudbad").riskType);
        assertEquals(8, changed("com.example.localbad").riskType);
        // the cloud's and the local engine's results: one a scanned app, with its level
        assertEquals(Arrays.asList("com.baidu.dusecurity:1", "com.example.cleanapp:1", "com.example.cloudbad:8", "com.example.localbad:8"),
                names(selected));
        // The count of 4 comes as the first event, before any result.
        assertEquals("count 4", events.get(0));
        // The clean app never reaches riskItem, which receives only the apps found risky.
        assertFalse(changes.toString().contains("com.example.cleanapp"));
    }

    @Test
    public void aScanOfApkFilesOnStorageFindsTheInfectedOnes() throws Exception {
        File storage = AppTests.mountStorage(app);
        File downloads = new File(storage, "Download");
        downloads.mkdirs();
        SdkTests.apk(downloads, "game.apk", "storage-1", "DUSEC-SIG-MALICIOUS-0001");
        SdkTests.apk(storage, "tool.apk", "cloud-malicious", "x");
        SdkTests.apk(storage, "notes.apk", "storage-2", "x");
        connect();

        int id = model.getRiskState(32, listener);
        SdkTests.idleUntil(() -> events.contains("end " + id));

        // game.apk sits in the Download folder, so the scan also searches subfolders.
        assertEquals(Arrays.asList("game.apk:8", "notes.apk:1", "tool.apk:8"), names(selected));
        assertFalse(selected.get(0).isApp);
        RiskInfo cloud = changed(new File(storage, "tool.apk").getPath());
        assertEquals(8, cloud.riskType);
        assertFalse(cloud.isApp);
    }

    private int scan(int type) throws Exception {
        int id = model.getRiskState(type, listener);
        SdkTests.idleUntil(() -> events.contains("end " + id));
        return id;
    }

    @Test
    public void cancelStopsAScanMidway() throws Exception {
        File storage = AppTests.mountStorage(app);
        // With 300 files the scan is still running when the first result arrives, so there is time
        // to cancel it.
        for (int i = 0; i < 300; i++) SdkTests.apk(storage, "f" + i + ".apk", "many-" + i, "x");
        connect();

        int id = model.getRiskState(32, listener);
        SdkTests.idleUntil(() -> !selected.isEmpty());
        // setScanState with the scan's id cancels it, and its end event still comes.
        model.setScanState(id);
        SdkTests.idleUntil(() -> events.contains("end " + id));
        assertTrue(selected.size() < 300);

        // the next scan runs in full
        selected.clear();
        scan(32);
        assertEquals(300, selected.size());
    }

    @Test
    public void anIgnoredRiskStaysIgnoredAcrossARestartUntilRestored() throws Exception {
        AppTests.install(app, "com.example.cloudbad", "cloud-malicious", "x");
        connect();
        scan(16);
        RiskInfo risk = changed("com.example.cloudbad");
        // getRiskCount is 0 before the risk is ignored and 1 after, then back to 0 once it is
        // restored.
        assertEquals(0, model.getRiskCount());

        assertTrue(model.updateRisk(risk, true, true));
        assertTrue(changed("com.example.cloudbad").ignored);
        assertEquals(1, model.getRiskCount());

        // A new process drops the model, so the ignored risk below is read back from storage with
        // mask 12 and keeps its level of 8.
        AppTests.newProcess();
        connect();
        List ignored = model.getRisksByType(12);
        assertEquals(1, ignored.size());
        assertEquals("com.example.cloudbad", ((RiskInfo) ignored.get(0)).pkgName);
        assertEquals(8, ((RiskInfo) ignored.get(0)).riskType);

        // Passing false restores the risk, so it is no longer ignored.
        assertTrue(model.updateRisk((RiskInfo) ignored.get(0), false, true));
        assertFalse(changed("com.example.cloudbad").ignored);
        assertEquals(0, model.getRiskCount());
        assertEquals(0, model.getRisksByType(12).size());
    }

    @Test
    public void deletingARiskDeletesTheFileOrUninstallsTheApp() throws Exception {
        File storage = AppTests.mountStorage(app);
        File infected = SdkTests.apk(storage, "bad.apk", "delete-1", "DUSEC-SIG-MALICIOUS-0001");
        AppTests.install(app, "com.example.localbad", "delete-2", "DUSEC-SIG-MALICIOUS-0001");
        Intent uninstall = new Intent("android.intent.action.UNINSTALL_PACKAGE", Uri.parse("package:com.example.localbad"));
        // An installer activity is registered so that the uninstall intent resolves under
        // Robolectric.
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "UninstallerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(uninstall, installer);
        connect();
        // Both kinds of scan run, so each risk has reached riskItem before it is removed.
        scan(32);
        scan(16);

        // A file risk is removed by deleting the file at once.
        assertTrue(model.removeRisk(changed(infected.getPath())));
        assertFalse(infected.exists());
        assertTrue(changed(infected.getPath()).deleted);

        // An app risk only starts the uninstall screen, and deleted stays false until the package
        // is really gone.
        assertTrue(model.removeRisk(changed("com.example.localbad")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(uninstall.getAction(), started.getAction());
        assertEquals(uninstall.getData(), started.getData());
        assertFalse(changed("com.example.localbad").deleted);
        AppTests.uninstall(app, "com.example.localbad");
        // changed returns the latest change it has seen. Its exceptions count as not yet, so the
        // poll goes on until a change with deleted set arrives.
        SdkTests.idleUntil(() -> {
            try {
                return changed("com.example.localbad").deleted;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aWhitelistedAppIsNotReported() throws Exception {
        // trusted1 carries the same signature string as localbad, yet only localbad is reported.
        AppTests.install(app, "com.example.trusted1", "white-1", "DUSEC-SIG-MALICIOUS-0001");
        AppTests.install(app, "com.example.localbad", "white-2", "DUSEC-SIG-MALICIOUS-0001");
        connect();
        scan(16);

        assertEquals(8, changed("com.example.localbad").riskType);
        assertFalse(changes.toString().contains("com.example.trusted1"));
    }
}
