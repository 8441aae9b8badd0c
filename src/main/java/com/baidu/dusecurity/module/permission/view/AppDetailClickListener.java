/*
 * Click handler for an AppDetailAdapter row. It toggles the row's detail label and arrow icon
 * through the activity's toggleSection with true. It then posts the activity's scrollTask on the
 * activity's handler to run 20 ms later instead of running it inline.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AppDetailClickListener implements View.OnClickListener {

    final AppDetailAdapter adapter;
    final TextView label;
    final ImageView icon;
    final String permission;

    AppDetailClickListener(AppDetailAdapter adapter, TextView label, ImageView icon, String permission) {
        this.adapter = adapter;
        this.label = label;
        this.icon = icon;
        this.permission = permission;
    }

    @Override
    public final void onClick(View v) {
        adapter.activity.toggleSection(true, label, icon, permission);
        adapter.activity.handler.postDelayed(adapter.activity.scrollTask, 20L);
    }

}
