/*
 * Static entry points for cloud sync: checking for a cloud engine library update, reporting the
 * native engine version, and uploading cached scan results. The synchronized methods share the
 * class lock, so an update check and an upload never run at the same time.
 */
package com.baidu.security.scansdk.core;

import android.content.Context;

import com.baidu.security.acs.AcsNative;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.db.ScanCache;
import com.baidu.security.scansdk.network.engine.CloudScanEngine2;

import java.util.Map;

/**
 * 云引擎更新帮助类，包括云引擎更新和扫描结果提交
 */
public class CloudSyncHelper {
    /**
     * 检查云引擎是否有新版本
     */
    synchronized public static int checkForUpdate(Context context) {
        return new CloudScanEngine2(context, null).updateEngineLibrary(false);
    }

    public static String getAcsVersion(Context context) {
        return new AcsNative().acsVersion();
    }

    /**
     * 提交缓存中的扫描结果
     */
    synchronized public static boolean uploadPendingResults(Context context) {
        final ScanCache scanCache = ScanCache.getInstance(context);
        Map pendingResultMap = scanCache.getPendingResults();
        // An empty pending map returns true without any network call, so having nothing to send
        // counts as success.
        if (pendingResultMap.size() == 0)
            return true;
        if (new CloudScanEngine2(context, null)
                .uploadScanResult(CommonConst.buildJSONArray(context,
                        pendingResultMap.values()))) {
            // Entries are marked only after the upload reports success; on failure they stay
            // pending and are sent again on the next call.
            scanCache.markUpdated(pendingResultMap.keySet());
            return true;
        }
        return false;
    }
}
