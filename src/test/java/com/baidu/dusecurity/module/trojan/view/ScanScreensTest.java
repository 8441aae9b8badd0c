/*
 * Runs the trojan scan screens end to end under Robolectric. Each test installs apps or storage
 * files, moves the shared state machine into a scanning state with messages, and runs the scanning
 * activity until it starts the next screen. It then builds the results activity and checks its
 * list, snackbar actions and where the back key or buttons lead. scan() fills the rows and
 * progress fields while it polls, and the tests read them only after it returns. Every wait goes
 * through SdkTests.idleUntil, so a screen that never reaches the awaited condition fails the test
 * with a timeout.
 */
package com.baidu.dusecurity.module.trojan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.dusecurity.AppTests;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.commonui.CollapsingToolbarLayout;
import com.baidu.dusecurity.mainframe.view.SlidingMenuActivity;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.scan.AntivirusService;
import com.baidu.dusecurity.module.antivirus.view.AntivirusIgnoreListActivity;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.security.scansdk.SdkTests;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    /**
     * Payload written into the installed packages. The signature database matches it, so the local
     * scan flags a package that carries it, while a package with payload "x" is flagged only if
     * the server's data knows its tag.
     */
    private static final String MALICIOUS = "DUSEC-SIG-MALICIOUS-0001";
    private Application app;
    /**
     * Snapshot of the scanning list as "title:state" strings. It is rebuilt on each poll where the
     * list is non-empty, so it keeps the last non-empty list even if the list empties before the
     * next screen starts.
     */
    private final List<String> rows = new ArrayList<String>();
    /**
     * Last non-empty text of the percent view. An empty text keeps the previous value, so the
     * final figure survives the view being cleared.
     */
    private String progress = "";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is cached statically by SdkTests, so it starts once and every test shares its
        // data.
        SdkTests.server();
    }

    /**
     * Sends the message first and then polls until the state name matches, so the wait sees this
     * message's effect. If the name never matches, idleUntil fails after 30 s.
     */
    private static void state(int message, String name) throws Exception {
        TrojanStatePublic.getInstance().SendSmMessage(message);
        SdkTests.idleUntil(() -> TrojanStatePublic.getInstance().GetCurentStateName().equals(name));
    }

    /** The home page's scan button, as far as the state machine goes. */
    private static void scanFromHome() throws Exception {
        // The second message is sent only after the first state is reached, because each state
        // call waits before returning.
        state(1114, "HomepageScanState");
        state(1201, "ScanningAppState");
    }

    /** Runs the scanning screen until it opens the next one, noting its rows (title:mark). */
    private Intent scan() throws Exception {
        // setup() takes the activity through create, start and resume before polling begins.
        TrojanscanningActivity screen = Robolectric.buildActivity(TrojanscanningActivity.class).setup().get();
        TextView percent = screen.findViewById(R.id.trojan_scanning_progress);
        SdkTests.idleUntil(() -> {
            // An empty list leaves rows as it was, so the rows of the final pass are not wiped.
            if (!TrojanScanningLayout.trojanItems.isEmpty()) {
                rows.clear();
                // The loop iterates a copy of the static list, not the list itself.
                for (Object item : new ArrayList<Object>(TrojanScanningLayout.trojanItems)) {
                    rows.add(((TrojanItem) item).title + ":" + ((TrojanItem) item).state);
                }
            }
            progress = percent.getText().length() > 0 ? percent.getText().toString() : progress;
            // Stops once any activity start is queued; peek does not consume it.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // Consumes the intent, so later peeks in the same test see only newer starts.
        return shadowOf(app).getNextStartedActivity();
    }

    private static TrojanscanfinishActivity results() throws Exception {
        TrojanscanfinishActivity screen = Robolectric.buildActivity(TrojanscanfinishActivity.class).setup().get();
        // the state machine's reply picks the look, whose entry plays out; taps before are not taken
        View header = screen.findViewById(R.id.trojanscan_finish_sticky_title_layout);
        View danger = screen.findViewById(R.id.trojan_collapsing_toolbar);
        // Since && binds tighter than ||, this waits until either the safe header or the danger
        // toolbar is shown and fully opaque.
        SdkTests.idleUntil(() -> header.isShown() && header.getAlpha() == 1 || danger.isShown() && danger.getAlpha() == 1);
        return screen;
    }

    private static View row(Activity screen, int index) {
        // getChildAt counts laid-out child views, not adapter positions, and returns null if fewer
        // rows are on screen.
        return ((RecyclerView) screen.findViewById(R.id.trojan_scan_finish_recyclerView)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View view) throws Exception {
        // The condition is already true, so the wait runs just the final idle round (50 ms, then
        // pending work) to let the click's posted work finish.
        view.performClick();
        SdkTests.idleUntil(() -> true);
    }

    @Test
    public void theScanOfAppsMarksEachAndShowsTheRisksWithTheirLevels() throws Exception {
        // One package carries the matched payload and one does not, so the scan should mark one
        // DANGEROUS and one SAFE.
        AppTests.install(app, "com.example.localbad", "scan-1", MALICIOUS);
        AppTests.install(app, "com.example.cleanapp", "scan-2", "x");
        scanFromHome();
        Intent next = scan();
        assertTrue(rows.contains("com.example.localbad:" + TrojanItemState.DANGEROUS));
        assertTrue(rows.contains("com.example.cleanapp:" + TrojanItemState.SAFE));
        // The percent text is parsed after dropping "%" and spaces: "95 %" becomes 95, which
        // passes the 90 threshold. The message shows the raw text if it fails.
        assertTrue(progress, Integer.parseInt(progress.replace("%", "").trim()) >= 90);
        assertEquals(TrojanscanfinishActivity.class.getName(), next.getComponent().getClassName());

        TrojanscanfinishActivity screen = results();
        assertEquals("com.example.localbad", text(row(screen, 0), R.id.trojan_scan_finish_riskpkg_name));
        assertEquals("Malicious", text(row(screen, 0), R.id.trojan_scan_finish_risk_level));
        // Only the flagged package appears in the results; the clean one is not listed.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.trojan_scan_finish_recyclerView)).getAdapter().getItemCount());

        // fully collapsed, the bar draws its title in the pinned toolbar
        ((AppBarLayout) screen.findViewById(R.id.trojan_appBarDangerLayout)).setExpanded(false, false);
        // The bar collapses without animation, so one idle round is enough for layout.
        SdkTests.idleUntil(() -> true);
        CollapsingToolbarLayout bar = screen.findViewById(R.id.trojan_collapsing_toolbar);
        // Reads the private currentTop field of the text helper by reflection. Renaming that field
        // makes the test throw NoSuchFieldException.
        Field baseline = bar.collapsingTextHelper.getClass().getDeclaredField("currentTop");
        baseline.setAccessible(true);
        View toolbar = screen.findViewById(R.id.toolbar);
        int[] barAt = new int[2], toolbarAt = new int[2];
        bar.getLocationInWindow(barAt);
        toolbar.getLocationInWindow(toolbarAt);
        // Title y is the bar's window y plus the helper's offset; it must fall in (toolbar top,
        // toolbar bottom]. For example, bar at 0 with offset 40 and toolbar at 24 with height 56
        // gives 40, which lies within (24, 80].
        float title = barAt[1] + baseline.getFloat(bar.collapsingTextHelper);
        assertTrue(title + " " + toolbarAt[1], title > toolbarAt[1] && title <= toolbarAt[1] + toolbar.getHeight());
    }

    @Test
    public void aRiskOnlyTheCloudFindsIsListedAndCounted() throws Exception {
        // The payload "x" is not matched locally; only the server's data for the tag
        // "cloud-malicious" can flag this package.
        AppTests.install(app, "com.example.cloudbad", "cloud-malicious", "x");
        scanFromHome();
        scan();
        TrojanscanfinishActivity screen = results();
        assertEquals("com.example.cloudbad", text(row(screen, 0), R.id.trojan_scan_finish_riskpkg_name));
        // The risk is also counted by RiskChangeManager, not just shown in the list.
        assertEquals(1, RiskChangeManager.getInstance().getRiskCount());
    }

    @Test
    public void aWhitelistedAppIsNotListedWhenTheCallbacksCrossProcesses() throws Exception {
        // Both packages carry the matched payload, yet only com.example.localbad is expected in
        // the results.
        AppTests.install(app, "com.example.trusted1", "white-1", MALICIOUS);
        AppTests.install(app, "com.example.localbad", "white-2", MALICIOUS);
        scanFromHome();
        scan();
        TrojanscanfinishActivity screen = results();
        assertEquals("com.example.localbad", text(row(screen, 0), R.id.trojan_scan_finish_riskpkg_name));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.trojan_scan_finish_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aCancelledIgnoreBringsTheRiskBackToTheHomePage() throws Exception {
        AppTests.install(app, "com.example.localbad", "unignore-1", MALICIOUS);
        scanFromHome();
        scan();
        RecyclerView list = results().findViewById(R.id.trojan_scan_finish_recyclerView);
        click(list.getChildAt(0).findViewById(R.id.trojan_btnScanFinishIgnore));
        // An ignore takes the risk out of RiskChangeManager's count.
        SdkTests.idleUntil(() -> RiskChangeManager.getInstance().getRiskCount() == 0);

        AntivirusIgnoreListActivity ignored = Robolectric.setupActivity(AntivirusIgnoreListActivity.class);
        RecyclerView ignoredList = ignored.findViewById(R.id.ignoe_list_recycler_view);
        // The ignore list fills asynchronously, so the test waits for its single row before
        // tapping.
        SdkTests.idleUntil(() -> ignoredList.getChildCount() == 1);
        click(ignoredList.getChildAt(0).findViewById(R.id.cancel_ignore_btn));
        // Cancelling the ignore must bring the count back to one.
        SdkTests.idleUntil(() -> RiskChangeManager.getInstance().getRiskCount() == 1);
    }

    @Test
    public void anIgnoredRiskCanBeUndoneAndAFailedIgnoreRetried() throws Exception {
        AppTests.install(app, "com.example.localbad", "ignore-1", MALICIOUS);
        scanFromHome();
        scan();
        TrojanscanfinishActivity screen = results();
        RecyclerView list = screen.findViewById(R.id.trojan_scan_finish_recyclerView);

        // the service's process dies before the first tap: the ignore fails and a retry is offered
        Object client = AntivirusModelFactory.getScanModel(app);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Only connections whose class has this simple name are told the service is gone;
            // other bound connections stay as they were.
            if (connection.getClass().getSimpleName().equals("AntivirusServiceConnection")) {
                connection.onServiceDisconnected(new ComponentName(app, AntivirusService.class));
            }
        }
        click(row(screen, 0).findViewById(R.id.trojan_btnScanFinishIgnore));
        // After the failed ignore, the row is still listed and the snackbar offers a retry.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Retry", text(screen.getWindow().getDecorView(), R.id.snackbar_action));

        click(screen.findViewById(R.id.snackbar_action));
        SdkTests.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Undo", text(screen.getWindow().getDecorView(), R.id.snackbar_action));
        // After the retried ignore, the model reports 1; after the undo, it reports 0.
        assertEquals(1, ((com.baidu.dusecurity.module.antivirus.model.AntivirusModel) client).getRiskCount());

        click(screen.findViewById(R.id.snackbar_action));
        SdkTests.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, ((com.baidu.dusecurity.module.antivirus.model.AntivirusModel) client).getRiskCount());

        // back leaves for the home page
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SdkTests.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getIntExtra defaults to 0, so a missing launch-type extra fails this check as well as a
        // wrong one.
        assertEquals(32, shadowOf(app).getNextStartedActivity().getIntExtra("main_launch_type", 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theSafeCardsAdvancedScanScansStorageAndAnInfectedFileIsDeleted() throws Exception {
        File storage = AppTests.mountStorage(app);
        // The infected apk sits on mounted storage, not among the installed apps, so the app scan
        // alone finds nothing.
        File infected = SdkTests.apk(storage, "game.apk", "sd-1", MALICIOUS);
        scanFromHome();
        scan();
        TrojanscanfinishActivity screen = results();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trojan_scan_finish_safe_recyclerView).getVisibility());
        // A clean app scan shows the safe list and the "Safe" sticky title.
        assertEquals("Safe", text(screen.getWindow().getDecorView(), R.id.trojanscan_finish_sticky_main_title));

        click(screen.findViewById(R.id.trojan_scan_finish_btnAdvanceScan));
        SdkTests.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // This intent is consumed here; scan() then builds a fresh scanning activity itself.
        assertEquals(TrojanscanningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        scan();
        // The storage scan's first row is titled with the file path.
        assertTrue(rows.toString(), rows.get(0).startsWith(infected.getPath()));

        screen = results();
        assertEquals("Malicious file", text(row(screen, 0), R.id.trojan_scan_finish_risk_level));
        click(row(screen, 0).findViewById(R.id.trojan_btnScanFinishUnInstall));
        // Uninstall on a file row deletes the file itself and empties the list.
        assertFalse(infected.exists());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.trojan_scan_finish_recyclerView)).getAdapter().getItemCount());

        // with the last risk gone, Done shows on the screen and leaves for the home page
        View done = screen.findViewById(R.id.trojan_scan_finish_btn_sd_done);
        SdkTests.idleUntil(() -> done.isShown() && done.getAlpha() == 1);
        int[] at = new int[2];
        done.getLocationInWindow(at);
        // The button's bottom edge (y plus height) must not pass the decor view's height, so Done
        // is fully on screen.
        assertTrue(at[1] + " " + done.getHeight(), at[1] + done.getHeight() <= screen.getWindow().getDecorView().getHeight());
        click(done);
        SdkTests.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SlidingMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backCancelsTheScanAndGoesHome() throws Exception {
        File storage = AppTests.mountStorage(app);
        // 300 files keep the storage scan running long enough for the back key to arrive mid-scan.
        for (int i = 0; i < 300; i++) SdkTests.apk(storage, "f" + i + ".apk", "many-" + i, "x");
        // after a safe app scan, its advanced scan of storage
        scanFromHome();
        // Each message is sent only after the previous state is reached, in this order.
        state(1115, "ScanningAppNoRiskState");
        state(1334, "ScanAppFinishNoRiskState");
        state(1205, "ScanAppFinishScanningSDNoRiskState");
        TrojanscanningActivity screen = Robolectric.buildActivity(TrojanscanningActivity.class).setup().get();
        // The test waits only until the list has items, so the scan has started but not finished.
        SdkTests.idleUntil(() -> !TrojanScanningLayout.trojanItems.isEmpty());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SdkTests.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
        // Cancelling during a scan leads home with launch type 16, and the state machine settles
        // in HomepageSafeState.
        assertEquals(16, next.getIntExtra("main_launch_type", 0));
        SdkTests.idleUntil(() -> TrojanStatePublic.getInstance().GetCurentStateName().equals("HomepageSafeState"));
    }

    @Test
    public void withoutTheScanServiceTheScreenDoesNotWaitForEver() throws Exception {
        AppTests.newProcess();
        // Robolectric refuses binds for this action, so the scan service can never connect.
        shadowOf(app).declareActionUnbindable("com.baidu.dusecurity.antivirus.scan.ANTIUVIRUS_PROCESS");
        scanFromHome();
        // the error cancels the scan, so the screen goes back home instead of to the results
        assertEquals(SlidingMenuActivity.class.getName(), scan().getComponent().getClassName());
    }
}
