/*
 * Loads one app's icon away from the posting thread. It then hands the icon to IconApplyTask
 * through the controller's handler, so the ImageView is touched only where that handler runs.
 */
package com.baidu.dusecurity.module.permission.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.appmanager.AppInfo2;

final class IconLoadTask implements Runnable {
    final PermissionMainController owner;
    final AppInfo2 appInfo;
    final ImageView imageView;

    IconLoadTask(final PermissionMainController owner, final AppInfo2 appInfo, final ImageView imageView) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        Drawable icon = ViewUtils.loadDrawable(owner.activity.getApplicationContext(), appInfo.packageName);
        // When loading yields null, nothing is posted and the row keeps its current image.
        if (icon != null) {
            owner.handler.post(new IconApplyTask(this, icon));
        }
    }
}
