/*
 * Holds a process-wide Context in a static field. MediaFileRemover reads it, so init must run
 * before deleteFile.
 */
package com.baidu.dusecurity.util;

import android.content.Context;
import android.os.Handler;

public final class AppContext {
    public static Context context;
    private static Handler handler;

    public static void init(Context context){
        AppContext.context = context;
        // The no-argument Handler binds to the Looper of the thread that calls init.
        handler = new Handler();
    }

}
