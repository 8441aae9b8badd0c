/*
 * Keeps one SQLite table of wanted-sample entries (name, apk md5, size limit, verify flag), opened
 * through a lazily created, process-wide instance. Callers replace the whole list by calling
 * clearTable and then insertAll. They read it back either as the names whose verify column is 1 or
 * as a size limit for one name. The schema string and table name are static so DatabaseHelper can
 * create and drop the table, while the database name and version are instance fields the helper
 * reads as it is built.
 */
package com.baidu.security.samplewanted.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.samplewanted.SampleWanted;
import com.baidu.security.samplewanted.common.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database cache of the sample wanted list.
 */
public class CacheDatabase {

    /**
     * DatabaseHelper's constructor reads this name and the version below, so both must be set
     * before the helper is created.
     */
    String dbName  = "baidu_samplewanted.db";
    /**
     * Changing this number makes DatabaseHelper drop and recreate the table, which discards every
     * cached row.
     */
    int dbVersion  = 1;
    public static String tableName = "sample_wanted_cache";

    SQLiteDatabase db;
    private DatabaseHelper helper;
    /**
     * Volatile so the unlocked null check in getInstance never sees a half-built object from
     * another thread.
     */
    private static volatile CacheDatabase instance = null;

    
    /* Create table SQL statement */
    static final String createSql = " create table " + tableName + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, "
            + "apk_md5 TEXT, "
            + "size_limit TEXT, "
            + "verify INTEGER)";
    
    /**
     * The helper gets this object before db is assigned, which works because dbName and dbVersion
     * come from field initializers that run before the constructor body. getWritableDatabase opens
     * the file eagerly and runs onCreate on first use.
     */
    private CacheDatabase(Context context) {
        helper = new DatabaseHelper(this, context.getApplicationContext());
        db = helper.getWritableDatabase();
    }

    /**
     * Only the first call uses its context, and later calls ignore the argument. The application
     * context is kept so the singleton does not hold an activity.
     */
    public static CacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes all rows but keeps the table and its schema. Does nothing if the database was never
     * opened.
     */
    public void clearTable() {
        if(db != null){
            String sql = " delete from " + tableName;

            db.execSQL(sql);
        }
    }

    /**
     * The inserts share one transaction, so an exception stops it before setTransactionSuccessful
     * and endTransaction rolls the whole batch back. SQLiteDatabase.insert reports a failed row by
     * returning -1 rather than throwing, so such a row does not cancel the batch. verify is stored
     * as 1 or 0.
     */
    public void insertAll(List<SampleWanted> samples) {
        db.beginTransaction();
        try {
            for(SampleWanted sample : samples){

                ContentValues values = new ContentValues();

                values.put("name" , sample.name);
                values.put("apk_md5", sample.apkMd5);
                values.put("size_limit", sample.sizeLimit);
                values.put("verify", sample.verify ? 1: 0);

                db.insert(tableName, null,values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Queries every row with no selection and filters on verify in Java. An empty table gives an
     * empty list.
     */
    public List<String> getVerifiedNames() {
        List<String> mSampleWanted = new ArrayList<String>();
        Cursor cursor = null;
        String selection = null;
        try {
            cursor = db.query(tableName, null, selection, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name;
                int verify;
                verify = cursor.getInt(cursor.getColumnIndex("verify"));
                if (verify == 1) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    mSampleWanted.add(name);
                    LoggerUtils.i("sample_wanted", " getAllSampleWantedFromDB mSampleWanted : " + name  + " ; verify : " + verify );
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mSampleWanted;
    }

    /**
     * return size_limit by package name ;
     */

    public long getSizeLimit(String packageName) {
        // 0 doubles as the "not found" marker. If several rows share the name, the last one read
        // wins.
        long sizeLimit = 0 ;
        
        String selection = " name = ? ";
        
        String[] selectionArgs = new String [] {packageName};
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                sizeLimit = Long.parseLong(cursor.getString(cursor.getColumnIndex("size_limit")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        LoggerUtils.i("sample_wanted", "queryLimitSizeByName  name : " + packageName + " ; size : " + sizeLimit);

        // A missing row or a stored limit of 0 both fall back to 10*1024*1024 = 10485760 bytes,
        // which is 10 MiB.
        if(sizeLimit == 0){
            sizeLimit = 10*1024*1024;
        }
        return sizeLimit;
    }
    
}
