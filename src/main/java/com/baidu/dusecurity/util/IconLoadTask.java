/*
 * A Runnable that walks the installed packages, loads the icon of each package whose lowest flag
 * bit is clear, and posts each icon to the loader's handler. The cache write then happens on that
 * handler's thread through IconPostTask.
 */
package com.baidu.dusecurity.util;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.baidu.dusecurity.util.appmanager.AppInfoManager;

import java.util.Iterator;
import java.util.List;

final class IconLoadTask implements Runnable {
    final IconLoader loader;

    IconLoadTask(IconLoader iconLoader) {
        loader = iconLoader;
    }

    @Override
    public final void run() {
        List packageInfos = AppInfoManager.getInstalledPackageList(loader.packageManager);
        for(Iterator iterator = packageInfos.iterator(); iterator.hasNext(); ){
            PackageInfo packageInfo = (PackageInfo)iterator.next();
            // Packages with this bit set are skipped; the local name calls them system packages.
            boolean isSystem = (packageInfo.applicationInfo.flags & 1) == 1;
            if(!isSystem){
                Drawable icon = packageInfo.applicationInfo.loadIcon(loader.packageManager);
                if(icon != null){
                    String packageName = packageInfo.packageName;
                    // Posting, not writing directly, keeps every write to iconCache on the
                    // handler's thread.
                    loader.handler.post(new IconPostTask(this, icon, packageName));
                }
            }
        }
    }
}
