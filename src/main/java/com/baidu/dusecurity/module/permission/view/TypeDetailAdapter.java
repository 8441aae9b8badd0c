package com.baidu.dusecurity.module.permission.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.appmanager.AppInfo2;

/**
 * Lists the apps filed under one permission type. It has a top margin row but no bottom one, so
 * row 0 is the margin and rows 1..size are packages.
 */
final class TypeDetailAdapter extends BaseAdapter {

    final PermissionTypeDetailActivity activity;

    TypeDetailAdapter(final PermissionTypeDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public final int getCount() {
        // For example, 3 packages give 4 rows: margin 0, apps 1–3.
        return 1 + activity.packageNames.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters using the layout
     * parameters defined at the root of
     * the inflated XML file. See LayoutInflater for more details.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check
     *                    that this view is non-null and of an appropriate type before using.
     *                    If it is not possible to convert this view to display the correct data,
     *                    this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Any position past the last package returns null.
        if (position >= 0 && position <= activity.packageNames.size()) {
            if (position == 0) {
                view = activity.inflater.inflate(R.layout.permission_margin, null);
            } else {
                // From here on, position indexes packageNames.
                position--;
                if (convertView == null) {
                    view = activity.inflater.inflate(R.layout.permission_detial_app_item, null);
                } else if (convertView.findViewById(R.id.perm_name) == null) {
                    view = activity.inflater.inflate(R.layout.permission_detial_app_item, null);
                } else {
                    view = convertView;
                }

                view.setClickable(false);
                view.findViewById(R.id.detial_con).setBackgroundResource(R.color.white);
                TextView labelBtm = (TextView) view.findViewById(R.id.perm_label_btm);
                // Only the last app row shows the bottom label. The else branch hides it on a
                // recycled row that was last before.
                if (position == activity.packageNames.size() - 1) {
                    labelBtm.setVisibility(View.VISIBLE);
                } else {
                    labelBtm.setVisibility(View.GONE);
                }

                // findAppInfo must return an entry for every listed package, or the label line
                // throws.
                AppInfo2 info = PermissionTypeDetailActivity.findAppInfo(activity, (String) activity.packageNames.get(position));
                TextView tv1 = (TextView) view.findViewById(R.id.perm_name);
                tv1.setText(info.label);

                ImageView imageView = (ImageView) view.findViewById(R.id.perm_icon);
                PermissionTypeDetailActivity.bindAppIcon(activity, info, imageView);
            }
        } else {
            view = null;
        }

        return view;
    }
}
