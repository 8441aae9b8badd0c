package com.baidu.dusecurity.module.permission.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.model.PermissionEvents;
import com.baidu.dusecurity.module.permission.model.PermissionType;
import com.baidu.dusecurity.report.EventReporter;

import java.util.ArrayList;

/**
 * Drives the permission-type mode of the page. It lists the manager's scan results, one row per
 * type, and opens a detail screen on click.
 */
public final class PermissionTypeController implements AdapterView.OnItemClickListener {

    LayoutInflater inflater;
    ArrayList types;
    PermissionMainPageActivity activity;
    BaseAdapter adapter = new PermissionTypeAdapter(this);
    private ListView listView;

    public PermissionTypeController(PermissionMainPageActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        PermissionManager manager = this.activity.permissionManager;
        // types holds the manager's list object itself. refreshTypes re-reads the field, so a
        // newly assigned list is picked up there.
        types = manager.scanResults;
        listView = (ListView) this.activity.findViewById(R.id.perm_type_display);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    public final void refreshTypes() {
        PermissionManager manager = activity.permissionManager;
        types = manager.scanResults;
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the page to type mode by hiding the app layout. reset scrolls back to the first
     * row.
     */
    public final void showTypeList(boolean reset) {
        activity.findViewById(R.id.perm_app_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.perm_type_display_layout).setVisibility(View.VISIBLE);
        refreshTypes();
        if (reset) {
            listView.setSelection(0);
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // List row 0 is the adapter's top margin, so row 1 is types index 0. Both margin rows fall
        // outside the range check.
        position--;

        if (position >= 0 && position < types.size()) {
            PermissionType type = (PermissionType) types.get(position);
            EventReporter.reportEvent(activity.getApplicationContext(), PermissionEvents.clickTypeListItem, type.name);
            Intent intent = new Intent(activity, PermissionTypeDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen gets the type name under "name" and the type's items under "info".
            bundle.putString("name", type.name);
            bundle.putStringArrayList("info", type.items);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
