/*
 * Keeps a local SQLite cache of per-file scan results keyed by an MD5 string, plus two side tables
 * that map the same key to a package name and to a certificate string. Scan results are stored as
 * Java-serialized FileScanResult blobs: putScanResult serializes them and passes the bytes to
 * insertResult, and getScanResult reads them back. Each scan row carries an updated flag that
 * starts at 0. getPendingResults collects the rows still at 0 as row id to parsed JSON, and
 * markUpdated sets given ids to 1. One shared instance owns the database helper, and every method
 * reaches the database through it.
 */
package com.baidu.security.scansdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.security.scansdk.model.FileScanResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCache {
    /**
     * Marked volatile so the double-checked lock in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile ScanCache instance;

    public static String scanTable = "local_scan_cache";
    public static String packageTable = "local_package_cache";
    public static String certTable = "local_cert_cache";

    String databaseName = "baidu_localscan.db";
    int databaseVersion = 1;

    /**
     * Because sf_md5 is UNIQUE ON CONFLICT REPLACE, inserting a key that already exists deletes
     * the old row and adds a new one. The new row gets a fresh _id, and updated goes back to 0.
     * The other two tables replace rows on a repeated key the same way.
     */
    String createScanTableSql = "create table " + scanTable
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sf_md5 TEXT UNIQUE ON CONFLICT REPLACE,updated INTEGER DEFAULT 0,result BLOB)";

    String createPackageTableSql = "create table " + packageTable
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sf_md5 TEXT UNIQUE ON CONFLICT REPLACE,package TEXT)";

    String createCertTableSql = "create table " + certTable
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sf_md5 TEXT UNIQUE ON CONFLICT REPLACE,cert TEXT)";


    private LocalScanDbHelper helper;

    /**
     * Only the application context is kept, so the shared instance does not hold on to a
     * shorter-lived context passed by the caller.
     */
    private ScanCache(Context context) {
        helper = new LocalScanDbHelper(this, context.getApplicationContext());
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static ScanCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanCache.class) {
                if (instance == null) {
                    instance = new ScanCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Every read and write in this class asks the helper for the database here rather than keeping
     * its own handle.
     */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Returns null when no row has this key or when the stored blob cannot be deserialized; those
     * errors are only printed.
     */
    public FileScanResult getScanResult(String md5) {
        FileScanResult result = null;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // String.valueOf turns a null md5 into the text "null", so a null key is looked up as
            // that literal string rather than throwing.
            cursor = db.query(scanTable, new String[]{"sf_md5", "result"},
                    "sf_md5=?", new String[]{String.valueOf(md5)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] buf = cursor.getBlob(cursor.getColumnIndex("result"));

                ByteArrayInputStream bais = null;
                ObjectInputStream ois = null;
                try {
                    bais = new ByteArrayInputStream(buf);
                    ois = new ObjectInputStream(bais);
                    result = (FileScanResult) ois.readObject();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (bais != null) {
                        try {
                            bais.close();
                        } catch (Exception e) {
                        }
                    }

                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * If serialization throws, value stays null and nothing is written, so a failed put leaves any
     * earlier row for this key as it was.
     */
    public void putScanResult(String md5, FileScanResult result) {
        byte[] value = null;

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(result);
            // The flush pushes ObjectOutputStream's buffered data into baos; without it,
            // toByteArray could return a truncated stream.
            oos.flush();
            value = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }
            }
        }


        if (value != null && value.length > 0) {
            insertResult(md5, value);
        }
    }

    /**
     * A second call for the same md5 replaces the stored package name, because of the column's
     * conflict rule. Insert failures are printed and otherwise ignored.
     */
    public void insertPackage(String md5, String packageName) {
        ContentValues values = new ContentValues();
        values.put("sf_md5", md5);
        values.put("package", packageName);

        try {
            getDatabase().insert(packageTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new row takes updated=0 from the column default, so getPendingResults returns it until
     * markUpdated flags its _id.
     */
    public void insertResult(String md5, byte[] result) {
        ContentValues values = new ContentValues();
        values.put("sf_md5", md5);
        values.put("result", result);

        try {
            getDatabase().insert(scanTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Elements must be Integer row ids, such as the keys of the map from getPendingResults; any
     * other element type makes the loop's cast throw ClassCastException. Each id is updated on its
     * own, so an error on one is printed and the remaining ids are still processed.
     */
    public void markUpdated(Set cloudIds) {
        for (Integer id : (Set<Integer>) cloudIds) {
            ContentValues values = new ContentValues();
            values.put("updated", 1);

            try {
                getDatabase().update(scanTable, values, "_id=" + id, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a map from _id to the JSONObject parsed from each pending row's jsonResult. Rows
     * whose blob fails to deserialize, or whose text fails to parse, are silently left out.
     * Example: pending rows 3 and 5, with row 5 holding invalid JSON, give a map containing only
     * key 3.
     */
    public Map getPendingResults() {
        Map<Integer, JSONObject> map = new HashMap<Integer, JSONObject>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(scanTable, new String[]{"_id", "result"},
                    "updated=0", null, null, null, null);
            if (cursor != null) {
                // A fresh cursor sits before the first row, so moveToNext visits every row in turn
                // and returns false after the last one.
                while (cursor.getCount() > 0 && cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    byte[] buf = cursor.getBlob(cursor.getColumnIndex("result"));

                    FileScanResult result = null;
                    ByteArrayInputStream bais = null;
                    ObjectInputStream ois = null;
                    try {
                        bais = new ByteArrayInputStream(buf);
                        ois = new ObjectInputStream(bais);
                        result = (FileScanResult) ois.readObject();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (bais != null) {
                            try {
                                bais.close();
                            } catch (Exception e) {
                            }
                        }

                        if (ois != null) {
                            try {
                                ois.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (result != null) {
                        try {
                            map.put(id, new JSONObject(result.jsonResult));
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    public void insertCert(String md5, String cert) {
        ContentValues values = new ContentValues();
        values.put("sf_md5", md5);
        values.put("cert", cert);
        try {
            getDatabase().insert(certTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches or the query throws. The loop keeps the last row it reads,
     * but sf_md5 is unique, so at most one row can match.
     */
    public String getCert(String md5) {
        String cert = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(certTable, new String[]{"_id", "cert"},
                    "sf_md5=?", new String[]{String.valueOf(md5)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    cert = cursor.getString(cursor.getColumnIndex("cert"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cert;

    }

    public String getPackageName(String md5) {
        String packageName = null;
        Cursor cursor = null;
        // A null or empty key returns null at once, without touching the database.
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        try {
            cursor = getDatabase().query(packageTable, new String[]{"_id", "package"},
                    "sf_md5=?", new String[]{String.valueOf(md5)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    packageName = cursor.getString(cursor.getColumnIndex("package"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return packageName;
    }

    /**
     * Drops and recreates only the scan table, which wipes every cached result and its updated
     * flag; the package and cert tables are left as they are.
     */
    public void recreateTables() {
        SQLiteDatabase db = getDatabase();
        // If the drop or create throws, setTransactionSuccessful is skipped, so endTransaction
        // rolls the work back. Only IllegalArgumentException is caught here; other exceptions
        // reach the caller after the finally block has ended the transaction.
        db.beginTransaction();
        try {
            db.execSQL("drop table if exists " + scanTable);
            db.execSQL(createScanTableSql);
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction is called only while this thread holds the lock taken by
                // beginTransaction, and any error it raises is ignored.
                if (db != null && db.isDbLockedByCurrentThread()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
            }
        }
    }
}
