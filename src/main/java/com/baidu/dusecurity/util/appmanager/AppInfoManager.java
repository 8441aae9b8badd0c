/*
 * Builds AppInfo2 records from PackageManager data, either for one package looked up by name or
 * for every installed package not flagged as a system app. Each lookup gets a PackageInfo and
 * passes it to buildAppInfo, which copies the label, package name, version name and version code
 * and takes the install time from the apk file on disk. A lookup of an unknown name returns a
 * blank AppInfo2, never null.
 */
package com.baidu.dusecurity.util.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.dusecurity.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppInfoManager {
    private Context context;
    public PackageManager packageManager;

    public AppInfoManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    /**
     * installTime is first set from firstInstallTime and then overwritten below with the apk
     * file's modification time. The version code is stored in flags.
     */
    private AppInfo2 buildAppInfo(PackageInfo packageInfo, boolean withIcon) {
        AppInfo2 appInfo2 = new AppInfo2();
        PackageManager packageManager = context.getPackageManager();
        appInfo2.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        appInfo2.packageName = packageInfo.packageName;
        appInfo2.versionName = packageInfo.versionName;
        appInfo2.flags = packageInfo.versionCode;
        appInfo2.installTime = packageInfo.firstInstallTime;
        String str = packageInfo.applicationInfo.sourceDir;
        // Fall back to a guessed apk path when the source dir is unknown
        if (str == null) {
            str = "/data/app/" + packageInfo.packageName + "-fix.apk";
        }
        File file = new File(str);
        // File.lastModified gives 0 for a file that does not exist, so an unreadable apk path
        // leaves installTime at 0.
        appInfo2.installTime = file.lastModified();
        if (withIcon) {
            appInfo2.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
        }
        return appInfo2;
    }

    /**
     * Any exception is swallowed. A failure and a null result both become a new empty list, so
     * callers never get null.
     */
    public static List getInstalledPackageList(PackageManager packageManager) {
        List installedPackages = null;
        try {
            installedPackages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
        }
        if (installedPackages == null) {
            return new ArrayList();
        }
        return installedPackages;
    }

    /**
     * Bit value 1 of ApplicationInfo.flags is FLAG_SYSTEM.
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & 1) == 1);
    }

    /**
     * On NameNotFoundException the stack trace is logged and the blank AppInfo2 made up front is
     * returned.
     */
    public final AppInfo2 getAppInfo(String packageName) {
        AppInfo2 appInfo = new AppInfo2();
        new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appInfo = buildAppInfo(packageInfo, true);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.trace();
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Builds every record without its icon, so listing skips drawable loading for each package.
     */
    public final ArrayList getUserApps() {
        ArrayList appList = new ArrayList();
        List packageList = getInstalledPackageList(context.getPackageManager());
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo appInfo = (PackageInfo) packageList.get(i);
                boolean b = isSystemApp(appInfo) ? false : true;
                if (b) {
                    appList.add(buildAppInfo(appInfo, false));
                }
            }
            new StringBuilder("appList size :  ").append(appList.size()).append("allsize: ").append(packageList.size());
        }
        return appList;
    }

    /**
     * Works like getAppInfo, but loads no icon and skips the Logger.trace call when the name is
     * missing.
     */
    public final AppInfo2 getAppInfoWithoutIcon(String packageName) {
        AppInfo2 appInfo = new AppInfo2();
        new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appInfo = buildAppInfo(packageInfo, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }
}
