/*
 * Test helpers that put the app into known states under Robolectric. newProcess clears the app's
 * and the SDK's static singletons by reflection. It first stops the old scan thread and quits the
 * trojan state machine, so nothing left running touches the new instances. install, mountStorage
 * and uninstall stand in for the package manager, storage and the system's removal broadcast.
 * connect and scanApps drive the scan model on the main looper, and antivirusService binds the
 * real AntivirusService behind a Remote, so calls to it are parcelled as if from another process.
 */
package com.baidu.dusecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.ScanActionListener;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.antivirus.model.scan.AntivirusService;
import com.baidu.security.scansdk.SdkTests;

import com.android.internal.util.StateMachine;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowParcel;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Helpers for the app's tests: a fresh process's singletons, installed packages, the scan
 * service's binding.
 */
public final class AppTests {

    /** Drops the app's and the SDK's singletons, as a new process would start without them. */
    public static void newProcess() throws Exception {
        SdkTests.newProcess();
        Class<?> manager = Class.forName("com.baidu.dusecurity.module.antivirus.model.scan.AntivirusManager");
        // The instance is null when no earlier test created a manager, and then there is no thread
        // to stop.
        Object old = get(manager, "instance");
        if (old != null) {
            Field running = manager.getDeclaredField("running");
            running.setAccessible(true);
            // The running flag is cleared and the thread interrupted, so the old scan thread is
            // told to stop before its manager is dropped below.
            running.set(old, false);
            ((Thread) get(manager, old, "scanThread")).interrupt();
        }
        Object states = get(Class.forName("com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic"), "sInstance");
        // The state machine is read twice: once to check it is set, then to quit it at once.
        if (states != null && get(states.getClass(), states, "mTrojanSm") != null) {
            ((StateMachine) get(states.getClass(), states, "mTrojanSm")).quitNow();
        }
        for (String name : new String[] {"module.antivirus.model.scan.AntivirusManager", "module.antivirus.model.scan.AntivirusClient",
                "util.appmanager.AppManager", "util.BroadcastReceiverManager", "util.ReceiverRegistry", "util.IconLoader",
                "module.antivirus.model.whitelist.WhiteListDatabase", "module.antivirus.model.JsonIgnoredRiskStore",
                "module.antivirus.model.cache.RiskStore", "module.trojan.trojansm.TrojanStatePublic#sInstance",
                "module.trojan.trojansm.TrojanStatePublic#mHandler", "module.trojan.data.RiskChangeManager",
                "module.trojan.data.TrojanScanManager", "module.trojan.view.TrojanScanManager#sSingleTon",
                "module.permission.manager.PermissionManagerProvider", "a.NotificationReceiverRegistry"}) {
            // Appending #instance makes a bare name split into {class, instance}; a name that
            // already gives a field keeps it as field[1], and the extra part is ignored. For
            // example, util.IconLoader gives {util.IconLoader, instance}, while
            // module.trojan.trojansm.TrojanStatePublic#mHandler gives {..., mHandler, instance}.
            String[] field = (name + "#instance").split("#");
            Field f = Class.forName("com.baidu.dusecurity." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            // These are static fields, so the owner passed is null.
            f.set(null, null);
        }
        // These static collections are emptied rather than nulled, so their fields still hold the
        // same objects.
        for (String name : new String[] {"util.ActivityStack#activities", "a.SingleInstanceActivity#instances",
                "module.trojan.view.TrojanScanningLayout#trojanItems"}) {
            String[] field = name.split("#");
            Object collection = get(Class.forName("com.baidu.dusecurity." + field[0]), field[1]);
            // clear is looked up on the runtime class, so any collection type with a public clear
            // works.
            collection.getClass().getMethod("clear").invoke(collection);
        }
    }

    private static Object get(Class<?> type, String field) throws Exception {
        // A null owner reads a static field.
        return get(type, null, field);
    }

    private static Object get(Class<?> type, Object owner, String field) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Installs a user app whose apk (package name of 20 characters) is made by SdkTests.apk. */
    public static File install(Application app, String pkg, String tag, String payload) throws Exception {
        File apk = SdkTests.apk(app.getFilesDir(), pkg + ".apk", pkg, tag, payload);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.enabled = true;
        // The shadow package manager then reports an enabled user app whose source is the
        // generated apk.
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    /** Mounts the device's storage (one volume, with room on it) and returns its root. */
    public static File mountStorage(Application app) {
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // Registers root with 1000 blocks, 500 of them free and 500 available.
        ShadowStatFs.registerStats(root, 1000, 500, 500);
        return root;
    }

    /** Uninstalls the app as the system does: the package goes, then PACKAGE_REMOVED. */
    public static void uninstall(Application app, String pkg) {
        // The package is removed before the broadcast, so receivers that look it up find it gone.
        shadowOf(app.getPackageManager()).removePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    /** The app's scan model, once its binding to the scan service has arrived. */
    public static AntivirusModel connect(Application app) {
        AntivirusModel model = (AntivirusModel) AntivirusModelFactory.getScanModel(app);
        // Running the main looper's queued work delivers the service connection before the model
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return model;
    }

    /** The apps' risks that a scan of installed apps finds, in the order found. */
    public static List<RiskInfo> scanApps(AntivirusModel model) throws Exception {
        List<RiskInfo> risks = new ArrayList<RiskInfo>();
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] ended = new boolean[1];
        model.getRiskState(16, new ScanActionListener() {
            @Override public void onStateChanged(int state) { }
            // Only risks whose riskType is above 1 are collected.
            @Override public void onRiskSelected(RiskInfo risk) { if (risk.riskType > 1) risks.add(risk); }
            // onCountChanged is taken as the end of the scan.
            @Override public void onCountChanged(int id) { ended[0] = true; }
            @Override public void onProgressChanged(int id, int error) { }
            @Override public void onRangeChanged(int id, int count) { }
        });
        SdkTests.idleUntil(() -> ended[0]);
        return risks;
    }

    /**
     * Plays the system's part for AntivirusClient's bindService: the real AntivirusService,
     * created, hands over its binder.
     */
    public static ServiceController<AntivirusService> antivirusService(Application app) {
        ServiceController<AntivirusService> service = Robolectric.buildService(AntivirusService.class).create();
        Intent intent = new Intent("com.baidu.dusecurity.antivirus.scan.ANTIUVIRUS_PROCESS").setPackage(app.getPackageName());
        // Binding with this action and the app's package yields the service's binder wrapped by
        // remote, not the binder itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AntivirusService.class), remote(service.get().onBind(intent)));
        return service;
    }

    /**
     * Keyed by the real binder, so a binder sent again maps to the same Remote.
     */
    private static final Map<IBinder, IBinder> remotes = new HashMap<IBinder, IBinder>();

    /** The binder as another process sees it, one for each binder. */
    private static synchronized IBinder remote(IBinder binder) {
        // The check and put run under the class lock, so each binder gets a single Remote even
        // across threads.
        if (!remotes.containsKey(binder)) remotes.put(binder, new Remote(binder));
        return remotes.get(binder);
    }

    /**
     * Calls go through the proxy and are parcelled, and the binders a call carries (the app's
     * listeners) reach the other side the same way.
     */
    private static final class Remote extends Binder {
        private final IBinder binder;

        Remote(IBinder binder) {
            this.binder = binder;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                // Robolectric's parcel keeps each binder as an item of its buffer
                Object registry = get(ShadowParcel.class, "NATIVE_BYTE_BUFFER_REGISTRY");
                Object buffer = registry.getClass().getMethod("getNativeObject", long.class)
                        .invoke(registry, get(Parcel.class, data, "mNativePtr"));
                Object[] items = (Object[]) get(buffer.getClass(), buffer, "data");
                // an item stands at each position it takes up
                Map<Object, Object> crossed = new HashMap<Object, Object>();
                for (int i = 0; items != null && i < items.length; i++) {
                    Object value = items[i] == null ? null : get(items[i].getClass(), items[i], "value");
                    // Only plain Binders are wrapped; a Remote passes through unchanged, so no
                    // binder is wrapped twice.
                    if (value instanceof Binder && !(value instanceof Remote)) {
                        // One item fills several slots, so it is replaced once and every slot it
                        // fills gets that same new item.
                        if (!crossed.containsKey(items[i])) {
                            Constructor<?> item = items[i].getClass().getDeclaredConstructor(int.class, Object.class);
                            item.setAccessible(true);
                            // The new item keeps the old sizeBytes, so the parcel's layout is
                            // unchanged, and it holds the Remote for the listener's binder.
                            crossed.put(items[i], item.newInstance(get(items[i].getClass(), items[i], "sizeBytes"), remote((IBinder) value)));
                        }
                        items[i] = crossed.get(items[i]);
                    }
                }
            } catch (Exception e) {
                // Reflection failures become unchecked, since onTransact may only throw
                // RemoteException.
                throw new IllegalStateException(e);
            }
            // With the carried binders swapped, the call goes to the real binder, whose stub
            // unparcels it.
            return binder.transact(code, data, reply, flags);
        }
    }
}
