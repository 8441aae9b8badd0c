/*
 * Reads and writes antivirus settings under one PrefsManager group: the JSON cache text, which
 * reads as empty when unset, and a mobile-network flag that defaults to false.
 */
package com.baidu.dusecurity.module.antivirus.model.cache;

import android.content.Context;

import com.baidu.dusecurity.util.shareprefs.PrefsManager;

public final class CacheSettings {
    public static void setCache(Context context, String cache) {
        PrefsManager.getInstance().putString3(context, "imconfg", "cache", cache);
    }

    public static boolean isUseMobileNetwork(Context context) {
        return PrefsManager.getInstance().getBoolean2(context, "imconfg", "use_mobile_network", false);
    }

    public static String getCache(Context context) {
        return PrefsManager.getInstance().getString2(context, "imconfg", "cache", "");
    }
}
