/*
 * Creates the single cache table from CacheDatabase's static schema. On any version change, up or
 * down, it drops the table and recreates it, so cached rows are discarded rather than migrated.
 */
package com.baidu.security.samplewanted.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.security.samplewanted.common.LoggerUtils;

class DatabaseHelper extends SQLiteOpenHelper {

    final CacheDatabase owner;
    
    public DatabaseHelper(CacheDatabase cache, Context context) {
        super(context, cache.dbName, null, cache.dbVersion);
        owner = cache;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LoggerUtils.i("sample_wanted", " SQL : " + CacheDatabase.createSql);
        db.execSQL(CacheDatabase.createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the versions differ, the table is dropped and rebuilt empty, since it holds only a
        // cached copy of the wanted list.
        if (newVersion != oldVersion) {
            String sql = " drop table if exists " + CacheDatabase.tableName;
            
            db.execSQL(sql);
            onCreate(db);
        }
    }
    
    /**
     * SQLiteOpenHelper's default onDowngrade throws, and this override instead resets the table
     * the same way as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = " drop table if exists " + CacheDatabase.tableName;
        
        db.execSQL(sql);
        onCreate(db);
    }

}
