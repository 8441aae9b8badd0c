package com.baidu.dusecurity.module.antivirus.model.progress;

import android.content.Context;

import com.baidu.dusecurity.util.NetworkUtils;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;

public class ScanPolicy {
    private static final String TAG = ScanPolicy.class.getSimpleName();

    /**
     * Gate checked before scanning. Callers also need a network connection.
     */
    public static boolean shouldScan(Context context, int strategy) {
        // with cloud scan turned off only a strategy of 0 may go on
        if (!PrefsManager.getInstance().getBoolean2(context, "imconfg", "cloud_scan", true) && (strategy & 0) != strategy) {
            return false;
        }
        if (!NetworkUtils.isConnected(context)) {
            return false;
        }
        // Only strategies built from bits 16 and 32 (installed apps, files on storage) scan.
        if ((strategy & 48) != strategy) {
            return false;
        }
        return true;
    }
}
