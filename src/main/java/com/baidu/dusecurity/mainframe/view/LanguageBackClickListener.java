/*
 * Back button on the language screen that behaves the same as the system Back key, by calling the
 * activity's onBackPressed.
 */
package com.baidu.dusecurity.mainframe.view;

import android.view.View;

/**
 * 返回按钮点击监听
 */
final class LanguageBackClickListener implements View.OnClickListener {

    /**
     * 父级视图
     */
    final LanguageActivity activity;

    LanguageBackClickListener(LanguageActivity activity) {
        this.activity = activity;
    }

    /**
     * 事件监听
     * @param v 视图对象
     */
    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
