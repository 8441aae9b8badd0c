/*
 * Holds the event name strings for the permission screens; the main page passes the two chooser
 * ones to EventReporter.reportEvent when a tab is clicked. None of the fields is final, so an
 * assignment elsewhere would change the reported name.
 */
package com.baidu.dusecurity.module.permission.model;

public final class PermissionEvents {
	public static String clickChooseBtn = "PERM_EVENT_CLICK_CHOOSE_BTN";
	public static String clickChoosePerm = "PERM_EVENT_CLICK_CHOOSE_PERM";
	public static String clickChooseApp = "PERM_EVENT_CLICK_CHOOSE_APP";
	public static String clickAlpha = "PERM_EVENT_CLICK_ALPHA"; 
	public static String clickTypeListItemAlias = "PERM_CLICK_TYPE_LIST_ITEM"; 
	public static String clickAppListItem = "PERM_CLICK_APP_LIST_ITEM"; 
	public static String clickTypeListItem = "PERM_CLICK_TYPE_LIST_ITEM"; 
	public static String appPermCount = "PERM_EVENT_APP_PERM_COUNT"; 
	public static String permAppCount = "PERM_EVENT_PERM_APP_COUNT"; 
}
