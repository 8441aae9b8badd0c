package com.baidu.dusecurity.module.permission.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.appmanager.AppInfo2;

import java.util.ArrayList;

/**
 * Lists the apps with one margin row above them and one below. Row 0 is a margin, rows 1..size are
 * apps, and row size+1 is a margin.
 */
final class PermissionListAdapter extends BaseAdapter {

    final PermissionMainController owner;

    PermissionListAdapter(PermissionMainController controller) {
        this.owner = controller;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public final int getCount() {
        // For example, 3 apps give 5 rows: margin 0, apps 1–3, margin 4.
        return 2 + owner.appList.size();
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
        return (long)position;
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
        // Any position beyond the bottom margin returns null.
        if (position >= 0 && position <= owner.appList.size() + 1) {
            // Margin rows are inflated fresh every time and never reused.
            if (position == 0 || position == owner.appList.size() + 1) {
                view = owner.inflater.inflate(R.layout.permission_margin, null);
            } else {
                position--;
                // A recycled view is reused only if it is an app row. Margin rows have no
                // perm_name, so they force a new inflate.
                if (convertView == null) {
                    view = owner.inflater.inflate(R.layout.permission_main_list_item, null);
                } else if (convertView.findViewById(R.id.perm_name) == null) {
                    view = owner.inflater.inflate(R.layout.permission_main_list_item, null);
                } else {
                    view = convertView;
                }

                TextView nameView = (TextView)view.findViewById(R.id.perm_name);
                TextView labelView = (TextView)view.findViewById(R.id.perm_glabel);
                ImageView iconView = (ImageView)view.findViewById(R.id.perm_icon);
                // Resets to the default icon first, so a recycled row never shows the previous
                // app's icon while its own is missing.
                iconView.setImageResource(R.drawable.ic_dusecurity_default_program_40);

                AppInfo2 info = (AppInfo2)owner.appList.get(position);
                nameView.setText(info.label);
                // "%%" in the string is replaced by the size of this package's list in appMap.
                // Every listed package needs an entry there, or this throws.
                labelView.setText(" " + owner.activity.getResources().getString(R.string.privacy_advisor_apk_permission_nums).replace("%%", "" + ((ArrayList)owner.appMap.get(info.packageName)).size()));

                // Icons are taken in this order: the one already on AppInfo2, then the cached
                // drawable, then a background load. The tag marks which package this ImageView
                // now shows. IconApplyTask checks it before setting a loaded icon.
                iconView.setTag(info.packageName);
                if (info.getIcon() != null) {
                    iconView.setImageDrawable(info.getIcon());
                } else {
                    Drawable icon = ViewUtils.getCachedDrawable(owner.activity.getApplicationContext(), info.packageName);
                    if (icon != null) {
                        info.setIcon(icon);
                        iconView.setImageDrawable(icon);
                    } else {
                        // No load starts while the list moves. When scrolling stops, the adapter
                        // is notified, so visible rows are bound again and start their loads then.
                        if (!owner.scrolling) {
                            owner.imageLoader.executeHighPriority(new IconLoadTask(owner, info, iconView));
                        }
                    }
                }
            }
        } else {
            view = null;
        }

        return view;
    }
}
