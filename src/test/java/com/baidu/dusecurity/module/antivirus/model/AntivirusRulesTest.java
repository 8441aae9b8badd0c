/*
 * Checks the antivirus rules that need no scan. It covers how a threat's rating becomes a risk
 * level, how ScanUtils selects risks by a level mask and a flag, and how IgnoredRiskStore saves,
 * reloads, removes and replaces ignored risks. It also covers when ScanPolicy lets the cloud scan.
 * Each test starts from AppTests.newProcess, so no singleton carries over from an earlier test.
 */
package com.baidu.dusecurity.module.antivirus.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.dusecurity.AppTests;
import com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils;
import com.baidu.dusecurity.module.antivirus.model.progress.ScanPolicy;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;
import com.baidu.security.acs.ThreatInfo;
import com.baidu.security.scansdk.model.FileScanResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntivirusRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is read, so each test sees a new process.
        AppTests.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a file risk from one threat. The threat's name is T followed by the rating, so rating
     * 4 gives T4, which comes back later as the virus tag.
     */
    private static RiskInfo risk(String path, int rating, boolean ignored) {
        ThreatInfo threat = new ThreatInfo();
        threat.name = "T" + rating;
        threat.rating = rating;
        RiskInfo risk = new RiskInfo(null, new FileScanResult(path, 1, new ThreatInfo[] {threat}, null), null);
        risk.ignored = ignored;
        return risk;
    }

    @Test
    public void gradesGiveRiskLevelsThatTheMasksSelect() {
        RiskInfo malicious = risk("/a.apk", 4, true), high = risk("/b.apk", 3, true), low = risk("/c.apk", 2, true);
        RiskInfo listed = risk("/d.apk", 4, false);
        // Ratings 4, 3 and 2 give levels 8, 4 and 1, one bit each, so a mask can join them: 12 is
        // 8 plus 4.
        assertEquals(8, malicious.riskType);
        assertEquals(4, high.riskType);
        assertEquals(1, low.riskType);
        List all = Arrays.asList(malicious, high, low, listed);

        // mask 12 (malicious and high), flag 4: the ignored ones the ignore list shows
        assertEquals(Arrays.asList(malicious, high), ScanUtils.filterItems(all, 12, 4));
        assertEquals(2, ScanUtils.countItems(all, 12, 4));
        // Flag 8 picks the risks that are not ignored, so mask 8 with flag 8 returns only listed.
        assertEquals(Arrays.asList(listed), ScanUtils.filterItems(all, 8, 8));
        assertEquals(high, ScanUtils.findItem(all, 4, "/b.apk"));
        // findItem must match both level and path. /b.apk is level 4, so mask 8 finds nothing.
        assertEquals(null, ScanUtils.findItem(all, 8, "/b.apk"));
        // A deleted risk is no longer counted, even though it still matches the mask and flag.
        listed.deleted = true;
        assertEquals(0, ScanUtils.countItems(all, 8, 8));
    }

    @Test
    public void theIgnoredStoreKeepsRisksAsJson() throws Exception {
        IgnoredRiskStore store = (IgnoredRiskStore) AntivirusModelFactory.getIgnoredRiskModel(app);
        RiskInfo file = risk("/sdcard/x.apk", 4, true);
        file.ignoreDate = 1234L;
        file.sampleVirus = new String[] {"T4", "S"};
        store.saveIgnoredRisk(app, file);
        store.saveIgnoredRisk(app, risk("/sdcard/y.apk", 3, true));

        List loaded = store.loadIgnoredRisks(app);
        assertEquals(2, loaded.size());
        // Entries come back in the order they were saved, so x.apk is first.
        RiskInfo back = (RiskInfo) loaded.get(0);
        assertEquals("/sdcard/x.apk", back.path);
        // The name is the last part of the path. virusTags holds the threat's name alone, while
        // sampleVirus keeps the two values that were set.
        assertEquals("x.apk", back.name);
        assertEquals(8, back.riskType);
        assertTrue(back.ignored);
        assertFalse(back.isApp);
        assertEquals(1234L, back.ignoreDate);
        assertArrayEquals(new String[] {"T4"}, back.virusTags);
        assertArrayEquals(new String[] {"T4", "S"}, back.sampleVirus);

        // Removing by path leaves only y.apk.
        store.removeIgnoredRiskByPath(app, "/sdcard/x.apk");
        assertEquals(1, store.loadIgnoredRisks(app).size());

        // an app ignored again replaces its entry, also behind a file risk, which has no package
        RiskInfo installed = risk(AppTests.install(app, "com.example.ignored1", "t", "x").getPath(), 4, true);
        installed.isApp = true;
        installed.pkgName = "com.example.ignored1";
        // Saved twice, the app keeps a single entry, so y.apk plus the app give a count of 2.
        store.saveIgnoredRisk(app, installed);
        store.saveIgnoredRisk(app, installed);
        assertEquals(2, store.loadIgnoredRisks(app).size());
    }

    @Test
    public void theCloudScansInstalledAppsAndStorageWhenOnlineAndAllowed() {
        // Types 16 and 32, the installed-app and storage scans in AntivirusServiceTest, are
        // allowed to use the cloud, while type 1 is not.
        assertTrue(ScanPolicy.shouldScan(app, 16));
        assertTrue(ScanPolicy.shouldScan(app, 32));
        assertFalse(ScanPolicy.shouldScan(app, 1));

        // Setting cloud_scan to false stops the cloud. It is set back to true so the check below
        // turns on the network alone.
        PrefsManager.getInstance().putBoolean3(app, "imconfg", "cloud_scan", false);
        assertFalse(ScanPolicy.shouldScan(app, 16));
        PrefsManager.getInstance().putBoolean3(app, "imconfg", "cloud_scan", true);

        // With no active network there is no cloud scan, even though the setting allows it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ScanPolicy.shouldScan(app, 16));
    }
}
