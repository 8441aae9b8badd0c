/*
 * Lists the apps that hold one permission group, under a collapsing sticky header. onCreate reads
 * the group name and package names from the intent extras and matches them against the permission
 * manager's app list to build appItems. It then sorts the package names and hands the list to a
 * TypeDetailAdapter, while a StickyHeaderController animates the header. The activity stays
 * registered as a PermissionListener from onCreate to onDestroy, so uninstalls and newly added
 * permissions edit packageNames directly. A removal that arrives while paused is held in
 * dataChanged until onResume either refreshes the list or leaves the screen when the list is
 * empty.
 */
package com.baidu.dusecurity.module.permission.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.BaseActivity;
import com.baidu.dusecurity.module.permission.manager.PermissionListener;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.manager.PermissionManagerProvider;
import com.baidu.dusecurity.module.permission.model.PermissionEvents2;
import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.appmanager.AppInfo2;
import com.baidu.dusecurity.util.appmanager.AppInfoManager;

import java.util.ArrayList;
import java.util.Collections;

public class PermissionTypeDetailActivity extends BaseActivity implements PermissionListener {

    private PermissionManager permissionManager;
    LayoutInflater inflater;

    /**
     * Package names of the listed apps, re-sorted with AppNameComparator in onCreate and after
     * each package that onPermissionChanged adds.
     */
    ArrayList packageNames;
    /**
     * AppInfo2 objects for the listed packages. onCreate fills it from the permission manager, and
     * findAppInfo adds to it.
     */
    ArrayList appItems;
    BaseAdapter adapter = new TypeDetailAdapter(this);

    AppInfoManager appLoader;

    private StickyHeaderController stickyHeader;
    private String groupName;
    private boolean firstFocus = true;
    /**
     * True between onResume and onPause. List changes that arrive while it is false are deferred
     * to onResume.
     */
    private boolean resumed = false;
    /**
     * Set when an uninstall removes a listed package. onResume clears it and then refreshes the
     * list or exits.
     */
    private boolean dataChanged = false;

    // looks the package up in appItems, loads it when missing and appends the result to appItems
    static AppInfo2 findAppInfo(PermissionTypeDetailActivity activity, String packageName) {
        AppInfo2 info = null;
        if (activity.appItems != null) {
            for (Object item : activity.appItems) {
                AppInfo2 candidate = (AppInfo2) item;
                if (candidate.packageName.equals(packageName)) {
                    info = candidate;
                    break;
                }
            }
        }
        if (info == null) {
            info = activity.appLoader.getAppInfo(packageName);
        }
        activity.appItems.add(info);
        return info;
    }

    private void sortPackages() {
        // Sorts packageNames in place; appItems is not reordered by this.
        Collections.sort(packageNames, new AppNameComparator(this));
    }

    // shows the app's icon, loading and caching it on first use, or the default icon
    static void bindAppIcon(PermissionTypeDetailActivity activity, AppInfo2 info, ImageView view) {
        Drawable icon = info.getIcon();
        // A null cached icon triggers a load from the package. If that load also yields null, the
        // default program icon is shown and the next call tries loading again.
        if (icon == null) {
            icon = ViewUtils.loadDrawable(activity.getApplicationContext(), info.packageName);
            info.setIcon(icon);
        }
        if (icon != null) {
            view.setImageDrawable(icon);
        } else {
            view.setImageResource(R.drawable.ic_dusecurity_default_program_40);
        }
    }

    @Override
    public final void onPermissionChanged(String action, Object info, String packageName) {
        // For a removal, info carries the removed package name, and only its first match is taken
        // out of packageNames.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String toRemoved = (String) info;
            for (int i = 0; i < packageNames.size(); i++) {
                if (((String) packageNames.get(i)).equals(toRemoved)) {
                    packageNames.remove(i);
                    dataChanged = true;
                    break;
                }
            }
            // While paused, only dataChanged is set; onResume does the refresh or the exit.
            if (!resumed) {
                return;
            }
            // When the last app is gone, the screen is left instead of showing an empty list.
            if (packageNames.isEmpty()) {
                onBackPressed();
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if (action.equals(PermissionEvents2.ACTION_PERMISSIONS_ADDED)) {
            // For an addition, info is a list of group names. Each entry equal to this screen's
            // group appends packageName, re-sorts, and notifies the adapter.
            ArrayList newList = (ArrayList) info;
            for (String group : (ArrayList<String>) newList) {
                if (group.equals(groupName)) {
                    packageNames.add(packageName);
                    sortPackages();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_type_detail);

        // The extras must hold "name" and "info" (a string array list), because both are used
        // below with no null checks.
        Bundle getData = getIntent().getExtras();
        groupName = getData.getString("name");
        packageNames = getData.getStringArrayList("info");

        permissionManager = PermissionManagerProvider.getInstance(getApplicationContext());
        permissionManager.addListener(this);


        appLoader = new AppInfoManager(getApplicationContext());

        // The nested scan keeps, in packageNames order, each entry of the manager's appInfos whose
        // packageName matches. For example, names [b, a] against appInfos [a, b, c] give [b, a].
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < packageNames.size(); i++) {
            String name = (String) packageNames.get(i);
            for (int j = 0; j < permissionManager.appInfos.size(); j++) {
                if (name.equals(((AppInfo2) permissionManager.appInfos.get(j)).packageName)) {
                    list.add(permissionManager.appInfos.get(j));
                }
            }
        }
        appItems = list;
        // Only packageNames is sorted; appItems keeps the order produced by the scan above.
        sortPackages();
        inflater = LayoutInflater.from(this);

        ((TextView) findViewById(R.id.sticky_header_title)).setText(
                PermissionManager.getPermissionTitle(getApplicationContext(), groupName));
        ((TextView) findViewById(R.id.sticky_main_title)).setText(
                PermissionManager.getPermissionTitle(getApplicationContext(), groupName));
        ((TextView) findViewById(R.id.sticky_des_title)).setText(
                PermissionManager.getPermissionDetail(this, groupName));

        // Must come after setContentView, because the controller looks up its views by id in this
        // activity.
        stickyHeader = new StickyHeaderController(this);
        ((ListView) findViewById(R.id.sticky_list_view)).setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so the manager no longer calls back into this
        // activity after it is destroyed.
        permissionManager.removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Applies a removal that arrived while paused: exit if no package is left, otherwise
        // refresh.
        if (dataChanged) {
            dataChanged = false;
            if (packageNames.isEmpty()) {
                onBackPressed();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ListView listView = (ListView) findViewById(R.id.sticky_list_view);
            // Checked only the first time the window gains focus, because firstFocus is cleared
            // after every focus gain. Later focus changes leave the sticky setting as it is.
            if (firstFocus && !ViewUtils.isListScrollable(listView)) {
                // the list cannot scroll, so the header does not need to stick
                ((StickyLayout) findViewById(R.id.sticky_layout)).setSticky(false);
            }
            firstFocus = false;
        }
    }

}
