/*
 * Keeps a process-wide SQLite cache of cloud scan verdicts: app records keyed by APK md5 and
 * threat descriptions keyed by name. saveAppInfo writes the app row and then each of its threat
 * descriptions. getAppInfo reads the row back and rebuilds its threat list through getThreatDes,
 * treating any missing threat as a cache miss. List fields are flattened into comma-joined strings
 * on write and split on read. All methods share the one database handle opened in the constructor.
 */
package com.baidu.security.scansdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.model.AppInfo;
import com.baidu.security.scansdk.model.ThreatDes;

import java.util.List;

public class CloudScanCache {

	private static CloudScanCache instance;
	private CloudCacheHelper helper;
	private SQLiteDatabase database;
	private Context context;

	/**
	 * Package-visible because CloudCacheHelper reads them in its constructor; field initializers
	 * run before the constructor body, so both are set when the helper is built.
	 */
	String dbName = "cs_cloudscancache.db";
	int dbVersion = 1;

	private CloudScanCache(Context context) {
		helper = new CloudCacheHelper(this, context);
		// If a writable handle cannot be opened, waits one second and falls back to a readable
		// one; an exception from that second attempt escapes the constructor.
		try {
			database = helper.getWritableDatabase();
		} catch (Exception e) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			database = helper.getReadableDatabase();
			e.printStackTrace();
		}
		this.context = context;
	}

	/**
	 * 应该调用这个接口构建实例对象。
	 */
	public synchronized static CloudScanCache getInstance(Context context) {
		// Only the first caller's context is used; once the instance exists, later contexts are
		// ignored.
		if(instance == null) {
			instance = new CloudScanCache(context);
		}
		return instance;
	}

	public AppInfo getAppInfo(String md5, boolean should_check_timeout) {
		String where = "md5 = ?";
		String[] args = new String[] { md5 };
		Cursor result = null;
		try {
			result = database.query("appinfo", null, where, args, null,
					null, null);
			// No row means no cached entry; md5 is the primary key, so there is at most one row.
			if (result == null || result.getCount() == 0)
				return null;

			AppInfo ai = new AppInfo();
			while (result.moveToNext()) {
				long last_time = result.getLong(result
						.getColumnIndex("insert_time"));
				// An expired row counts as a miss only when should_check_timeout is true;
				// otherwise old data is returned as is.
				if (System.currentTimeMillis() - last_time > CommonConst.CACHE_TIMEOUT
						&& should_check_timeout)
					return null;

				ai.md5 = result.getString(result.getColumnIndex("md5"));
				ai.appPackName = result.getString(result
						.getColumnIndex("appPackName"));
				ai.apkPath = result.getString(result.getColumnIndex("apkPath"));
				ai.apkVersion = result.getInt(result
						.getColumnIndex("apkVersion"));
				ai.appLabel = result.getString(result
						.getColumnIndex("appLabel"));
				ai.appLevel = result.getInt(result
						.getColumnIndex("appLevel"));
				String malwarenames = result.getString(result
						.getColumnIndex("malwarenames"));
				if (!TextUtils.isEmpty(malwarenames)) {
					String[] names = malwarenames.split(",");
					for (String name : names) {
						ai.malwareNames.add(name);
						ThreatDes des = null;
						try {
							// Threat lookups skip the timeout check, and a lookup that throws is
							// treated the same as a missing one. For malwarenames "a,b" with no
							// threatinfo row for b, the result is null even though a was found.
							des = getThreatDes(name, false);
						} catch (Exception e) {
						}
						if (des == null) {
							// threat info not in db. treat this as no
							// cache in db
							ai = null;
							break;
						} else {
							ai.malwareList.add(des);
						}
					}
				}
			}
			return ai;

		} finally {
			if (result != null)
				result.close();
		}

	}

	public void clearAll() {
		clearAppInfo();
		clearThreatInfo();
	}

	public void saveAppInfo(AppInfo ai) {
		if (ai == null)
			return;

		String last_time = String
				.valueOf(System.currentTimeMillis());

		ContentValues values = new ContentValues();

		if ((ai.appLevel != 0))
			System.out.println();

		// Joined with a trailing comma, which is then cut off: names x and y become "x,y," and
		// then "x,y"; no names leaves an empty string.
		String malwareNames = "";

		for (Object name : ai.malwareNames) {
			malwareNames += (String) name + ",";
		}

		if (!TextUtils.isEmpty(malwareNames)) {
			malwareNames = malwareNames.substring(0,
					malwareNames.length() - 1);
		}
		values.put("md5", ai.md5);
		values.put("appPackName", ai.appPackName);
		values.put("apkPath", ai.apkPath);
		values.put("apkVersion", ai.apkVersion);
		values.put("appLabel", ai.appLabel);
		values.put("appLevel", ai.appLevel);
		values.put("malwarenames", malwareNames);
		// Stored as a digit string, but the declared column type LONG gives the column NUMERIC
		// affinity in SQLite, so the text is kept as an integer that getLong reads back.
		values.put("insert_time", last_time);

		String where = "md5 = ?";
		String[] args = new String[] { ai.md5 };
		Cursor result = null;
		try {
			// Upsert: an existing md5 row is updated, otherwise a new row is inserted; errors are
			// printed and not rethrown.
			result = database.query("appinfo", null, where, args, null,
					null, null);
			if (result != null && result.getCount() != 0) {
				database.update("appinfo", values, where, args);
			} else {
				database.insert("appinfo", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null)
				result.close();
		}

		// Threats are saved after the app row, and each failure is ignored, so a partly saved list
		// makes a later getAppInfo return null.
		for (ThreatDes des : (List<ThreatDes>) ai.malwareList) {
			try {
				saveThreatDes(des);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Stores one threat description by name and replaces any earlier row for that name; unlike
	 * saveAppInfo, it lets database errors reach the caller.
	 */
	public void saveThreatDes(ThreatDes des) {
		ContentValues values = new ContentValues();

		String risk_str = "";
		String privacy_str = "";
		for (Object r : des.risk) {
			risk_str += (String) r + ",";
		}
		for (Object p : des.privacy) {
			privacy_str += (String) p + ",";
		}
		if (!TextUtils.isEmpty(risk_str))
			risk_str = risk_str.substring(0, risk_str.length() - 1);
		if (!TextUtils.isEmpty(privacy_str))
			privacy_str = privacy_str.substring(0, privacy_str.length() - 1);

		values.put("name", des.name);
		values.put("description", des.description);
		values.put("rating", des.rating);
		values.put("risk", risk_str);
		values.put("privacy", privacy_str);
		values.put("insert_time", System.currentTimeMillis());

		String where = "name = ?";
		String[] args = new String[] { des.name };
		Cursor result = null;
		try {
			result = database.query("threatinfo", null, where, args,
					null, null, null);
			if (result != null && result.getCount() != 0) {
				database.update("threatinfo", values, where, args);
			} else {
				database.insert("threatinfo", null, values);
			}
		} finally {
			if (result != null)
				result.close();
		}
	}

	public ThreatDes getThreatDes(String str, boolean should_check_timeout) {
		String where = "name = ?";
		String[] args = new String[] { str };
		Cursor result = null;
		try {
			result = database.query("threatinfo", null, where, args,
					null, null, null);
			if (result == null || result.getCount() == 0)
				return null;

			ThreatDes des = new ThreatDes();
			// Risk and privacy strings are split back into lists using the comma format that
			// saveThreatDes writes; an empty string leaves the list empty.
			while (result.moveToNext()) {
				long last_time = result.getLong(result
						.getColumnIndex("insert_time"));

				if (System.currentTimeMillis() - last_time > CommonConst.CACHE_TIMEOUT
						&& should_check_timeout)
					return null;

				des.name = result.getString(result.getColumnIndex("name"));
				des.description = result.getString(result
						.getColumnIndex("description"));
				des.rating = result.getString(result.getColumnIndex("rating"));

				String risk_str = result.getString(result
						.getColumnIndex("risk"));
				String privacy_str = result.getString(result
						.getColumnIndex("privacy"));

				if (!TextUtils.isEmpty(risk_str)) {
					String[] risk_a = risk_str.split(",");
					for (String r : risk_a) {
						des.risk.add(r);
					}
				}
				if (!TextUtils.isEmpty(privacy_str)) {
					String[] privacy_a = privacy_str.split(",");
					for (String p : privacy_a) {
						des.privacy.add(p);
					}
				}
			}
			return des;

		} finally {
			if (result != null)
				result.close();
		}

	}

	/**
	 * Deletes every row in appinfo and swallows any error; threatinfo is left alone, and clearAll
	 * runs both clears.
	 */
	public void clearAppInfo() {
		try {
			database.execSQL("delete from appinfo");
		} catch (Exception e) {
		}
	}

	public void clearThreatInfo() {
		try {
			database.execSQL("delete from threatinfo");
		} catch (Exception e) {
		}
	}
}
