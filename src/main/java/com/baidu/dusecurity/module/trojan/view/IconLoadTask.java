/*
 * First half of the async icon load, run on the activity's thread pool. It loads the package's
 * drawable through ViewUtils and, when one is found, posts an IconApplyTask to the activity's
 * handler so the view is changed there.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.dusecurity.util.ViewUtils;

final class IconLoadTask implements Runnable {
    final TrojanscanfinishActivity activity;
    final String pkgName;
    final ImageView imageView;

    IconLoadTask(TrojanscanfinishActivity trojanscanfinishactivity, String s, ImageView imageview)
    {
        activity = trojanscanfinishactivity;
        pkgName = s;
        imageView = imageview;
        
    }

    public final void run()
    {
        Drawable drawable = ViewUtils.loadDrawable(activity.getApplicationContext(), pkgName);
        // A null drawable posts nothing, so the row keeps the default icon it got at bind time.
        if(drawable != null)
            activity.handler.post(new IconApplyTask(this, drawable));
    }
}
