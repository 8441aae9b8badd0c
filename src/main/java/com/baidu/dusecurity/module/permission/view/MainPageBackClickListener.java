/*
 * Click listener that forwards each click to the main page activity's onBackPressed, so a view has
 * the same effect as the back key.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;

final class MainPageBackClickListener implements View.OnClickListener {

    final PermissionMainPageActivity activity;

    MainPageBackClickListener(PermissionMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

}
