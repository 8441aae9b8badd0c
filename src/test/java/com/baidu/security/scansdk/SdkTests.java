package com.baidu.security.scansdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.security.scansdk.localscan.ScanTaskListener;
import com.baidu.security.scansdk.model.FileScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandInServer;

/**
 * Helpers for the scan SDK's tests: a fresh process's singletons, the main looper, test apks.
 */
public final class SdkTests {

    private static StandInServer server;

    /** The stand-in server on its port, with the data of stubs/data. */
    public static StandInServer server() throws Exception {
        if (server == null) server = StandInServer.start();
        return server;
    }

    /** Restarts the stand-in server with other data. */
    public static StandInServer server(File dataDir) throws Exception {
        stopServer();
        return server = StandInServer.start(dataDir);
    }

    /** Stops the stand-in server: the app finds nothing on its port. */
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Puts the device on Wi-Fi. */
    public static void wifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Drops the SDK's singletons, as a new process would start without them. */
    public static void newProcess() throws Exception {
        // the start's background SDK job holds the old cache and opens its database; the new
        // process begins once it is done, or two helpers would create the same tables at once
        for (;;) {
            synchronized (SDKDetail.class) {
                if (!SDKDetail.isRunningInit) break;
            }
            Thread.sleep(10);
        }
        for (String name : new String[] {"core.LocalScanEngine", "db.ScanCache", "db.CloudScanCache"}) {
            clear(Class.forName("com.baidu.security.scansdk." + name), "instance");
        }
        clear(Class.forName("com.baidu.security.samplewanted.SampleWantedManager"), "instance");
        clear(Class.forName("com.baidu.security.samplewanted.db.CacheDatabase"), "instance");
        clear(Class.forName("com.baidu.security.samplewanted.common.PreferenceManager"), "instance");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a round, until the condition holds, and one
     * round more; fails after 30 s.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A signed-looking apk of package com.baidu.dusecurity: its signature file reads "X-Test: tag"
     * (the cloud stand-in's data knows some tags), and an entry name carries the payload bytes,
     * which the signature database matches.
     */
    public static File apk(File dir, String name, String tag, String payload) throws Exception {
        return apk(dir, name, "com.baidu.dusecurity", tag, payload);
    }

    /** The same for another package name of 20 characters (the app's manifest is reused). */
    public static File apk(File dir, String name, String pkg, String tag, String payload) throws Exception {
        File file = new File(dir, name);
        byte[] manifest;
        try (ZipFile app = new ZipFile("target/dusecurity.ap_")) {
            manifest = app.getInputStream(app.getEntry("AndroidManifest.xml")).readAllBytes();
        }
        byte[] from = "com.baidu.dusecurity".getBytes("UTF-16LE"), to = pkg.getBytes("UTF-16LE");
        for (int i = 0; i + from.length <= manifest.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(manifest, i, i + from.length), from)) System.arraycopy(to, 0, manifest, i, to.length);
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest);
            zip.putNextEntry(new ZipEntry("META-INF/CERT.SF"));
            zip.write(("Signature-Version: 1.0\nX-Test: " + tag + "\n").getBytes("utf-8"));
            zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
            zip.write(new byte[] {48, 0});
            zip.putNextEntry(new ZipEntry("assets/" + payload));
            zip.write(1);
        }
        return file;
    }

    /** Records a Task's callbacks. */
    public static final class Recorder implements ScanTaskListener {
        public final List<String> events = new ArrayList<String>();
        public final List<FileScanResult> results = new ArrayList<FileScanResult>();
        public volatile boolean ended;

        @Override public void onBegin() { events.add("begin"); }
        @Override public void onEnd() { events.add("end"); ended = true; }
        @Override public void onCancel() { events.add("cancel"); ended = true; }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onContinue() { events.add("continue"); }

        @Override
        public void onProgress(int index, int total, FileScanResult result) {
            events.add("progress " + index + "/" + total);
            results.add(result);
        }
    }
}
