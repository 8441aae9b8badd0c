/*
 * Caches app icons per package name as SoftReferences, so the garbage collector may drop them
 * under memory pressure. getIcon reads the cache and reloads from PackageManager on a miss. The
 * loadTask Runnable warms the cache through IconLoadTask and IconPostTask, which write on the
 * handler created here.
 */
package com.baidu.dusecurity.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.baidu.dusecurity.util.threads.ThreadPool;
import com.baidu.dusecurity.util.threads.ThreadPoolHolder;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class IconLoader {
    private Context context;
    /**
     * Maps each package name to a SoftReference to its Drawable. Both getIcon and IconPostTask
     * write to it.
     */
    HashMap iconCache;
    PackageManager packageManager;
    /**
     * Bound to the Looper of the thread that first calls getInstance.
     */
    Handler handler;
    private ThreadPool cacheStrategy;
    private static IconLoader instance;
    public Runnable loadTask = new IconLoadTask(this);

    private IconLoader(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.iconCache = new HashMap();
        handler = new Handler();
        this.cacheStrategy = ThreadPoolHolder.sInstance;
    }

    /**
     * Only the first caller's context is kept.
     */
    public static IconLoader getInstance(Context context){
        synchronized (BroadcastReceiverManager.class){
            if(instance == null){
                instance = new IconLoader(context);
            }
        }
        return instance;
    }

    /**
     * A cached entry whose icon was collected is treated as a miss. The icon is then reloaded and
     * cached again.
     */
    public final Drawable getIcon(String packageName){
        // First find out if we already have an icon
        Drawable icon = null;

        Object o = iconCache.get(packageName);
        // If we have a soft reference get the icon
        if (o != null) {
            SoftReference ref = (SoftReference) o;
            icon = (Drawable)ref.get();
        }

        if (icon == null) {
            // Load up our package info
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(packageName, 0);
                icon = info.applicationInfo.loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not installed, the method returns null and caches nothing.
                e.printStackTrace();
            }

            // Cache the loaded icon
            if(icon != null && icon != null){
                SoftReference ref = new SoftReference<Drawable>(icon);
                iconCache.put(packageName, ref);
            }
        }
        return icon;
    }
}
