/*
 * Drives the core service through its binder against a loopback HTTP server started for each test.
 * The tests cover the network binder's GET and POST bodies, downloads with unique names,
 * cancelling and network-type rules, and the schedule binder's priority queue. setUp clears three
 * static instances by reflection so each test gets a fresh service, then starts the server and
 * binds DsCoreService under Robolectric. Each request carries a Result that acts as both its
 * listener and its progress callback, and whose latch opens on the first terminal outcome.
 */
package com.baidu.dscoreservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.baidu.dscoreservice.network.FileUtils;
import com.baidu.dscoreservice.network.INetWork;
import com.baidu.dscoreservice.network.http.HttpResult;
import com.baidu.dscoreservice.network.http.ICallBackStub;
import com.baidu.dscoreservice.network.http.IProgressCallBack;
import com.baidu.dscoreservice.network.http.Request;
import com.baidu.dscoreservice.schedule.IScheduleService;
import com.baidu.dscoreservice.schedule.ScheduleListenerStub;
import com.baidu.dscoreservice.schedule.ScheduleTask;
import com.baidu.security.scansdk.SdkTests;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DsCoreServiceTest {
    /**
     * Served at /file; setUp fills it from a Random seeded with 7, so every test sees the same
     * 150,000 bytes and can compare downloads byte for byte.
     */
    private static final byte[] FILE = new byte[150000];
    private Application app;
    private HttpServer server;
    private String base;
    private IDSCoreService core;

    /** Collects one request's outcome. */
    static final class Result extends ICallBackStub implements IProgressCallBack {
        /**
         * Counted down by whichever of success, cancel or error arrives; onFinish leaves it alone.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Synchronized because callbacks arrive on other threads; each entry is {current, total},
         * with speed dropped, and the tests read the last entry.
         */
        final List<long[]> progress = Collections.synchronizedList(new ArrayList<long[]>());
        /**
         * Volatile because a callback thread writes these fields and the test thread reads them.
         */
        volatile String outcome;
        volatile HttpResult result;

        private void end(String kind, HttpResult r) {
            outcome = kind;
            result = r;
            done.countDown();
        }

        @Override public void onSuccess(HttpResult r) { end("success", r); }
        @Override public void onCancel(HttpResult r) { end("cancel", r); }
        @Override public void onError(HttpResult r) { end("error", r); }
        @Override public void onFinish() { }
        @Override public void onProgress(long current, long total, long speed) { progress.add(new long[] {current, total}); }

        Result await() throws InterruptedException {
            // Fails the test when no outcome arrives within 20 seconds, so it does not hang.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each of these classes keeps a static instance; nulling them makes binding build new
        // objects instead of reusing the previous test's.
        for (Class<?> type : new Class<?>[] {DsCoreServiceImpl.class, com.baidu.dscoreservice.network.NetWorkService.class,
                com.baidu.dscoreservice.schedule.ScheduleService.class}) {
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Every test starts on Wi-Fi, which the network-type test depends on.
        SdkTests.wifi(app);
        new java.util.Random(7).nextBytes(FILE);
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool runs exchanges in parallel, so a sleeping /slow request does not hold up
        // the others the cancel and queue tests send meanwhile.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            // Paths under /slow wait 800 ms first, long enough to cancel one in flight or queue
            // others behind it; an interrupt ends the exchange without a reply.
            if (path.startsWith("/slow")) {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (path.equals("/file")) {
                body = FILE;
            } else if (path.equals("/missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            } else {
                // echoes the method, the content type and the body
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                // The reply starts with the method and Content-Type; a missing header prints as
                // null, as the GET null check expects.
                body = (exchange.getRequestMethod() + " " + type + "\n" + new String(exchange.getRequestBody().readAllBytes(), "utf-8")).getBytes("utf-8");
            }
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The service is created and bound, and queryLocalInterface returns the local
        // IDSCoreService, so calls go straight to it without parcelling.
        IBinder binder = Robolectric.buildService(DsCoreService.class).create().get().onBind(new Intent(app, DsCoreService.class));
        core = (IDSCoreService) binder.queryLocalInterface("com.baidu.dscoreservice.IDSCoreService");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private Result execute(Request request) throws Exception {
        Result result = new Result();
        // The same Result receives both the outcome and the progress reports.
        request.listener = result;
        request.progress = result;
        ((INetWork) core.getNetworkBinder()).execute(request);
        return result;
    }

    private static Request request(String url) {
        Request request = new Request();
        request.url = url;
        return request;
    }

    @Test
    public void getAndPostsOfTextBytesFormAndMultipart() throws Exception {
        Result get = execute(request(base + "/hello")).await();
        assertEquals("success", get.outcome);
        // A success carries code 1, and a GET sends no Content-Type.
        assertEquals(1, get.result.code);
        assertTrue(get.result.message.startsWith("GET null"));

        // setTextPart makes a POST whose type gains charset=utf-8, and the non-ASCII text must
        // come back intact.
        Request text = request(base + "/echo").setTextPart("ünïcode text", "text/plain");
        assertEquals("POST text/plain; charset=utf-8\nünïcode text", execute(text).await().result.message);

        Request bytes = request(base + "/echo");
        bytes.bytes = new byte[] {'a', 'b'};
        // Raw bytes go out as application/octet-stream with charset=utf-8.
        assertEquals("POST application/octet-stream; charset=utf-8\nab", execute(bytes).await().result.message);

        Request form = request(base + "/echo");
        form.formParams.put("name", "x y&z");
        // Form values are percent-encoded, with a space as %20 and & as %26, and this content type
        // carries no charset.
        assertEquals("POST application/x-www-form-urlencoded\nname=x%20y%26z", execute(form).await().result.message);

        File upload = new File(app.getFilesDir(), "up.txt");
        try (FileWriter writer = new FileWriter(upload)) {
            writer.write("file content");
        }
        // A text part plus a filePath makes a multipart body; both parts must appear, labelled
        // StringBody and File.
        Request multipart = request(base + "/echo").setTextPart("first part", "text/plain");
        multipart.filePath = upload.getPath();
        Result sent = execute(multipart).await();
        assertTrue(sent.result.message.startsWith("POST multipart/form-data; boundary="));
        assertTrue(sent.result.message.contains("type: StringBody"));
        assertTrue(sent.result.message.contains("first part"));
        assertTrue(sent.result.message.contains("type: File"));
        assertTrue(sent.result.message.contains("file content"));
        // The final progress entry is {12, 12}, the 12 bytes of the uploaded file, so the text
        // part is not counted.
        assertArrayEquals(new long[] {12, 12}, sent.progress.get(sent.progress.size() - 1));

        Result missing = execute(request(base + "/missing")).await();
        assertEquals("error", missing.outcome);
        // A 404 ends as error with code 32.
        assertEquals(32, missing.result.code);

        // a mobile network that names no APN
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        // After the switch to that network, a default request must still succeed.
        assertEquals("success", execute(request(base + "/hello")).await().outcome);
    }

    @Test
    public void aDownloadGoesToAFileWithProgressAndAUniqueName() throws Exception {
        File dir = app.getExternalFilesDir(null);
        Request first = request(base + "/file");
        // With fileName set, the body is written to that path and the result's message is the path
        // used.
        first.fileName = new File(dir, "data.bin").getPath();
        Result one = execute(first).await();
        assertEquals(1, one.result.code);
        assertEquals(first.fileName, one.result.message);
        assertArrayEquals(FILE, Files.readAllBytes(new File(first.fileName).toPath()));
        // The final progress entry is {150000, 150000}; the total is known because the server
        // sends the body length in its headers.
        assertArrayEquals(new long[] {FILE.length, FILE.length}, one.progress.get(one.progress.size() - 1));

        Request second = request(base + "/file");
        second.fileName = first.fileName;
        Result two = execute(second).await();
        // An existing target is not overwritten: the second download gets data(1).bin, numbered
        // before the extension.
        assertEquals(new File(dir, "data(1).bin").getPath(), two.result.message);
        assertArrayEquals(FILE, Files.readAllBytes(new File(two.result.message).toPath()));
        // With data.bin and data(1).bin both present, uniqueFileName given 1 returns data(2).bin.
        assertEquals(new File(dir, "data(2).bin").getPath(), FileUtils.uniqueFileName(dir.getPath(), "data.bin", 1));
    }

    @Test
    public void aRequestIsCancelledByItsIdOrRefusedOnANetworkItDoesNotAllow() throws Exception {
        Request slow = request(base + "/slow");
        Result cancelled = execute(slow);
        // Waiting 200 ms places the cancel inside the server's 800 ms sleep, while the request is
        // still in flight.
        Thread.sleep(200);
        ((INetWork) core.getNetworkBinder()).cancel(slow.requestId);
        cancelled.await();
        assertEquals("cancel", cancelled.outcome);
        assertEquals(2, cancelled.result.code);
        // A cancel by id ends as cancel with code 2 and this exact message.
        assertEquals("Canceled by handle", cancelled.result.message);

        // mobile networks only (bit 1), while on Wi-Fi (bit 2)
        Request mobileOnly = request(base + "/hello");
        mobileOnly.timeout = 2;
        Result refused = execute(mobileOnly).await();
        // Because the request's value of 2 leaves out Wi-Fi, it is refused without being sent and
        // ends as cancel with code 4.
        assertEquals("cancel", refused.outcome);
        assertEquals(4, refused.result.code);
        Request wifi = request(base + "/hello");
        // 4 is bit 2, which allows Wi-Fi, so this request goes through.
        wifi.timeout = 4;
        assertEquals("success", execute(wifi).await().outcome);
    }

    @Test
    public void theQueueRunsHighPriorityTasksBeforeWaitingLowOnes() throws Exception {
        IScheduleService schedule = (IScheduleService) core.getScheduleBinder();
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Four tasks, each of which must end in exactly one of error, cancel or complete.
        CountDownLatch done = new CountDownLatch(4);
        List<String> ids = new ArrayList<String>();
        for (String name : new String[] {"low1", "low2", "low3", "high"}) {
            ScheduleTask task = new ScheduleTask();
            task.priority = name.equals("high") ? 1 : 0;
            task.type = 4094;
            // Every URL lies under /slow, so each task takes at least 800 ms and the later ones
            // wait in the queue.
            ids.add(schedule.addTask(base + "/slow/" + name, name, task, new ScheduleListenerStub() {
                @Override public IBinder asBinder() { return this; }
                @Override public void onStart(String id) { events.add("start " + name); }
                @Override public void onProgress(String id, int percent, long speed) { }
                @Override public void onError(String id, int code, String text) { events.add("error " + name); done.countDown(); }
                @Override public void onCancel(String id, int code, String text) { events.add("cancel " + name); done.countDown(); }
                @Override public void onComplete(String id, int code, String text) {
                    // Newlines in the echoed reply become spaces, so each event is a single
                    // string.
                    events.add("complete " + name + " " + code + " " + text.replace('\n', ' '));
                    done.countDown();
                }
            }));
        }
        Thread.sleep(100);
        // After 100 ms low3 is still waiting and is reported as scheduled under http.
        assertTrue(schedule.isTaskScheduled(ids.get(2), "http"));
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // high was added last but must start before low3, which was still waiting when high
        // arrived.
        assertTrue(events.indexOf("start high") < events.indexOf("start low3"));
        // Completion code 1, and the echo shows the task's name posted as text/x-markdown.
        assertTrue(events.contains("complete low3 1 POST text/x-markdown; charset=utf-8 low3"));
        // Eight events: one start and one end for each of the four tasks.
        assertEquals(8, events.size());
        assertFalse(schedule.isTaskScheduled(ids.get(2), "http"));
        // An https URL with a default task and a null listener gives null from addTask instead of
        // an id.
        assertEquals(null, schedule.addTask("https://127.0.0.1/", "x", new ScheduleTask(), null));
    }
}
