package com.baidu.dusecurity.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

/**
 * Stores one preloaded icon on the loader's handler thread, replacing any entry already held for
 * that package.
 */
final class IconPostTask implements Runnable {
    final IconLoadTask task;
    final Drawable icon;
    final String packageName;

    IconPostTask(IconLoadTask iconLoadTask, Drawable icon, String s) {
        task = iconLoadTask;
        this.icon = icon;
        packageName = s;
    }

    @Override
    public final void run() {
        SoftReference ref = new SoftReference(icon);
        task.loader.iconCache.put(packageName, ref);
    }
}
