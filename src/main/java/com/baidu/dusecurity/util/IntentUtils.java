package com.baidu.dusecurity.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class IntentUtils {

    /**
     * Test if Intent could be handled
     *
     * @param context Context
     * @param intent  The intent to be tested
     * @return True if intent may be handled
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones startActivity
        // considers for an implicit intent.
        List<ResolveInfo> handlers = manager.queryIntentActivities(intent, PackageManager
                .MATCH_DEFAULT_ONLY);
        return handlers != null && handlers.size() > 0;
    }
}
