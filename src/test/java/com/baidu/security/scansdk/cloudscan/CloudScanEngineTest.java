package com.baidu.security.scansdk.cloudscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.baidu.security.scansdk.SdkTests;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.Risk;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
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
public class CloudScanEngineTest {
    private Context context;
    private File dir;
    /**
     * Each callback appends one line here so a test can compare the whole sequence. The list grows
     * across scans within a test, which is why the last test clears it before its second sequence
     * check.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Set by onFinish to whatever result list it receives. It stays null until then, and stays
     * null when an unreachable server finishes the scan without results.
     */
    private List finished;

    private final CloudScanCallback callback = new CloudScanCallback() {
        @Override public int onStart(int count) { calls.add("start " + count); return 0; }
        @Override public int onProgress(int from, int to) { calls.add("progress " + from + ".." + to); return 0; }
        @Override public int onFinish(int code, List results, int action) {
            calls.add("finish " + code);
            finished = results;
            return 0;
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTests.newProcess();
        SdkTests.server();
        context = RuntimeEnvironment.getApplication();
        // Without this flag the engine refuses to scan and reports only finish 1008, as the last
        // test shows.
        new ScanConfigPrefs(context).setSdkAlreadyInit(true);
        dir = context.getExternalFilesDir(null);
    }

    @After
    public void tearDown() throws Exception {
        SdkTests.server();
    }

    private FileScanResult find(List results, String path) {
        // Matches by path rather than position, so each file is looked up by its own path. A path
        // with no result fails with an AssertionError naming it.
        for (Object result : results) if (((FileScanResult) result).path.equals(path)) return (FileScanResult) result;
        throw new AssertionError(path);
    }

    @Test
    public void cloudVerdictsByHashUnknownsForTheLocalEngineAndACacheForRepeats() throws Exception {
        String bad = SdkTests.apk(dir, "bad.apk", "cloud-malicious", "x").getPath();
        String safe = SdkTests.apk(dir, "safe.apk", "cloud-safe", "x").getPath();
        String unknown = SdkTests.apk(dir, "new.apk", "never-seen", "x").getPath();
        CloudScanEngine engine = new CloudScanEngine(context, callback);

        List results = engine.scan(Arrays.asList(bad, safe, unknown));
        // scan has already returned its list, but the callbacks are delivered later, so the
        // sequence is checked only once onFinish has run.
        SdkTests.idleUntil(() -> finished != null);
        // Progress spans the file indices, here 0..2 for three files.
        assertEquals(Arrays.asList("start 3", "progress 0..2", "finish 0"), calls);
        assertEquals(3, results.size());
        FileScanResult threat = find(results, bad);
        assertEquals(1, threat.resultCode);
        assertEquals(RiskGrade.MALICIOUS, threat.riskGrade);
        assertEquals("Trojan.Android.CloudSpy.a", threat.threatInfos.get(0).name);
        assertEquals("Sends the user's messages to a remote server.", threat.threatInfos.get(0).description);
        assertEquals(Arrays.asList(Risk.PRIVACY, Risk.REMOTE), threat.threatInfos.get(0).risks);
        assertEquals(RiskGrade.SAFE, find(results, safe).riskGrade);
        assertEquals(RiskGrade.UNKNOWN, find(results, unknown).riskGrade);

        // lastIndexOf gives the position of the most recent cloud scan request. If the repeat scan
        // sent another request the index would grow, so an equal index shows that bad's verdict
        // came from the cache.
        int scans = SdkTests.server().requests.lastIndexOf("/v3/security/scan");
        List again = engine.scan(Arrays.asList(bad));
        assertEquals(RiskGrade.MALICIOUS, ((FileScanResult) again.get(0)).riskGrade);
        assertEquals(scans, SdkTests.server().requests.lastIndexOf("/v3/security/scan"));
    }

    @Test
    public void listsDecideBeforeTheCloudAndTheFilterModeDropsGrades() throws Exception {
        String white = SdkTests.apk(dir, "w.apk", "listed-white", "x").getPath();
        String black = SdkTests.apk(dir, "b.apk", "listed-black", "x").getPath();
        String adware = SdkTests.apk(dir, "ad.apk", "cloud-highrisk", "x").getPath();
        String blackToo = SdkTests.apk(dir, "b2.apk", "listed-black", "y").getPath();

        // No filter mode has been set yet, so the default applies here.
        List results = new CloudScanEngine(context, callback).scan(Arrays.asList(white, black, adware, blackToo));
        assertEquals(0, find(results, white).resultCode);
        assertEquals("Trojan.Android.Listed.a", find(results, black).threatInfos.get(0).name);
        // two files on one blacklist entry each keep their own path
        assertEquals("Trojan.Android.Listed.a", find(results, blackToo).threatInfos.get(0).name);
        // filter mode 1 (malicious only) clears the high-risk verdict
        assertEquals(RiskGrade.SAFE, find(results, adware).riskGrade);

        // Mode 3 adds the high-risk bit (2) to the malicious-only bit (1), so the same file now
        // keeps its HIGH_RISK verdict.
        new ScanConfigPrefs(context).setScanFilterMode(3);
        results = new CloudScanEngine(context, callback).scan(Arrays.asList(adware));
        assertEquals(RiskGrade.HIGH_RISK, find(results, adware).riskGrade);
    }

    @Test
    public void anUnreachableServerFinishesTheScanWithAnError() throws Exception {
        SdkTests.stopServer();
        String apk = SdkTests.apk(dir, "a.apk", "cloud-malicious", "x").getPath();

        // With the server stopped, scan returns null but still calls onStart and onProgress before
        // finishing with 1004 and no results.
        assertNull(new CloudScanEngine(context, callback).scan(Arrays.asList(apk)));
        SdkTests.idleUntil(() -> calls.size() == 3);
        assertEquals(Arrays.asList("start 1", "progress 0..0", "finish 1004"), calls);
        assertNull(finished);

        // Clearing the init flag makes the engine finish at once with 1008, without onStart or
        // onProgress, so the test waits for just one call.
        new ScanConfigPrefs(context).setSdkAlreadyInit(false);
        calls.clear();
        assertNull(new CloudScanEngine(context, callback).scan(Arrays.asList(apk)));
        SdkTests.idleUntil(() -> calls.size() == 1);
        assertEquals("finish 1008", calls.get(0));
    }
}
