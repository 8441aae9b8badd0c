/*
 * Opens the local scan database named by its ScanCache owner, whose fields supply the file name,
 * the version and the CREATE statements for the scan, package and cert tables. Creation runs all
 * three statements. Upgrades from version 17 or lower rebuild each table, and any downgrade drops
 * and recreates all three. Every rebuild discards the rows in the affected tables.
 */
package com.baidu.security.scansdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.security.samplewanted.common.LoggerUtils;

class LocalScanDbHelper extends SQLiteOpenHelper {
    final ScanCache owner;

    public LocalScanDbHelper(ScanCache owner, Context context) {
        super(context, owner.databaseName, null, owner.databaseVersion);
        this.owner = owner;
    }

    /**
     * The drops are conditional, so this works whether or not a table exists.
     */
    private void dropTables(SQLiteDatabase db) {
        LoggerUtils.i("localScanDb", " localScanDb dropTables");
        db.execSQL("drop table if exists " + ScanCache.scanTable);
        db.execSQL("drop table if exists " + ScanCache.packageTable);
        db.execSQL("drop table if exists " + ScanCache.certTable);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LoggerUtils.i("localScanDb", "  localScanDb onCreate ");
        db.execSQL(owner.createScanTableSql);
        db.execSQL(owner.createPackageTableSql);
        db.execSQL(owner.createCertTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades from versions above 17 change nothing: for example, 17 to 18 rebuilds all three
        // tables, while 18 to 19 keeps them as they are.
        if (oldVersion <= 17) {
            if (db != null) {
                // Each table is rebuilt in its own transaction. If an IllegalArgumentException
                // skips setTransactionSuccessful, endTransaction rolls that table back and the
                // next table is still rebuilt.
                db.beginTransaction();
                try {
                    db.execSQL("drop table if exists " + ScanCache.scanTable);
                    db.execSQL(owner.createScanTableSql);
                    db.setTransactionSuccessful();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The lock check and the empty catch keep a failure while ending the
                        // transaction from escaping onUpgrade.
                        if (db != null && db.isDbLockedByCurrentThread()) {
                            db.endTransaction();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if (db != null) {
                db.beginTransaction();
                try {
                    db.execSQL("drop table if exists " + ScanCache.packageTable);
                    db.execSQL(owner.createPackageTableSql);
                    db.setTransactionSuccessful();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (db != null && db.isDbLockedByCurrentThread()) {
                            db.endTransaction();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if (db != null) {
                db.beginTransaction();
                try {
                    db.execSQL("drop table if exists " + ScanCache.certTable);
                    db.execSQL(owner.createCertTableSql);
                    db.setTransactionSuccessful();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (db != null && db.isDbLockedByCurrentThread()) {
                            db.endTransaction();
                        }
                    } catch (Exception ex) {
                    }
                }
            }

        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LoggerUtils.i("localScanDb", " onDowngrade localScanDb oldVersion : " + oldVersion + " ; newVersion : " + newVersion);
        // When the versions differ, the schema is reset through dropTables and then onCreate, so
        // all cached scan data is lost.
        if (oldVersion != newVersion) {
            dropTables(db);
            onCreate(db);
        }

    }
}
