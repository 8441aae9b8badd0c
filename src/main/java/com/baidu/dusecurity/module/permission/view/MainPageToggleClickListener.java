/*
 * Toggles the main page chooser based on the activity's chooserShown flag. When the flag is false,
 * a click opens the chooser through openChooser; otherwise it calls showChooser. Each branch
 * reports a clickChooseBtn event tagged "show" or "dismiss" respectively.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;

import com.baidu.dusecurity.module.permission.model.PermissionEvents;
import com.baidu.dusecurity.report.EventReporter;

final class MainPageToggleClickListener implements View.OnClickListener {

    final PermissionMainPageActivity activity;

    MainPageToggleClickListener(PermissionMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.chooserShown) {
            PermissionMainPageActivity.openChooser(activity);
            EventReporter.reportEvent(activity.context, PermissionEvents.clickChooseBtn, "show");
        } else {
            activity.showChooser();
            EventReporter.reportEvent(activity.context, PermissionEvents.clickChooseBtn, "dismiss");
        }
    }

}
