package com.baidu.security.scansdk.wholescan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.baidu.security.scansdk.SdkTests;
import com.baidu.security.scansdk.core.LocalScanEngine;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WholeScanEngineTest {

    @Test
    public void theCloudFirstThenTheLocalEngineForWhatItDoesNotKnow() throws Exception {
        SdkTests.newProcess();
        StandInServer server = SdkTests.server();
        Context context = RuntimeEnvironment.getApplication();
        new ScanConfigPrefs(context).setSdkAlreadyInit(true);
        // The local phase uses the shared LocalScanEngine instance, so it is initialized here and
        // released at the end of the test.
        LocalScanEngine.getInstance(context).initialize();
        File dir = context.getExternalFilesDir(null);
        String known = SdkTests.apk(dir, "k.apk", "cloud-malicious", "x").getPath();
        // The cloud has no verdict for this APK, but its content carries a malicious signature
        // known to the local database.
        String unknown = SdkTests.apk(dir, "u.apk", "whole-unknown", "DUSEC-SIG-MALICIOUS-0001").getPath();
        final List<String> events = new ArrayList<String>();
        final List<FileScanResult> local = new ArrayList<FileScanResult>();
        WholeScanListener listener = new WholeScanListener() {
            @Override public void onCloudScanResult(List results) { events.add("cloud " + results.size()); }
            @Override public void onBeginLocalScan(int ret, List files) { events.add("local " + ret + " " + files.size()); }
            @Override public void onLocalScanProgress(int index, int total, FileScanResult result) { local.add(result); }
            @Override public void onEnd() { events.add("end"); }
        };
        // The report count is taken before the scan, so the later wait ignores any report sent
        // earlier.
        int reports = server.reports.size();

        new WholeScanEngine(context, listener, Arrays.asList(known, unknown)).start(true);
        SdkTests.idleUntil(() -> events.contains("end"));

        // The cloud answers for both files. The local phase then starts with code 0 on the one
        // file the cloud did not know.
        assertEquals(Arrays.asList("cloud 2", "local 0 1", "end"), events);
        assertEquals(unknown, local.get(0).path);
        assertEquals(RiskGrade.MALICIOUS, local.get(0).riskGrade);
        // the local verdict is reported to the cloud once the task ends
        SdkTests.idleUntil(() -> server.reports.size() > reports);
        JSONArray report = server.reports.get(server.reports.size() - 1);
        assertEquals("4", report.getJSONObject(0).getJSONObject("data").getString("rating"));
        LocalScanEngine.getInstance(context).release(true, () -> { });
    }
}
