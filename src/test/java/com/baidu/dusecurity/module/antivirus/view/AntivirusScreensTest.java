/*
 * Tests the antivirus screens under Robolectric. The ignore list shows ignored risks from a scan,
 * and its cancel buttons return them to the model. The library update screen shows a status text,
 * a version line, a retry button and a mobile-data dialog, all of which follow the outcome of an
 * update. Update tests wait in two stages: first for the AsyncTask serial executor to drain, then
 * for the screen's status text. open() places that wait between create and the rest of the
 * activity lifecycle.
 */
package com.baidu.dusecurity.module.antivirus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.dusecurity.AppTests;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.cache.CacheSettings;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.security.scansdk.SdkTests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTests.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a TextView's text by id; a view of another type under that id fails the cast.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the update task's background work (AsyncTask's serial executor), then runs the
     * screen until it shows the status. Idling runs animations to their end, and Robolectric cuts
     * short the endless spin that waits for a late result.
     */
    private static void updated(UpdateLibraryActivity screen, String status) throws Exception {
        // Only one task runs at a time on this executor, in the order queued, so the count reaches
        // zero only after the update task's earlier background step is done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        SdkTests.idleUntil(() -> text(screen, R.id.update_status).equals(status));
    }

    private static UpdateLibraryActivity open(String status) throws Exception {
        // Only create() runs before the wait, so the status is reached before the screen is
        // started, resumed and made visible.
        ActivityController<UpdateLibraryActivity> screen = Robolectric.buildActivity(UpdateLibraryActivity.class).create();
        updated(screen.get(), status);
        return screen.start().resume().visible().get();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        // Reads only the rows the RecyclerView has laid out as children, not every item in its
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.ignore_list_app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theIgnoreListShowsIgnoredRisksNewestFirstAndCancelIgnoreReturnsThem() throws Exception {
        // Two packages with the same signature string give two risks of the same kind.
        AppTests.install(app, "com.example.localbad", "ignored-1", "DUSEC-SIG-MALICIOUS-0001");
        AppTests.install(app, "com.example.otherbad", "ignored-2", "DUSEC-SIG-MALICIOUS-0001");
        AntivirusModel model = AppTests.connect(app);
        for (RiskInfo risk : AppTests.scanApps(model)) {
            assertTrue(model.updateRisk(risk, true, true));
            // The 5 ms pause keeps the two ignores from sharing a timestamp, so newest-first order
            // is defined.
            Thread.sleep(5);
        }
        // Index 1 of the ignored risks of type 12 is the one the screen is expected to show at the
        // top.
        String newest = ((RiskInfo) model.getRisksByType(12).get(1)).pkgName;

        AntivirusIgnoreListActivity screen = Robolectric.setupActivity(AntivirusIgnoreListActivity.class);
        RecyclerView list = screen.findViewById(R.id.ignoe_list_recycler_view);
        SdkTests.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(newest, rows(list).get(0));
        assertEquals("Malicious", text(screen, R.id.ignore_list_risk_type));

        // Cancelling the top row's ignore leaves one item in the list and one risk counted in the
        // model, and that risk is not the newest.
        list.getChildAt(0).findViewById(R.id.cancel_ignore_btn).performClick();
        SdkTests.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, model.getRiskCount());
        assertFalse(newest.equals(((RiskInfo) model.getRisksByType(12).get(0)).pkgName));

        // After the second cancel nothing is left, so the screen hides the list, shows its empty
        // view, and the model counts no risks.
        list.getChildAt(0).findViewById(R.id.cancel_ignore_btn).performClick();
        View empty = screen.findViewById(R.id.no_ignore_content);
        SdkTests.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, model.getRiskCount());
    }

    @Test
    public void aManualUpdateTakesTheServersLibraryThenFindsItIsTheLatest() throws Exception {
        SdkTests.wifi(app);
        AppTests.connect(app);
        // The first open takes the server's library; the version line shows it as 2099.12.31, and
        // retry stays hidden after success.
        UpdateLibraryActivity screen = open("Virus library updated");
        assertEquals("Current version: 2099.12.31", text(screen, R.id.current_version));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.retry_button).getVisibility());

        // A second open against the same server finds nothing newer.
        open("Already the latest version");
    }

    @Test
    public void aFailedUpdateOffersARetryThatRunsAgain() throws Exception {
        SdkTests.wifi(app);
        AppTests.connect(app);
        // With the server stopped the update fails, and the retry button becomes visible.
        SdkTests.stopServer();
        UpdateLibraryActivity screen = open("Update failed");
        View retry = screen.findViewById(R.id.retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The server is started again before the click, so the retried update succeeds and the
        // version line changes.
        SdkTests.server();
        retry.performClick();
        updated(screen, "Virus library updated");
        assertEquals("Current version: 2099.12.31", text(screen, R.id.current_version));
    }

    @Test
    public void onMobileDataTheUpdateAsksFirst() throws Exception {
        // An active network of TYPE_MOBILE makes the screen ask before updating.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AppTests.connect(app);

        // cancel closes the screen
        UpdateLibraryActivity screen = Robolectric.setupActivity(UpdateLibraryActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_cancel).performClick();
        assertTrue(screen.isFinishing());

        // continue, remembered, updates and is not asked again
        UpdateLibraryActivity asked = Robolectric.setupActivity(UpdateLibraryActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        // Ticking remember before continue stores the choice, which CacheSettings then reports as
        // allowing mobile data.
        dialog.findViewById(R.id.remember_my_choice).performClick();
        dialog.findViewById(R.id.button_continue).performClick();
        assertFalse(dialog.isShowing());
        updated(asked, "Virus library updated");
        assertTrue(CacheSettings.isUseMobileNetwork(app));
        Robolectric.setupActivity(UpdateLibraryActivity.class);
        // A third screen opens no new dialog: the latest dialog is still the same object, compared
        // by identity.
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }
}
