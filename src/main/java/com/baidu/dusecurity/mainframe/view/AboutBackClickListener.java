package com.baidu.dusecurity.mainframe.view;

import android.view.View;

/**
 * 返回按钮点击事件监听
 */
final class AboutBackClickListener implements android.view.View.OnClickListener {

    /**
     * 父级视图
     */
    final AboutActivity activity;

    /**
     * 构造函数
     * @param activity 父级视图对象
     */
    AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * 按钮点击事件
     * @param v 视图对象
     */
    @Override
    public final void onClick(View v) {
        // The back button on this page behaves exactly like the system back key.
        activity.onBackPressed();
    }
}
