/*
 * Second half of the async icon load. IconLoadTask posts this runnable to the activity's handler
 * with the loaded drawable. run sets the drawable on the ImageView only if the view's tag still
 * equals the package the load was started for.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.graphics.drawable.Drawable;

import com.baidu.dusecurity.util.Logger;

final class IconApplyTask implements Runnable {
    final IconLoadTask loadTask;
    final Drawable drawable;

    IconApplyTask(IconLoadTask runnable, Drawable drawable)
    {
        loadTask = runnable;
        this.drawable = drawable;
    }

    public final void run()
    {
        // 在图标刷新之前需要在判断一下图标所在的view绑定的包名是否和当前包名一样
        // 因为此时view可能已被复用并重新绑定，直接显示图标
        // 会导致某个程序居然显示为其余程序的图标
        new StringBuilder("loadAsyncApkIncon pkgName = ").append(loadTask.pkgName);
        Logger.traceEvent();
        if (loadTask.imageView.getTag().equals(loadTask.pkgName)) {
            loadTask.imageView.setImageDrawable(drawable);
        }
    }
}
