/*
 * Tests the permission advisor against packages installed into Robolectric's package manager.
 * setUp waits for the PermissionManager to load, then installs three apps, each followed by an
 * ACTION_PACKAGE_ADDED broadcast. The tests read the main page's category and app lists, the
 * category and app detail screens, and the manager's groupPackages map and groupList. Apps are
 * removed the same way to watch lists shrink and detail screens close. Install times are set as
 * each app's APK file modification time, and the newest-first lists follow those times.
 */
package com.baidu.dusecurity.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.manager.PermissionManagerProvider;
import com.baidu.dusecurity.module.permission.model.PermissionEvents2;
import com.baidu.dusecurity.module.permission.view.PermissionAppDetailActivity;
import com.baidu.dusecurity.module.permission.view.PermissionMainPageActivity;
import com.baidu.dusecurity.module.permission.view.PermissionTypeDetailActivity;
import com.baidu.dusecurity.util.appmanager.AppInfo2;
import com.baidu.security.scansdk.SdkTests;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionAdvisorTest {
    private Application app;
    private PermissionManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = PermissionManagerProvider.getInstance(app);
        // Installs happen only after packagesLoaded is set, so they arrive after the manager's
        // first load.
        SdkTests.idleUntil(() -> manager.packagesLoaded);
        // Install times in seconds: Atlas 1000, Camera Fun 2000, Zebra Notes 3000; Camera Fun and
        // Atlas both ask for the camera.
        install("com.example.camerafun", "Camera Fun", 2000, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        install("com.example.atlasmaps", "Atlas", 1000, "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA");
        install("com.example.zebranote", "Zebra Notes", 3000, "android.permission.READ_CONTACTS");
    }

    /** Installs a user app as the system does: the package, then PACKAGE_ADDED (or another action). */
    private void install(String pkg, String label, long installed, String... permissions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        apk.createNewFile();
        // The empty file only carries a modification time; installed is in seconds and
        // setLastModified takes milliseconds, so 2000 becomes 2000000.
        apk.setLastModified(installed * 1000);
        info.applicationInfo.sourceDir = apk.getPath();
        // The package is in the package manager before the broadcast announces it.
        shadowOf(app.getPackageManager()).installPackage(info);
        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    private void broadcast(String action, String pkg) throws Exception {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        SdkTests.idleUntil(() -> true);
    }

    private void uninstall(String pkg) throws Exception {
        shadowOf(app.getPackageManager()).removePackage(pkg);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
        // Waits until the manager has dropped the package from groupPackages, so callers see the
        // removal.
        SdkTests.idleUntil(() -> !manager.groupPackages.containsKey(pkg));
    }

    /** The list's rows past the margin, as "name label". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Starts at position 1 to skip the margin at 0, and skips rows with no perm_name. Name and
        // label are joined with no separator, so "Camera" and " 2 apps" give "Camera 2 apps".
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row for each position, so rows the
            // ListView has not laid out are read too.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.perm_name) != null) {
                String label = row.findViewById(R.id.perm_glabel) != null
                        ? ((TextView) row.findViewById(R.id.perm_glabel)).getText().toString() : "";
                rows.add(((TextView) row.findViewById(R.id.perm_name)).getText() + label);
            }
        }
        return rows;
    }

    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // Takes the activity start the last click recorded and checks its target before building
        // that screen from the same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        SdkTests.idleUntil(() -> true);
        return activity;
    }

    @Test
    public void theMainPageListsTheCategoriesThenTheAppsAToZ() throws Exception {
        PermissionMainPageActivity page = Robolectric.buildActivity(PermissionMainPageActivity.class).setup().get();
        ListView types = page.findViewById(R.id.perm_type_display);
        List<String> categories = rows(types);
        // Twelve categories, where rows index 0 is Calls, 5 is Camera and 7 is Location; Camera
        // counts Camera Fun and Atlas, and Location counts Atlas.
        assertEquals(12, categories.size());
        assertEquals("Calls 0 apps", categories.get(0));
        assertEquals("Camera 2 apps", categories.get(5));
        assertEquals("Location 1 apps", categories.get(7));

        // Settings, then check_app_layout, swaps the category list for the app list and shows the
        // letter bar.
        page.findViewById(R.id.settings).performClick();
        page.findViewById(R.id.check_app_layout).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.perm_app_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.perm_type_display_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.perm_myletterlistview).getVisibility());
        // this app itself asks for the device's state and storage
        assertEquals(Arrays.asList("Atlas 2 permissions", "Camera Fun 2 permissions", "DU Security 2 permissions", "Zebra Notes 1 permissions"),
                rows((ListView) page.findViewById(R.id.perm_list_display)));

        // an app removed leaves the lists
        uninstall("com.example.atlasmaps");
        assertEquals(Arrays.asList("Camera Fun 2 permissions", "DU Security 2 permissions", "Zebra Notes 1 permissions"),
                rows((ListView) page.findViewById(R.id.perm_list_display)));
        // Camera drops from 2 apps to 1 once Atlas is gone.
        assertEquals("Camera 1 apps", rows(types).get(5));

        // the letter bar follows the list: Z jumps to Zebra Notes, and A, with no app left, stays
        ListView apps = page.findViewById(R.id.perm_list_display);
        // Index 25 is Z. With Atlas removed, the list holds Camera Fun, this app's entry and Zebra
        // Notes at positions 1 to 3, so Z selects 3.
        touchLetter(page.findViewById(R.id.perm_myletterlistview), 25);
        assertEquals(3, apps.getSelectedItemPosition());
        touchLetter(page.findViewById(R.id.perm_myletterlistview), 0);
        assertEquals(3, apps.getSelectedItemPosition());
    }

    /** Touches the letter bar's letter at index (A is 0, # is 26), once it has been drawn. */
    private void touchLetter(View bar, int index) throws Exception {
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bar's height less 32 dp is split into 27 equal slots, A to Z then #; a 1000 px bar
        // at density 1 gives slots of (1000 - 32) / 27, about 35.85 px.
        float slot = (bar.getHeight() - 32 * app.getResources().getDisplayMetrics().density) / 27;
        // Aims at the middle of the slot, 10 px below the top: index 25 in that example gives 10 +
        // 25.5 × 35.85, about 924 px.
        float y = 10 + (index + 0.5f) * slot;
        // A down followed by an up at x 5 make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        SdkTests.idleUntil(() -> true);
    }

    @Test
    public void aCategoryListsItsAppsNewestFirstUntilTheyAreGone() throws Exception {
        PermissionMainPageActivity page = Robolectric.buildActivity(PermissionMainPageActivity.class).setup().get();
        ListView types = page.findViewById(R.id.perm_type_display);
        // Position 6 is rows index 5, Camera, because rows skips the margin at position 0.
        types.performItemClick(null, 6, 6);
        PermissionTypeDetailActivity detail = open(PermissionTypeDetailActivity.class);
        assertEquals("Camera", ((TextView) detail.findViewById(R.id.sticky_main_title)).getText().toString());
        ListView apps = detail.findViewById(R.id.sticky_list_view);
        // Newest first: Camera Fun, installed at 2000 s, comes before Atlas at 1000 s.
        assertEquals(Arrays.asList("Camera Fun", "Atlas"), rows(apps));

        uninstall("com.example.camerafun");
        assertEquals(Arrays.asList("Atlas"), rows(apps));
        uninstall("com.example.atlasmaps");
        // Removing a category's last app closes its screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anAppShowsItsCategoriesAndClosesWhenItIsGone() throws Exception {
        PermissionMainPageActivity page = Robolectric.buildActivity(PermissionMainPageActivity.class).setup().get();
        page.findViewById(R.id.settings).performClick();
        page.findViewById(R.id.check_app_layout).performClick();
        ListView list = page.findViewById(R.id.perm_list_display);
        // Position 1 is the first app after the margin: Atlas in A-to-Z order.
        list.performItemClick(null, 1, 1);
        ActivityController<PermissionAppDetailActivity> controller = Robolectric.buildActivity(
                PermissionAppDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PermissionAppDetailActivity detail = controller.get();
        assertEquals("Atlas", ((TextView) detail.findViewById(R.id.sticky_main_title)).getText().toString());
        // The description keeps its leading space, the same form the list rows add after names.
        assertEquals(" 2 permissions", ((TextView) detail.findViewById(R.id.sticky_des_title)).getText().toString());
        ListView categories = detail.findViewById(R.id.sticky_list_view);
        assertEquals(Arrays.asList("Camera", "Location"), rows(categories));
        // The adapter builds a fresh row for position 1, Camera; the click and the check act on
        // this row rather than on one inside the list.
        View row = categories.getAdapter().getView(1, null, categories);
        row.findViewById(R.id.detial_con).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.perm_label).getVisibility());

        // back from elsewhere after the app was removed, the screen closes
        controller.pause();
        // Removed with no broadcast, so only the screen's own check on resume can notice it.
        shadowOf(app.getPackageManager()).removePackage("com.example.atlasmaps");
        controller.resume();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theManagerFilesEachAppUnderTheCategoriesItAsksFor() throws Exception {
        List<String> events = new ArrayList<String>();
        // Each event is recorded as "event data extra", so the test can look for one exact event.
        manager.addListener((event, data, extra) -> events.add(event + " " + data + " " + extra));
        install("com.example.nothing", "Nothing", 4000, "android.permission.INTERNET");
        // An app asking only for INTERNET falls in no category and is not filed, so groupList
        // keeps its four apps: the three installed ones and this app's own.
        assertFalse(manager.groupPackages.containsKey("com.example.nothing"));
        assertEquals(4, manager.groupList.size());
        // several permissions of one category count once
        install("com.example.spyphone", "Spy", 5000, "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG");
        // CALL_PHONE and READ_CALL_LOG both map to phone, which is listed once.
        assertEquals(Arrays.asList("phone"), manager.groupPackages.get("com.example.spyphone"));
        assertEquals(Arrays.asList("Atlas", "Camera Fun", "DU Security", "Spy", "Zebra Notes"), labels(manager.groupList));

        // an update that asks for more tells only what it gained
        events.clear();
        install("com.example.zebranote", "Zebra Notes", 3000, "android.permission.READ_CONTACTS", "android.permission.CAMERA");
        assertTrue(events.toString(), events.contains(PermissionEvents2.ACTION_PERMISSIONS_ADDED + " [camera] com.example.zebranote"));
        // The app's existing category stays first, and the new one is added after it.
        assertEquals(Arrays.asList("contacts", "camera"), manager.groupPackages.get("com.example.zebranote"));

        // a package removed on its way to being replaced stays
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.zebranote"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        SdkTests.idleUntil(() -> true);
        // EXTRA_REPLACING set to true marks the removal as part of an update, so the package keeps
        // its categories.
        assertTrue(manager.groupPackages.containsKey("com.example.zebranote"));

        // an app that only reads SMS is filed under Messages
        install("com.example.smsreader", "Sms Reader", 6000, "android.permission.READ_SMS");
        assertEquals(Arrays.asList("sms"), manager.groupPackages.get("com.example.smsreader"));
    }

    private static List<String> labels(List apps) {
        List<String> labels = new ArrayList<String>();
        // The list is raw, so each element is cast to AppInfo2 to read its label.
        for (Object app : apps) labels.add(((AppInfo2) app).label);
        return labels;
    }
}
