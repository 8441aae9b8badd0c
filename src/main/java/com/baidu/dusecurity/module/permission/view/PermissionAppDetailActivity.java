/*
 * Shows one installed app's permission entries under a collapsible sticky header. onCreate reads
 * the package name and a string list from the intent extras and looks up the app's label through
 * AppInfoManager. It writes that label and the entry count into the header, then binds the list to
 * an AppDetailAdapter. Each onResume rescans installed packages and leaves the screen if the app
 * is gone. Stickiness follows whether the list can scroll, checked on the first gained focus and
 * in updateSticky. toggleSection keeps each named section's expanded or collapsed state in
 * expandStates.
 */
package com.baidu.dusecurity.module.permission.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.BaseActivity;
import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.appmanager.AppInfo2;
import com.baidu.dusecurity.util.appmanager.AppInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionAppDetailActivity extends BaseActivity {
	/**
	 * Maps a section name to the last visibility applied: Integer 0 for shown and 8 for hidden,
	 * the values of View.VISIBLE and View.GONE.
	 */
	private HashMap expandStates;
	private AppInfo2 appInfo;
	private String packageName;
	ArrayList permissionInfos;
	ListView appList;
	private StickyHeaderController headerAdapter;
	StickyLayout stickyLayout;
	Context context;
	LayoutInflater inflater;

	// Once the header is fully expanded, stickiness follows whether the list can scroll.
	static void updateSticky(PermissionAppDetailActivity activity) {
		if (activity.stickyLayout.getOriginalHeaderHeight() == activity.stickyLayout
				.getHeaderHeight()) {
			if (!ViewUtils.isListScrollable(activity.appList)) {
				activity.stickyLayout.setSticky(false);
			} else {
				activity.stickyLayout.setSticky(true);
			}
		}
	}

	/**
	 * With fromUser true, it flips the stored state and treats a missing entry as collapsed, so
	 * the first tap expands. With fromUser false, it reapplies the stored state and expands only
	 * if 0 was saved, so a section never toggled starts collapsed.
	 */
	final void toggleSection(boolean fromUser, View transitingLayout,
			ImageView arrow, String name) {
		Integer value = (Integer) expandStates.get(name);
		boolean show;
		if (fromUser) {
			show = value == null || value.intValue() != 0;
		} else {
			show = value != null && value.intValue() == 0;
		}
		if (show) {
			expandStates.put(name, new Integer(0));
			transitingLayout.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.ico_dusecurity_uparrow_24);
		}
		else {
			expandStates.put(name, new Integer(8));
			transitingLayout.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.ico_dusecurity_downarrow_24);
		}
	}

	/**
	 * Cleared on the first gained focus, so the stickiness check in onWindowFocusChanged runs only
	 * once.
	 */
	private boolean firstFocus = true;
	/**
	 * Adapter over permissionInfos that serves until onCreate replaces it with an AppDetailAdapter
	 * before anything is attached to the list.
	 */
	BaseAdapter listAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return permissionInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return permissionInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String info = (String) permissionInfos.get(position);
			String title = "";
			String desc = "";
			// Entries of the form title|desc are split at the bar; indexOf > 0 means a bar at the
			// very start is not treated as a separator. split takes a regex, which is why the bar
			// is escaped.
			if (info.indexOf("|") > 0) {
				String[] _meta = info.split("\\|");	

				title = _meta[0];
				desc = _meta[1];
			} else {
				title = desc;
			}

			// Reuses convertView when the list passes one, and inflates only for new rows.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.permission_list_item, null);
			}

			convertView.findViewById(R.id.permission_sub_title).setVisibility(
					View.GONE);
			((TextView) convertView.findViewById(R.id.permission_main_title))
					.setText(title);
			convertView.findViewById(R.id.permission_desc).setVisibility(
					View.GONE);

			// The divider line is hidden on the first row only.
			convertView.findViewById(R.id.header_divide_line).setVisibility(
					position == 0 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	};

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_app_detail);

		// Requires two extras: "name" holds the package name and "info" holds the string list. A
		// launch without extras throws here.
		Bundle b = getIntent().getExtras();
		packageName = b.getString("name");
		permissionInfos = b.getStringArrayList("info");
		expandStates = new HashMap();

		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);

		context = this;
		inflater = LayoutInflater.from(this);

		// The label set in both titles comes from this lookup. The description title replaces %%
		// in the permission-count string with the number of entries, so 5 entries turn %% into 5.
		appInfo = new AppInfoManager(getApplicationContext())
				.getAppInfo(packageName);

		((TextView) findViewById(R.id.sticky_main_title)).setText(appInfo.label);
		((TextView) findViewById(R.id.sticky_header_title)).setText(appInfo.label);
		((TextView) findViewById(R.id.sticky_des_title)).setText(" "
				+ getResources().getString(
						R.string.privacy_advisor_permission_nums).replace("%%",
						"" + permissionInfos.size()));

		headerAdapter = new StickyHeaderController(this);
		headerAdapter = new StickyHeaderController(this);
		appList = (ListView) findViewById(R.id.sticky_list_view);
		// info holds category keys, which AppDetailAdapter shows with their titles and details.
		listAdapter = new AppDetailAdapter(this);
		appList.setAdapter(listAdapter);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Context context = getApplicationContext();
		// Copied because the loop's local packageName shadows the field.
		String target = packageName;
		PackageManager manager = context.getPackageManager();
		// Flags 0 asks only for basic package info, which is enough to compare package names.
		List installedPackages = manager.getInstalledPackages(0);
		boolean found = false;
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				String packageName = ((PackageInfo) installedPackages.get(i)).packageName;
				if (packageName != null && packageName.equals(target)) {
					found = true;
					break;
				}
			}
		}
		// If the package is no longer installed, the screen is closed through onBackPressed.
		if (!found) {
			onBackPressed();
		}
	}

	/**
	 * Re-binds the visible rows by notifying listAdapter; as a Runnable it can be posted to
	 * handler.
	 */
	Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			listAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			ListView listView = (ListView) findViewById(R.id.sticky_list_view);
			// Only the first gained focus counts; later focus changes leave stickiness alone.
			if (firstFocus && !ViewUtils.isListScrollable(listView)) {
				stickyLayout.setSticky(false);
			}
			firstFocus = false;
		}
	}

}
