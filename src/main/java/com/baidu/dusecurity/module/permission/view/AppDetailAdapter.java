/*
 * Feeds the app-detail list. Row 0 is a spacer inflated from the margin layout, and each later row
 * shows one permission group from the activity's permissionInfos with its title, detail text and
 * icon. The detail text of each row is first set through the activity's toggleSection with false.
 * A click on the row's section passes the same label, arrow and group to an
 * AppDetailClickListener, which calls toggleSection with true and then schedules the activity's
 * scroll task.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.manager.PermissionManagerProvider;
import com.baidu.dusecurity.util.ViewUtils;

final class AppDetailAdapter extends BaseAdapter {

    final PermissionAppDetailActivity activity;

    AppDetailAdapter(PermissionAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // One extra row for the leading spacer, so an empty permissionInfos still gives a count of
        // 1.
        return activity.permissionInfos.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        View rowView = null;
        // Positions outside 0..size return null. A new view is inflated on every call, so the
        // passed-in view is never reused.
        if (0 <= position && position <= activity.permissionInfos.size()) {
            if (position == 0) {
                rowView = activity.inflater.inflate(R.layout.permission_margin, null);
            } else {
                // Shift by one to skip the spacer row; for example, position 3 shows
                // permissionInfos[2].
                final int index = position - 1;
                rowView = activity.inflater.inflate(R.layout.permission_detial_app_item, null);
                rowView.setClickable(false);
                TextView bottom_label = (TextView) rowView.findViewById(R.id.perm_label_btm);
                // Only the row of the last group shows the bottom label.
                if (index == activity.permissionInfos.size() - 1) {
                    bottom_label.setVisibility(View.VISIBLE);
                } else {
                    bottom_label.setVisibility(View.GONE);
                }
                TextView titleView = (TextView) rowView.findViewById(R.id.perm_name);
                final TextView detialView = (TextView) rowView.findViewById(R.id.perm_label);
                final ImageView iconView = (ImageView) rowView.findViewById(R.id.perm_icon);
                final ImageView showButton = (ImageView) rowView.findViewById(R.id.perm_show_label);
                showButton.setVisibility(View.VISIBLE);
                final String permissionGroup = (String) activity.permissionInfos.get(index);
                titleView.setText(PermissionManager.getPermissionTitle(activity.context, permissionGroup));
                detialView.setText(PermissionManager.getPermissionDetail(activity.context, permissionGroup));
                iconView.setImageDrawable(PermissionManagerProvider.getInstance(activity.getApplicationContext())
                        .getIcon(permissionGroup));
                ViewUtils.setPermissionIconSize(iconView, activity.getResources());

                // Called with false here, while the click listener calls it with true for the same
                // label, arrow and group.
                activity.toggleSection(false, detialView, showButton, permissionGroup);
                View toggleSection = rowView.findViewById(R.id.detial_con);
                toggleSection.setOnClickListener(new AppDetailClickListener(this, detialView, showButton,
                        permissionGroup));

            }
        }
        return rowView;
    }

}
