/*
 * Groups Android permission strings into named categories and maps each category name to a 24dp
 * icon. The constructor fills permissions from a fixed table keyed by the name. A name from NAMES
 * gets its list, and any other name gets an empty list. getIcon is static and needs only a Context
 * and the name string, so it works without a PermissionType instance. Unknown names fall back to a
 * generic settings icon.
 */
package com.baidu.dusecurity.module.permission.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.dusecurity.R;

import java.util.ArrayList;

public final class PermissionType {
	/**
	 * The twelve category names, in the same order PermissionTypeList builds its types. The
	 * constructor and getIcon both compare against these exact lowercase strings.
	 */
	public static final String NAMES[] = { "phone", "contacts", "sms",
			"calendar", "device", "camera", "microphone", "location",
			"security", "identity", "bluetooth", "bookmarks"

	};
	/**
	 * Raw ArrayList of full permission name strings such as android.permission.CAMERA, filled once
	 * by the constructor.
	 */
	public ArrayList permissions;
	/**
	 * Raw ArrayList created empty; nothing in this class adds to it.
	 */
	public ArrayList items;
	public String name;
	/**
	 * Matching is exact and case-sensitive: "Camera" matches no branch and leaves permissions
	 * empty. A null name throws NullPointerException at the first equals call.
	 */
	public PermissionType(String name) {
		this.name = name;
		this.items = new ArrayList();
		this.permissions = new ArrayList();
		if (this.name.equals("phone")) {
			permissions.add("android.permission.CALL_PHONE");
			permissions.add("android.permission.CALL_PRIVILEGED");
			permissions.add("android.permission.READ_CALL_LOG");
		} else if (this.name.equals("contacts")) {
			permissions.add("android.permission.READ_CONTACTS");
			permissions.add("android.permission.WRITE_CONTACTS");
		} else if (this.name.equals("sms")) {
			permissions.add("android.permission.SEND_SMS");
			permissions.add("android.permission.WRITE_SMS");
			permissions.add("android.permission.RECEIVE_SMS");
			permissions.add("android.permission.READ_SMS");
			permissions.add("android.permission.RECEIVE_MMS");
		} else if (this.name.equals("calendar")) {
			permissions.add("android.permission.READ_CALENDAR");
			permissions.add("android.permission.WRITE_CALENDAR");
		} else if (this.name.equals("device")) {
			permissions.add("android.permission.READ_PHONE_STATE");
			permissions.add("android.permission.MODIFY_PHONE_STATE");
			permissions.add("android.permission.PROCESS_OUTGOING_CALLS");
		} else if (this.name.equals("camera")) {
			permissions.add("android.permission.CAMERA");
		} else if (this.name.equals("microphone")) {
			permissions.add("android.permission.RECORD_AUDIO");
		} else if (this.name.equals("location")) {
			permissions.add("android.permission.ACCESS_FINE_LOCATION");
			permissions.add("android.permission.ACCESS_COARSE_LOCATION");
			permissions.add("android.permission.ACCESS_MOCK_LOCATION");
			permissions.add("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
			permissions.add("android.permission.CONTROL_LOCATION_UPDATES");
		} else if (this.name.equals("security")) {
			permissions.add("android.permission.WRITE_SECURE_SETTINGS");
			permissions.add("android.permission.WRITE_SETTINGS");
			permissions.add("android.permission.CLEAR_APP_CACHE");
			permissions.add("android.permission.CLEAR_APP_USER_DATA");
			permissions.add("android.permission.MOUNT_FORMAT_FILESYSTEMS");
			permissions.add("android.permission.MASTER_CLEAR");
		} else if (this.name.equals("identity")) {
			permissions.add("android.permission.ACCOUNT_MANAGER");
			permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
			permissions.add("android.permission.MANAGE_ACCOUNTS");
		} else if (this.name.equals("bluetooth")) {
			permissions.add("android.permission.BLUETOOTH");
			permissions.add("android.permission.BLUETOOTH_ADMIN");
		} else if (this.name.equals("bookmarks")) {
			permissions.add("android.permission.READ_HISTORY_BOOKMARKS");
			permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
	}
	/**
	 * Resolves the drawable through context.getResources() on every call. type must be non-null
	 * because type.equals is called on it. Example: "sms" gives the message icon, and "wifi" falls
	 * through to the settings icon.
	 */
	public static Drawable getIcon(Context context, String type) {
		Drawable ret = null;
		Resources r = context.getResources();
		if (type.equals("phone")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_phone_24);
		} else if (type.equals("contacts")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_contacts_24);
		} else if (type.equals("sms")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_message_24);
		} else if (type.equals("calendar")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_calendar_24);
		} else if (type.equals("device")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_device_24);
		} else if (type.equals("camera")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_camera_24);
		} else if (type.equals("microphone")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_microphone_24);
		} else if (type.equals("location")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_location_24);
		} else if (type.equals("security")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_security_setting_24);
		} else if (type.equals("identity")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_indentity_24);
		} else if (type.equals("bluetooth")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_bluetooth_24);
		} else if (type.equals("bookmarks")) {
			ret = r.getDrawable(R.drawable.ic_dusecurity_bookmark_24);
		} else {
			ret = r.getDrawable(R.drawable.ic_dusecurity_setting_24);
		}
		return ret;
	}
}
