package com.baidu.dusecurity.module.permission.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.model.PermissionType;
import com.baidu.dusecurity.util.ViewUtils;

/**
 * Lists permission types with one margin row above them and one below. Row 0 is a margin, rows
 * 1..size are types, and row size+1 is a margin.
 */
final class PermissionTypeAdapter extends BaseAdapter {

    final PermissionTypeController owner;

    PermissionTypeAdapter(final PermissionTypeController owner) {
        this.owner = owner;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public final int getCount() {
        // For example, 4 types give 6 rows: margin 0, types 1–4, margin 5.
        return 2 + owner.types.size();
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
        return position;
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
        if (position >= 0 && position <= owner.types.size() + 1) {
            // Margin rows are inflated fresh every time and never reused.
            if (position == 0 || position == owner.types.size() + 1) {
                view = owner.inflater.inflate(R.layout.permission_margin, null);
            } else {
                position--;
                // A recycled view is reused only if it is a type row. Margin rows have no
                // perm_name.
                if (convertView == null) {
                    view = owner.inflater.inflate(R.layout.permission_main_list_item, null);
                } else if (convertView.findViewById(R.id.perm_name) == null) {
                    view = owner.inflater.inflate(R.layout.permission_main_list_item, null);
                } else {
                    view = convertView;
                }

                TextView nameView = (TextView) view.findViewById(R.id.perm_name);
                TextView labelView = (TextView) view.findViewById(R.id.perm_glabel);
                ImageView iconView = (ImageView) view.findViewById(R.id.perm_icon);

                PermissionType type = (PermissionType) owner.types.get(position);
                PermissionManager manager = owner.activity.permissionManager;
                // The shown title comes from the manager, looked up by the type name.
                nameView.setText(manager.getPermissionTitle(owner.activity.getApplicationContext(), type.name));
                // "%%" is replaced by the number of items filed under this type.
                String text = owner.activity.getResources().getString(R.string.privacy_advisor_apk_nums).replace("%%", "" + type.items.size());
                labelView.setText(" " + text);
                // The icon and its size are set on every bind, because a recycled row still holds
                // the previous type's settings.
                iconView.setImageDrawable(owner.activity.permissionManager.getIcon(type.name));
                ViewUtils.setPermissionIconSize(iconView, owner.activity.getResources());
            }
        } else {
            view = null;
        }

        return view;
    }
}
