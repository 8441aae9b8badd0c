/*
 * Drives the main screens under Robolectric: the first-run licence guide, the home page's scan,
 * safe and high-risk states with its drawer, and the settings, language and about screens. Each
 * test builds activities, clicks their views, and polls SdkTests.idleUntil until the expected text
 * or state appears. started hands back, in order, each activity the screens launch. states steps
 * the TrojanStatePublic state machine one message at a time. The home page's state is read only
 * after the activity has been paused and resumed.
 */
package com.baidu.dusecurity.mainframe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dusecurity.AppTests;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.dusecurity.module.trojan.view.TrojanHomepageLayout;
import com.baidu.security.scansdk.SdkTests;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainframeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, ahead of any activity being built.
        SdkTests.server();
    }

    /**
     * Waits until an activity has been started, then takes it off the queue, so successive calls
     * return launches in order and a second call waits for a new one.
     */
    private Intent started() throws Exception {
        SdkTests.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Throws if the id is missing or names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each message is sent only after the one before has changed the state, so it acts on the new
     * state. The wait ends only when the state name changes.
     */
    private static void states(int... messages) throws Exception {
        for (int message : messages) {
            // The name is read before sending, because the change can happen during SendSmMessage.
            String before = TrojanStatePublic.getInstance().GetCurentStateName();
            TrojanStatePublic.getInstance().SendSmMessage(message);
            SdkTests.idleUntil(() -> !TrojanStatePublic.getInstance().GetCurentStateName().equals(before));
        }
    }

    @Test
    public void theFirstStartAsksForTheLicenceThenOpensTheHomePage() throws Exception {
        // With nothing in the firstAgree preferences, the home page launches the guide instead of
        // showing itself.
        Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        Intent guideIntent = started();
        assertEquals(FirstGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, guideIntent).setup().get();
        View next = guide.findViewById(R.id.continue_btn);
        // Continue stays disabled until the licence is accepted.
        assertFalse(next.isEnabled());

        guide.findViewById(R.id.agreementinfo).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        // The licence text arrives after the dialog opens, so the message is polled until it holds
        // at least 800 characters.
        SdkTests.idleUntil(() -> text(licence.getWindow().getDecorView(), R.id.common_alert_dialog_message).length() >= 800);
        licence.findViewById(R.id.common_alert_dialog_positive).performClick();
        assertFalse(licence.isShowing());

        // accepting the licence ticks the box; the box can be unticked and ticked again
        assertTrue(next.isEnabled());
        guide.findViewById(R.id.wel_check_agreement).performClick();
        assertFalse(next.isEnabled());
        guide.findViewById(R.id.wel_check_agreement).performClick();
        assertTrue(next.isEnabled());
        // Continue opens the home page with launch type 64 and stores agree as true.
        next.performClick();
        Intent home = started();
        assertEquals(SlidingMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(64, home.getIntExtra("main_launch_type", 0));
        assertTrue(app.getSharedPreferences("firstAgree", 0).getBoolean("agree", false));
    }

    @Test
    public void theHomePageShowsScanningSafeAndDangerAndOpensTheScreens() throws Exception {
        // Launch type 16 opens the home page directly, with no guide.
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(app, SlidingMenuActivity.class).putExtra("main_launch_type", 16)).setup();
        SlidingMenuActivity home = controller.get();
        SdkTests.idleUntil(() -> text(home.findViewById(R.id.homepage_btn_layout), R.id.middlebtn).equals("Scan"));
        assertEquals("Scan your phone for the first time", text(home.getWindow().getDecorView(), R.id.text_wording_scan));

        // The page reads Safe once these messages have run with no risk recorded.
        states(1201, 1115, 1334, 1204);
        // The page picks up the new state only on resume, so the activity is paused and resumed.
        controller.pause().resume();
        SdkTests.idleUntil(() -> text(home.getWindow().getDecorView(), R.id.middlebtn).equals("Safe"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_wording_safe).getVisibility());

        RiskInfo risk = new RiskInfo();
        risk.pkgName = "com.example.localbad";
        risk.path = "/data/app/bad.apk";
        risk.isApp = true;
        // riskType 8 is the level that a rating of 4 gives in AntivirusRulesTest.
        risk.riskType = 8;
        RiskChangeManager.getInstance().addRisk(risk);
        // Compared with the safe run, one more message is sent here, and the recorded risk turns
        // the page to High risk with a count of 1.
        states(1201, 1115, 1330, 1334, 1204);
        controller.pause().resume();
        SdkTests.idleUntil(() -> text(home.getWindow().getDecorView(), R.id.middlebtn).equals("High risk"));
        TextView details = home.findViewById(R.id.homepage_dangerous_count);
        assertEquals("1 risks found Details", details.getText().toString());

        // the details link opens the result screen, once the page has settled
        TrojanHomepageLayout page = home.findViewById(R.id.trojan_homepage_layout);
        // The link is clicked only once buttonEnabled has become true.
        SdkTests.idleUntil(() -> page.animLayout.buttonEnabled);
        Spanned link = (Spanned) details.getText();
        // The Details link is the first ClickableSpan in the text, and its onClick is called
        // directly.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(details);
        assertEquals("com.baidu.dusecurity.module.trojan.view.TrojanscanfinishActivity", started().getComponent().getClassName());

        // the menu opens the drawer, whose rows open their screens
        shadowOf(app).clearNextStartedActivities();
        // Earlier launches were cleared just above, so started() below returns the one this menu
        // row makes.
        home.findViewById(R.id.main_menu_layout).performClick();
        DrawerLayout drawer = home.findViewById(R.id.main_drawer_layout);
        // Robolectric draws nothing, so the slide's computeScroll is run here
        SdkTests.idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(home.findViewById(R.id.navigation_view));
        });
        // Row 0 is settings. The drawer closes before that screen starts, so the wait for it to
        // close comes first.
        home.OnMenuItemClick(((ViewGroup) home.findViewById(R.id.navigation_view)).getChildAt(0));
        SdkTests.idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(home.findViewById(R.id.navigation_view));
        });
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theScanButtonOpensTheScanningScreen() throws Exception {
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(app, SlidingMenuActivity.class).putExtra("main_launch_type", 16)).setup().get();
        SdkTests.idleUntil(() -> text(home.getWindow().getDecorView(), R.id.middlebtn).equals("Scan"));
        home.findViewById(R.id.trojan_homepagebtn_img).performClick();
        assertEquals("com.baidu.dusecurity.module.trojan.view.TrojanscanningActivity", started().getComponent().getClassName());
        assertTrue(TrojanStatePublic.getInstance().GetCurentStateName().contains("Scanning"));
    }

    @Test
    public void settingsSwitchTheAutoUpdateCountTheIgnoredAndOpenTheirScreens() throws Exception {
        // One app is installed and scanned, and its first result is ignored, so settings shows a
        // count of 1 ignored.
        AppTests.install(app, "com.example.localbad", "ignored-1", "DUSEC-SIG-MALICIOUS-0001");
        AntivirusModel model = AppTests.connect(app);
        model.updateRisk(AppTests.scanApps(model).get(0), true, true);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1 ignored", text(settings.getWindow().getDecorView(), R.id.ignore_list_detail));
        assertEquals("English", text(settings.getWindow().getDecorView(), R.id.lan_current));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // An alarm is already scheduled before any click. Each click then toggles auto update,
        // cancelling the alarm and then scheduling it again.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        settings.findViewById(R.id.setting_auto_update).performClick();
        assertFalse(SettingsStore.isAutoUpdate(app));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        settings.findViewById(R.id.setting_auto_update).performClick();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // The rows are the auto-update row's siblings: child 2 opens the ignore list and child 4
        // opens the language screen.
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.setting_auto_update).getParent();
        settings.OnItemClick(rows.getChildAt(2));
        assertEquals("com.baidu.dusecurity.module.antivirus.view.AntivirusIgnoreListActivity", started().getComponent().getClassName());
        settings.OnItemClick(rows.getChildAt(4));
        assertEquals(LanguageActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aLanguageChosenIsSavedAppliedAndTheScreensReopened() throws Exception {
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ViewGroup rows = languages.findViewById(R.id.language_con);
        // Row 0 is selected while English is the current language.
        assertTrue(rows.getChildAt(0).isSelected());
        // Choosing row 1 saves zh_CN and applies it to the resources at once. It restarts settings
        // with launch type 256 and finishes the language screen.
        languages.OnItemClick(rows.getChildAt(1));
        assertEquals(Locale.SIMPLIFIED_CHINESE, SettingsStore.getLanguage2(app));
        assertEquals(Locale.SIMPLIFIED_CHINESE, languages.getResources().getConfiguration().locale);
        Intent settings = started();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(256, settings.getIntExtra("main_launch_type", 0));
        assertTrue(languages.isFinishing());

        // the screens reopened read in Chinese, and in English once it is chosen again
        SettingActivity chinese = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals("设置", text(chinese.getWindow().getDecorView(), R.id.setting_back));
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        again.OnItemClick(((ViewGroup) again.findViewById(R.id.language_con)).getChildAt(0));
        // started() returns the settings intent that the second choice launched.
        SettingActivity english = Robolectric.buildActivity(SettingActivity.class, started()).setup().get();
        assertEquals("Settings", text(english.getWindow().getDecorView(), R.id.setting_back));
    }

    @Test
    public void aboutShowsTheVersionTheLicenceAndThePolicy() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", text(about.getWindow().getDecorView(), R.id.about_version));
        about.findViewById(R.id.about_user_agreement).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertEquals("License agreement", text(licence.getWindow().getDecorView(), R.id.common_alert_dialog_title));
        // The licence dialog is closed first, so getLatestDialog below returns the policy dialog.
        licence.dismiss();
        about.findViewById(R.id.about_user_policy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        // The policy text is filled in after the dialog opens, so its opening words are polled.
        SdkTests.idleUntil(() -> text(policy.getWindow().getDecorView(), R.id.common_alert_dialog_message).startsWith("DU Security privacy policy"));
    }
}
