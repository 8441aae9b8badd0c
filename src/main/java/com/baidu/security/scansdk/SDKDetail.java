/*
 * Reads the SDK version from a bundled properties asset and runs SDK initialization. sdkInit
 * starts ACSService with "check_send_init_data" and hands a background task to ThreadPoolManager.
 * That task updates the local scan library at most once, then computes signature SHA1 data for
 * installed packages. The static isRunningInit flag, guarded by the SDKDetail class lock, stops a
 * second call from starting another task while one is running.
 */
package com.baidu.security.scansdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.SHA1Util;
import com.baidu.security.scansdk.localscan.LocalScanLibUtil;
import com.baidu.security.scansdk.network.ThreadPoolManager;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;
import com.baidu.security.scansdk.service.ACSService;
import com.trustgo.common.TrustgoJni;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class SDKDetail {

    /**
     * True from the moment sdkInit schedules its task until that task finishes; within this class
     * it is read and written only under the SDKDetail class lock.
     */
    protected static boolean isRunningInit = false;

    public static String getSDKVersion(Context context) {
        Properties p = new Properties();
        InputStream is = null;
        // Stays "" if the asset cannot be opened or read; if the file lacks sdk_version,
        // getProperty yields null, which is both stored in prefs and returned.
        String version = "";
        try {
            is = context.getAssets().open("avscan_build.properties");
            p.load(is);
            version = p.getProperty("sdk_version");
            ScanConfigPrefs prefs = new ScanConfigPrefs(context);
            prefs.setSdkVersion(version);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Always returns true, even when a previous task is still running and this call does nothing
     * beyond native init.
     */
    public synchronized static boolean sdkInit(Context context) {
        TrustgoJni.initTrustgoJniNative(context);
        final Context applicationContext = context.getApplicationContext();
        final ScanConfigPrefs prefs = new ScanConfigPrefs(applicationContext);
        if (!isRunningInit) {
            isRunningInit = true;
            Intent intent = new Intent(context, ACSService.class);
            intent.setAction("check_send_init_data");
            context.startService(intent);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the update runs, so a failed update is not retried by
                    // later calls.
                    if (!prefs.isPreUpdate()) {
                        prefs.setPreUpdate(true);
                        LocalScanLibUtil.checkUpdateLibrary(applicationContext, false, false);
                    }
                    try {
                        PackageManager mPackageManager = applicationContext.getPackageManager();
                        List<PackageInfo> packageInfoList = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                        // Errors for one package are swallowed so the rest are still processed,
                        // and packages whose readApk result is empty are skipped.
                        for (int i = 0; i < packageInfoList.size(); i++) {
                            PackageInfo pi = packageInfoList.get(i);
                            try {
                                String md5 = CommonConst.readApk(pi.applicationInfo.sourceDir);
                                if (!TextUtils.isEmpty(md5)) {
                                    SHA1Util.getSigSHA1(applicationContext, md5, pi.applicationInfo.sourceDir);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    } catch (Throwable e) {
                    }
                    // These flags are set after the loop even when listing the packages failed.
                    prefs.setSigSha1InitFinish(true);
                    prefs.setSdkAlreadyInit(true);
                    // The flag is cleared under the same class lock that the synchronized static
                    // sdkInit holds, so a later call sees the task as done.
                    synchronized (SDKDetail.class) {
                        isRunningInit = false;
                    }
                }
            });
            // The SDK is marked initialized at once, before the background task has finished;
            // sigSha1InitFinish is set only by the task.
            prefs.setSdkAlreadyInit(true);
        }
        return true;
    }

    public static void setXTokenAndLcPreSdkInit(
            Context context,
            String _XToken,
            String lc) {
        // Only stores the two values in ScanConfigPrefs; nothing here starts or checks
        // initialization.
        ScanConfigPrefs prefs = new ScanConfigPrefs(context);
        prefs.setXtoken(_XToken);
        prefs.setLc(lc);
    }
}
