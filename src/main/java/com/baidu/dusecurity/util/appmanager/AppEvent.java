/*
 * Base for app events: carries an integer type code, and subclasses add their own payload.
 */
package com.baidu.dusecurity.util.appmanager;

public class AppEvent {

	public static final int TYPE_EXTERNAL_APPS = 6;

	public int type;

	@Override
	public String toString() {
		return "type: " + type;
	}
}
