/*
 * Click listener that calls PermissionMainPageActivity.showChooser on each click.
 * MainPageToggleClickListener makes the same call on its branch that is reported as "dismiss".
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;

final class MainPageDismissClickListener implements View.OnClickListener {

    final PermissionMainPageActivity activity;

    MainPageDismissClickListener(PermissionMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showChooser();
    }

}
