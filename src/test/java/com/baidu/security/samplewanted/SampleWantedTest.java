/*
 * Tests the wanted-samples flow on fresh SDK singletons. The manager fetches the wanted virus-name
 * list from the server and stores it, and a second fetch within the hour returns nothing. With
 * Wi-Fi and mounted storage, upload gets a path-to-names map, and its callback receives only the
 * wanted names. The test then runs the started upload service by hand and checks what the server
 * received.
 */
package com.baidu.security.samplewanted;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.baidu.security.samplewanted.service.SampleWantedIntentService;
import com.baidu.security.scansdk.SdkTests;
import com.baidu.security.scansdk.common.MD5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SampleWantedTest {

    @Test
    public void theWantedListIsFetchedStoredAndAWantedSampleUploaded() throws Exception {
        // Dropping the singletons makes the manager start without a cached list or a recent fetch
        // time.
        SdkTests.newProcess();
        StandInServer server = SdkTests.server();
        Context context = RuntimeEnvironment.getApplication();
        SampleWantedManager manager = SampleWantedManager.getInstance(context);

        assertEquals(Arrays.asList("Trojan.Android.CloudSpy.a"), manager.getSampleListFromServer());
        // The fetched list is also kept, so getSampleList returns it without asking the server.
        assertEquals(Arrays.asList("Trojan.Android.CloudSpy.a"), manager.getSampleList());
        // within the hour the server isn't asked again
        assertEquals(0, manager.getSampleListFromServer().size());

        SdkTests.wifi(context);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sample = SdkTests.apk(context.getFilesDir(), "spy.apk", "cloud-malicious", "x");
        // Only the first apk's name is on the wanted list; the second's is not.
        File other = SdkTests.apk(context.getFilesDir(), "ad.apk", "cloud-highrisk", "x");
        Map<String, List<String>> samples = new HashMap<String, List<String>>();
        samples.put(sample.getPath(), Arrays.asList("Trojan.Android.CloudSpy.a"));
        samples.put(other.getPath(), Arrays.asList("Adware.Android.CloudAd.b"));
        // One-element holder, since the lambda cannot assign a local variable.
        final List[] verified = new List[1];
        manager.upload(samples, names -> verified[0] = names, 1);
        assertEquals(Arrays.asList("Trojan.Android.CloudSpy.a"), verified[0]);

        // the system's part: the upload service started with the backed-up sample
        Intent intent = shadowOf((Application) context).getNextStartedService();
        assertEquals(SampleWantedIntentService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the server has the upload as
        // soon as it returns.
        Robolectric.buildIntentService(SampleWantedIntentService.class, intent).create().handleIntent();

        assertEquals(1, server.uploads.size());
        assertEquals("Trojan.Android.CloudSpy.a", server.uploads.get(0).get("viruse_name"));
        assertEquals("com.baidu.dusecurity", server.uploads.get(0).get("pkg_name"));
        // The uploaded bytes must match the sample file exactly, and the reported MD5 must match
        // its hash.
        assertArrayEquals(Files.readAllBytes(sample.toPath()), server.uploadedFiles.get(0));
        assertEquals(MD5Util.getMD5(sample), server.uploads.get(0).get("file_md5"));
    }
}
