package com.baidu.dusecurity.module.permission.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.model.PermissionEvents;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.appmanager.AppInfo2;
import com.baidu.dusecurity.util.threads.ThreadPool;
import com.baidu.dusecurity.util.threads.ThreadPoolHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Drives the app-list mode of the permission page. It binds the list, the letter bar and the icon
 * loader to the manager's grouped app data.
 */
public final class PermissionMainController implements AdapterView.OnItemClickListener {

    LayoutInflater inflater;
    private Resources resources;

    private boolean initialized;

    BaseAdapter listAdapter = new PermissionListAdapter(this);
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

    PermissionMainPageActivity activity;
    private PermissionManager appManager;

    private List letters;
    Map letterIndex;
    ArrayList appList;
    HashMap appMap;

    ListView listView;
    private BladeView letterBar;

    private Context context;
    Handler handler;
    ThreadPool imageLoader;

    boolean scrolling;

    public PermissionMainController(PermissionMainPageActivity activity) {
        this.activity = activity;
        this.appManager = this.activity.permissionManager;
        context = activity.getApplicationContext();

        if (!initialized) {
            initialized = true;
            letters = new ArrayList();
            letterIndex = new HashMap();
            // appList and appMap hold the manager's own list and map objects. buildLetterIndex
            // re-reads both fields, so it also picks up lists the manager has replaced.
            appList = appManager.groupList;
            appMap = appManager.groupPackages;
        }

        inflater = LayoutInflater.from(this.activity.getApplicationContext());
        resources = this.activity.getResources();

        listView = (ListView) this.activity.findViewById(R.id.perm_list_display);
        letterBar = (BladeView) this.activity.findViewById(R.id.perm_myletterlistview);
        letterBar.setOnItemClickListener(new LetterSelectListener2(this));

        handler = new Handler();
        imageLoader = ThreadPoolHolder.sInstance;

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);

        listView.setAdapter(listAdapter);
    }

    /**
     * Records, for each initial, the appList index of the first app whose label starts with it.
     * All non-letter initials share "#". For example, labels "alarm", "Bus", "bank", "9gag" give
     * A→0, B→1, #→3. Every label must be non-empty, or substring throws. The letters list and the
     * index are cleared first, so they follow the current list.
     */
    final void buildLetterIndex() {
        appList = appManager.groupList;
        appMap = appManager.groupPackages;
        letters.clear();
        letterIndex.clear();

        int i = -1;
        for (Object app : appList) {
            i++;
            String label = ((AppInfo2) app).label.substring(0, 1).toUpperCase(Locale.ENGLISH);
            if (label.matches("^[a-z,A-Z].*$")) {
                // Only the first app with a given letter is recorded, so a jump lands on the top
                // of that letter's run.
                if (!letters.contains(label)) {
                    letters.add(label);
                    letterIndex.put(label, i);
                }
            } else if (!letters.contains("#")) {
                letters.add("#");
                letterIndex.put("#", i);
            }
        }
        // Redraws the rows from appList, which may now be a different list object.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the page to app mode. reset scrolls back to the first row.
     */
    final void showAppList(boolean reset) {
        Locale locale = SettingsStore.getLanguage2(activity.getApplicationContext());
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        new StringBuilder().append(language).append("_").append(country);
        // The country code is lower-cased before the check, so region codes "RU" and "CN" in any
        // case hide the letter bar.
        if (country.equals("ru") || country.equals("cn")) {
            letterBar.setVisibility(View.GONE);
        }

        this.activity.findViewById(R.id.perm_type_display_layout).setVisibility(View.GONE);
        this.activity.findViewById(R.id.perm_app_layout).setVisibility(View.VISIBLE);
        buildLetterIndex();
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
        // List row 0 is the adapter's top margin, so row 1 is appList index 0.
        position--;

        // Both margin rows fall outside this range and do nothing.
        if (position >= 0 && position < appList.size()) {
            String packageName = ((AppInfo2) appList.get(position)).packageName;
            EventReporter.reportEvent(context, PermissionEvents.clickAppListItem, packageName);
            // The detail screen gets the package under "name" and its list from appMap under
            // "info".
            ArrayList info = (ArrayList) appMap.get(packageName);
            Intent intent = new Intent(activity, PermissionAppDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", packageName);
            bundle.putStringArrayList("info", info);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
