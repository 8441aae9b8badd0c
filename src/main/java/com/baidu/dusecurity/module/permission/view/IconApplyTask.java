/*
 * Applies an icon loaded by IconLoadTask, running on the controller's handler.
 */
package com.baidu.dusecurity.module.permission.view;

import android.graphics.drawable.Drawable;

final class IconApplyTask implements Runnable {
    final IconLoadTask task;
    final Drawable drawable;

    IconApplyTask(final IconLoadTask task, final Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        // The ImageView may have been reused for another row while loading. A tag that no longer
        // matches the package drops the icon.
        if (task.imageView.getTag().equals(task.appInfo.packageName)) {
            task.appInfo.setIcon(drawable);
            task.imageView.setImageDrawable(drawable);
        }
    }
}
