/*
 * Opens the SQLite file named by its CloudScanCache owner and creates the two cache tables,
 * appinfo keyed by md5 and threatinfo keyed by threat name.
 */
package com.baidu.security.scansdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CloudCacheHelper extends SQLiteOpenHelper {
    final CloudScanCache owner;

    public CloudCacheHelper(CloudScanCache owner, Context context) {
        super(context, owner.dbName, null, owner.dbVersion);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // malwarenames holds a comma-joined list whose entries are looked up as threatinfo.name
        // values when an app row is read back.
        database
                .execSQL("create table appinfo (md5 TEXT PRIMARY KEY, appPackName TEXT, apkPath TEXT, apkVersion TEXT, appLabel TEXT, appLevel INTEGER, malwarenames TEXT,insert_time LONG )");
        database
                .execSQL("create table threatinfo (name TEXT PRIMARY KEY, description TEXT, rating TEXT, risk TEXT, privacy TEXT, insert_time LONG )");
    }

    /**
     * Empty, so a version change keeps the existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
