/*
 * Looks up package signatures in a prebuilt SQLite table shipped in the app's assets. On first
 * construction the singleton helper copies that file into the databases directory if it is
 * missing, so SQLiteOpenHelper opens the shipped data instead of a new empty file. isInWhiteList
 * opens the database once, keeps it, and returns true when any row for the package holds a
 * matching signature value.
 */
package com.baidu.dusecurity.module.antivirus.model.whitelist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.dusecurity.util.FileUtils;
import com.baidu.dusecurity.util.Logger;

import java.io.File;
import java.io.IOException;

public class WhiteListDatabase extends SQLiteOpenHelper {
    private static volatile WhiteListDatabase instance;
    private SQLiteDatabase database;

    private WhiteListDatabase(Context context) {
        super(context, "antivirus_white_list.db", null, 5);
        File sourceDbFile = context.getDatabasePath("antivirus_white_list.db");
        if (!sourceDbFile.exists()) {
            try {
                // If the copy fails, the error is only logged; the helper then builds an empty
                // table through onCreate, and every lookup returns false.
                FileUtils.copyToFile(context.getAssets().open("antivirus_white_list.db"), sourceDbFile);
            } catch (IOException e) {
                Logger.traceError();
            }
        }
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used.
     */
    public static WhiteListDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WhiteListDatabase.class) {
                if (instance == null) {
                    instance = new WhiteListDatabase(context);
                }
            }
        }
        return instance;
    }

    public final boolean isInWhiteList(String pkg, String sign) {
        Cursor cursor = null;
        if (this.database == null) {
            this.database = getReadableDatabase();
        }
        // Any exception from the query or from reading a row returns false, and the cursor is
        // closed on every exit. getReadableDatabase runs outside this try, so its failures
        // propagate to the caller.
        try {
            cursor = this.database.query("white_list", new String[]{"signmd5"}, "pkg = ?", new String[]{pkg}, null, null, null);
            while (cursor.moveToNext()) {
                String signature = cursor.getString(cursor.getColumnIndex("signmd5"));
                // a stored value of "608291140" matches any signature
                if (signature.equals(sign) || "608291140".equals(signature)) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS leaves the copied table intact when the copied file reports version 0 and
        // the helper runs onCreate on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS white_list(_id integer primary key, pkg text, signmd5 text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
