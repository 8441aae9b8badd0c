/*
 * Static wrappers over SignatureUpgrader for the virus signature library. Path and version lookup,
 * installing the library, setting the auto-update interval and checking for upgrades each forward
 * their arguments directly and return SignatureUpgrader's value unchanged.
 */
package com.baidu.security.scansdk.localscan;

import android.content.Context;

import com.baidu.security.scansdk.core.SignatureUpgrader;

/**
 * 本地病毒库包装器
 *
 */
public class LocalScanLibUtil {

    /**
     * These name the library update outcomes, including waiting for Wi-Fi; checkUpdateLibrary
     * passes SignatureUpgrader's int through, so callers compare it against these values.
     */
    public static final int UPDATE_SUCCESS = 1;
    public static final int UPDATE_FAIL = -1;
    public static final int UPDATE_LATEST = -2;
    public static final int UPDATE_WAIT_FOR_WIFI = -3;

    /**
     * 获取当前版本的病毒库路径
     *
     * @param context 当前的上下文
     * @return 病毒库文件的路径
     */
    public static String getCurrentLibraryPath(Context context) {
        return SignatureUpgrader.getSignaturePath(context);

    }

    /**
     * 获取当前版本号
     *
     * @param context 当前的上下文
     * @return 病毒库版本号
     */
    public static String getCurrentLibraryVersion(Context context) {
        return SignatureUpgrader.getSignatureVersionName(context);
    }

    /**
     * 初始化病毒库
     *
     * @param context 当前上下文
     */
    public static boolean initLocalScanLibrary(Context context) {
        return SignatureUpgrader.installSignatureDatabase(context);
    }

    /**
     * 设置病毒库自动更新
     *
     * @param context   当前上下文
     */
    public synchronized static void setAutoUpdate(Context context, int autoTimer) {
        // setAutoUpdate and checkUpdateLibrary are both static synchronized, so they share the
        // class lock and an interval change cannot run during an upgrade check.
        SignatureUpgrader.setUpgradeInterval(context, autoTimer);
    }

    /**
     * 检查病毒库更新
     *
     * @param context      当前上下文
     */
    public synchronized static int checkUpdateLibrary(Context context, boolean forceWifi, boolean isForceStart) {
        return SignatureUpgrader.checkUpgrade(context, forceWifi, isForceStart);
    }

    /**
     * This is not synchronized, so it can run while an update check holds the class lock.
     */
    public static boolean sigUpgraded(Context context) {
        return SignatureUpgrader.isUpgradeAvailable(context);
    }
}
