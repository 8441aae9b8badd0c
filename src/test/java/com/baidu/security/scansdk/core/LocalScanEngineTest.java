/*
 * Tests the local file scan engine obtained from ScanEngineFactory. Files are written into the
 * external files directory, and a Task over their paths is handed to scanTask. A Recorder collects
 * the events and per-file results until the task ends. initialize must succeed before scanTask is
 * accepted, and tearDown releases the engine after each test. The tests cover verdict codes, the
 * grade filter mask, cancelling, the signature cache, the cloud lists and the return codes of the
 * engine's methods.
 */
package com.baidu.security.scansdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.baidu.security.scansdk.SdkTests;
import com.baidu.security.scansdk.SdkTests.Recorder;
import com.baidu.security.scansdk.localscan.IScanEngine;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;
import com.baidu.security.scansdk.localscan.ScanEngineFactory;
import com.baidu.security.scansdk.localscan.Task;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalScanEngineTest {
    private Context context;
    private IScanEngine engine;
    private File dir;

    @Before
    public void setUp() throws Exception {
        SdkTests.newProcess();
        context = RuntimeEnvironment.getApplication();
        new ScanConfigPrefs(context).setSdkAlreadyInit(true);
        engine = ScanEngineFactory.getLocalScanEngine(context);
        dir = context.getExternalFilesDir(null);
    }

    @After
    public void tearDown() {
        engine.release(true, () -> { });
    }

    /**
     * Returns once the recorder has seen the task end. A scanTask result other than 0 fails at
     * once, so the test never waits on a task that was not started.
     */
    private Recorder scan(List<String> paths) throws Exception {
        Recorder recorder = new Recorder();
        assertEquals(0, engine.scanTask(Task.createTask(context, 1, paths, recorder)));
        SdkTests.idleUntil(() -> recorder.ended);
        return recorder;
    }

    /**
     * Writes the content with FileWriter, replacing any file of that name, and returns the path to
     * scan.
     */
    private String file(String name, String content) throws Exception {
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file.getPath();
    }

    @Test
    public void scansEachFileThenEnds() throws Exception {
        assertEquals(0, engine.initialize());
        String clean = file("notes.txt", "nothing here");
        // This content holds a signature that the local database flags as malicious.
        String bad = file("bad.bin", "xx DUSEC-SIG-MALICIOUS-0001 xx");
        // The third path does not exist, so the test can check the code given for a file that
        // cannot be read.
        Recorder recorder = scan(Arrays.asList(clean, bad, "/no/such/file.apk"));

        // Progress is reported before each file, as its zero-based index over the total.
        assertEquals(Arrays.asList("begin", "progress 0/3", "progress 1/3", "progress 2/3", "end"), recorder.events);
        FileScanResult first = recorder.results.get(0), second = recorder.results.get(1);
        assertEquals(0, first.resultCode);
        assertEquals(RiskGrade.SAFE, first.riskGrade);
        assertEquals(1, second.resultCode);
        assertEquals(bad, second.path);
        assertEquals(RiskGrade.MALICIOUS, second.riskGrade);
        assertEquals("Trojan.Android.FakeInst.a", second.threatInfos.get(0).name);
        // A missing file gets resultCode 2, which is distinct from 0 for clean and 1 for a threat.
        assertEquals(2, recorder.results.get(2).resultCode);
        assertEquals(IScanEngine.STATE_IDLE, engine.getState());
    }

    @Test
    public void theFilterKeepsOnlyTheGradesOfItsMask() throws Exception {
        engine.initialize();
        String highRisk = file("ads.bin", "DUSEC-SIG-HIGHRISK-0002 and DUSEC-SIG-LOWRISK-0003");

        // Under the default mask neither the high-risk match nor the low-risk match survives, so
        // the file reads as clean with code 0.
        FileScanResult byDefault = scan(Arrays.asList(highRisk)).results.get(0);
        assertEquals(0, byDefault.resultCode);
        assertEquals(RiskGrade.SAFE, byDefault.riskGrade);

        new ScanConfigPrefs(context).setScanFilterMode(7);
        // Mask 7 keeps every grade, so both threats are listed and the grade is the higher one,
        // HIGH_RISK.
        FileScanResult all = scan(Arrays.asList(highRisk)).results.get(0);
        assertEquals(RiskGrade.HIGH_RISK, all.riskGrade);
        assertEquals(2, all.threatInfos.size());

        new ScanConfigPrefs(context).setScanFilterMode(4);
        // Mask 4 keeps only the low-risk match, so the grade drops to LOW_RISK and the toolbar
        // threat is listed first.
        FileScanResult low = scan(Arrays.asList(highRisk)).results.get(0);
        assertEquals(RiskGrade.LOW_RISK, low.riskGrade);
        assertEquals("Riskware.Android.Toolbar.c", low.threatInfos.get(0).name);
    }

    @Test
    public void cancelStopsARunningTask() throws Exception {
        engine.initialize();
        List<String> paths = new ArrayList<String>();
        // Four hundred files give the task enough work that it is still running when cancelTask is
        // called.
        for (int i = 0; i < 400; i++) paths.add(file("f" + i, "plain " + i));
        Recorder recorder = new Recorder();
        Task task = Task.createTask(context, 1, paths, recorder);
        assertEquals(0, engine.scanTask(task));
        // scanTask returns before the files are scanned, which leaves room to cancel.
        assertEquals(IScanEngine.STATE_SCANNING, engine.getState());
        assertEquals(0, engine.cancelTask(task));
        SdkTests.idleUntil(() -> engine.getState() == IScanEngine.STATE_IDLE);

        assertTrue(recorder.events.contains("cancel"));
        assertTrue(!recorder.events.contains("end"));
        assertTrue(recorder.results.size() < 400);
        // Cancelling a task that has already stopped returns 2.
        assertEquals(2, engine.cancelTask(task));
    }

    @Test
    public void theCacheAnswersAFileItHasSeenBySignature() throws Exception {
        engine.initialize();
        String infected = SdkTests.apk(dir, "a.apk", "cache-test", "DUSEC-SIG-MALICIOUS-0001").getPath();
        // This APK uses the same key as the infected one but has harmless content, so only a cache
        // entry keyed on the signature can mark it.
        String sameSigner = SdkTests.apk(dir, "b.apk", "cache-test", "harmless").getPath();

        // The first scan stores the infected verdict for that signature.
        assertEquals(1, scan(Arrays.asList(infected)).results.get(0).resultCode);
        FileScanResult cached = scan(Arrays.asList(sameSigner)).results.get(0);
        assertEquals(1, cached.resultCode);
        // The cached verdict is copied onto this file's own path, not onto the path of the first
        // file.
        assertEquals(sameSigner, cached.path);
        assertEquals("Trojan.Android.FakeInst.a", cached.threatInfos.get(0).name);
    }

    @Test
    public void theCloudListsDecideBeforeTheEngine() throws Exception {
        SdkTests.server();
        engine.initialize();
        // The whitelisted APK carries a malicious signature, so code 0 shows that the list wins
        // over the local engine.
        String trusted = SdkTests.apk(dir, "w.apk", "listed-white", "DUSEC-SIG-MALICIOUS-0001").getPath();
        String listed = SdkTests.apk(dir, "b.apk", "com.example.blacked1", "plain", "harmless").getPath();
        String listedToo = SdkTests.apk(dir, "b2.apk", "com.example.blacked1", "plain2", "harmless").getPath();

        List<FileScanResult> results = scan(Arrays.asList(trusted, listed, listedToo)).results;
        assertEquals(0, results.get(0).resultCode);
        assertEquals(1, results.get(1).resultCode);
        assertEquals("Trojan.Android.Listed.b", results.get(1).threatInfos.get(0).name);
        // two files on one blacklist entry each keep their own path
        assertEquals(listed, results.get(1).path);
        assertEquals(listedToo, results.get(2).path);
    }

    @Test
    public void initializeReturnCodes() throws Exception {
        // Before initialize, scanTask refuses with 1.
        assertEquals(1, engine.scanTask(Task.createTask(context, 1, Arrays.asList("x"), new Recorder())));
        new ScanConfigPrefs(context).setSdkAlreadyInit(false);
        // initialize returns 3 while the SDK is not marked as initialized.
        assertEquals(3, engine.initialize());

        new ScanConfigPrefs(context).setSdkAlreadyInit(true);
        new ScanConfigPrefs(context).setLocalLibPath(new File(dir, "missing.tgs").getPath());
        // A library path that points at no file gives 4.
        assertEquals(4, engine.initialize());

        new ScanConfigPrefs(context).setLocalLibPath("");
        assertEquals(0, engine.initialize());
        // A second initialize on a working engine returns 2, and a null task is refused with 4.
        assertEquals(2, engine.initialize());
        assertEquals(4, engine.scanTask(null));

        // release(false, ...) returns true and leaves the engine NOT_WORKING. After that,
        // cancelTask(null) returns 1.
        assertTrue(engine.release(false, () -> { }));
        assertEquals(IScanEngine.STATE_NOT_WORKING, engine.getState());
        assertEquals(1, engine.cancelTask(null));
    }
}
