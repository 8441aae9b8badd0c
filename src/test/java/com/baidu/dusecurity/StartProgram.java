/*
 * Builds the app's launcher activity under Robolectric with native graphics, then any screens
 * asked for by name, and writes each drawn window to a PNG file. start finds the launcher activity
 * by resolving a MAIN/LAUNCHER intent within the app's own package and builds it with that same
 * intent. It then builds each screen named in the screens system property without an intent. save
 * draws each one's decor view into a bitmap and compresses it.
 */
package com.baidu.dusecurity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.dusecurity.mainframe.view.AboutActivity;
import com.baidu.dusecurity.mainframe.view.FirstGuideActivity;
import com.baidu.dusecurity.mainframe.view.LanguageActivity;
import com.baidu.dusecurity.mainframe.view.SettingActivity;
import com.baidu.dusecurity.module.antivirus.view.AntivirusIgnoreListActivity;
import com.baidu.dusecurity.module.antivirus.view.UpdateLibraryActivity;
import com.baidu.dusecurity.module.permission.view.PermissionMainPageActivity;
import com.baidu.security.scansdk.SdkTests;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric (not a test; the README gives its command): the launcher
 * activity as the launcher starts it, behind the signature check through TestApplication, with
 * the stand-in server running. It saves target/home.png, and a picture of each screen named in
 * -Dscreens (guide, settings, language, about, permission, update, ignore).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        // Runs before any activity is built, so every screen below is set up after it.
        SdkTests.server();
        // Limiting the intent to the app's package keeps resolveActivity from picking a launcher
        // activity of another installed package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity in the package answers the launcher intent, resolveActivity returns null
        // and this dereference throws, so nothing is saved.
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.getComponentName());
        // asSubclass throws ClassCastException when the resolved class is not an Activity, and
        // gives buildActivity a typed class.
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is laid out
        // before save measures it.
        save("home", Robolectric.buildActivity(home, launcher).setup().get());
        Map<String, Class<? extends Activity>> screens = new HashMap<String, Class<? extends Activity>>();
        screens.put("guide", FirstGuideActivity.class);
        screens.put("settings", SettingActivity.class);
        screens.put("language", LanguageActivity.class);
        screens.put("about", AboutActivity.class);
        screens.put("permission", PermissionMainPageActivity.class);
        screens.put("update", UpdateLibraryActivity.class);
        screens.put("ignore", AntivirusIgnoreListActivity.class);
        // With no property, the empty default splits to one empty name that matches no key, so
        // only home.png is written. For example, -Dscreens=about,foo saves about.png and skips
        // foo, and a name given twice overwrites its own file.
        for (String name : System.getProperty("screens", "").split(",")) {
            if (screens.containsKey(name)) save(name, Robolectric.buildActivity(screens.get(name)).setup().get());
        }
    }

    /**
     * The bitmap takes the decor view's laid-out size, and createBitmap throws on a width or
     * height of zero, so the screen must already be laid out.
     */
    private static void save(String name, Activity screen) throws Exception {
        SdkTests.idleUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist. try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
