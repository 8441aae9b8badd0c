/*
 * Exposes SharedPreferences files through a ContentProvider, so callers reach the store through
 * the ContentResolver. Static helpers pack a file name, a value-type code, a key and a value into
 * ContentValues. Writes go through update(). Reads go through insert(), which writes nothing and
 * returns the stored value, or the supplied default, as the text of a Uri that the helper parses
 * back. delete() acts as a contains or remove call driven by its string arguments, and query()
 * returns null. ensureInitialized must run before baseUri or uriMatcher is used, so each helper
 * and onCreate call it first.
 */
package com.baidu.dusecurity.util.shareprefs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class SharedPrefsProvider extends ContentProvider {
    /**
     * PREF_TYPE carries these type codes: 1 int, 2 long, 3 string (written as a bare literal), 4
     * boolean and 5 float. Both insert and update switch on them.
     */
    private static final int BOOLEAN_VALUE = 4;
    /**
     * Sent as the default when a string default is null, and turned back into null by getString. A
     * stored value equal to this text also reads back as null.
     */
    private static final String DEFAULT_STRING_VALUE = "dx^null";
    private static final int FLOAT_VALUE = 5;
    private static final int INT_VALUE = 1;
    private static final int LONG_VALUE = 2;
    private static final String PREFS_PATH_SEGMENT = "shared_prefs";
    private static final String PREF_FILE_NAME = "prefs_file";
    private static final String PREF_KEY = "prefs_key";
    private static final String PREF_TYPE = "prefs_value_type";
    private static final String PREF_VALUE = "prefs_value";
    /**
     * These three fields are volatile so the unlocked check in ensureInitialized sees fully
     * assigned values.
     */
    private static volatile String authority;
    private static volatile Uri baseUri;
    private static volatile UriMatcher uriMatcher;

    // Reads go through insert(), which returns the stored value encoded as a Uri
    public static long getLong(Context context, String file, String key) {
        ensureInitialized(context);
        ContentValues builtvalues = buildLongValues(file, key, 0);
        // A failure and a null Uri both give 0, the same as the default sent for a missing key.
        // For a stored 1500, the Uri text is "1500", which parses to 1500.
        try {
            Uri uri = context.getContentResolver().insert(baseUri, builtvalues);
            if (uri != null) {
                return Long.parseLong(uri.toString());
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private static ContentValues buildLongValues(String file, String key, long value) {
        ContentValues cv = new ContentValues();
        cv.put(PREF_FILE_NAME, file);
        cv.put(PREF_TYPE, LONG_VALUE);
        cv.put(PREF_KEY, key);
        cv.put(PREF_VALUE, value);
        return cv;
    }


    private static ContentValues buildStringValues(String file, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(PREF_FILE_NAME, file);
        cv.put(PREF_TYPE, 3);
        cv.put(PREF_KEY, key);
        cv.put(PREF_VALUE, value);
        return cv;
    }

    private static ContentValues buildBooleanValues(String file, String key, boolean invalid) {
        ContentValues cv = new ContentValues();
        cv.put(PREF_FILE_NAME, file);
        cv.put(PREF_TYPE, BOOLEAN_VALUE);
        cv.put(PREF_KEY, key);
        cv.put(PREF_VALUE, invalid);
        return cv;
    }

    private static void ensureInitialized(Context context) {
        if (uriMatcher == null || baseUri == null || authority == null) {
            synchronized (SharedPrefsProvider.class) {
                if (uriMatcher == null || baseUri == null || authority == null) {
                    authority = context.getPackageName() + ".provider.configs";
                    baseUri = Uri.parse("content://" + authority + "/" + PREFS_PATH_SEGMENT);
                    uriMatcher = new UriMatcher(-1);
                    uriMatcher.addURI(authority, PREFS_PATH_SEGMENT, 1);
                }
            }
        }
    }

    public static void putLong2(Context context, String file, String key, long value) {
        ensureInitialized(context);
        ContentValues builtvalues = buildLongValues(file, key, value);
        // The file name is passed as the selection because update() writes nothing when the
        // selection is empty. Resolver exceptions are not caught here, unlike in the readers.
        context.getContentResolver().update(baseUri, builtvalues, file, null);
    }

    public static void putString2(Context context, String file, String key, String value) {
        ensureInitialized(context);
        ContentValues builtvalues = buildStringValues(file, key, value);
        context.getContentResolver().update(baseUri, builtvalues, file, null);
    }

    public static void putBoolean2(Context context, String file, String key, boolean invalid) {
        ensureInitialized(context);
        ContentValues builtvalues = buildBooleanValues(file, key, invalid);
        context.getContentResolver().update(baseUri, builtvalues, file, null);
    }

    public static String getString(Context context, String file, String key, String def) {
        Uri uri = null;
        ensureInitialized(context);
        ContentValues builtvalues = buildStringValues(file, key, def);
        try {
            uri = context.getContentResolver().insert(baseUri, builtvalues);
        } catch (Exception e) {
        }
        if (uri != null) {
            String value = uri.toString();
            // The provider marks a null default with a placeholder string
            if (DEFAULT_STRING_VALUE.equals(value)) {
                value = null;
            }
            return value;
        }
        // Reached when the call failed or returned a null Uri.
        return def;
    }

    public static boolean getBoolean(Context context, String file, String key, boolean invalid) {
        ensureInitialized(context);
        ContentValues builtvalues = buildBooleanValues(file, key, invalid);
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(baseUri, builtvalues);
        } catch (Exception e) {
        }
        if (uri != null) {
            // Boolean.parseBoolean is true only for the text true, in any letter case, so any
            // other Uri text reads as false rather than as the default.
            return Boolean.parseBoolean(uri.toString());
        }
        return invalid;
    }

    // match[0] selects the operation: 0 checks whether match[1] exists, 1 removes it
    @Override
    public int delete(Uri uri, String selection, String[] match) {
        switch (uriMatcher.match(uri)) {
            case 1:
                SharedPreferences sp = null;
                // match holds the operation code in [0] and the key in [1], and selection names
                // the file. A non-numeric code throws NumberFormatException.
                int type = Integer.valueOf(match[0]);
                switch (type) {
                    case 0:
                        sp = getContext().getSharedPreferences(selection, 0);
                        if (sp.contains(match[1])) {
                            return 1;
                        }
                        return 0;
                    case 1:
                        sp = getContext().getSharedPreferences(selection, 0);
                        sp.edit().remove(match[1]).apply();
                        // Returns 1 whether or not the key existed. apply() updates memory at once
                        // and writes to disk later.
                        return 1;
                    default:
                        throw new IllegalArgumentException("Unsupported URI : " + uri);
                }
            default:
                throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return authority + ".shared_prefs";
            default:
                throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The file name comes from the values, not the Uri, so one Uri serves every
                // preferences file.
                SharedPreferences sp = getContext().getSharedPreferences(values.getAsString("prefs_file"), 0);
                int type = values.getAsInteger("prefs_value_type");
                Uri obj = null;
                String key = values.getAsString("prefs_key");
                // An unlisted type code leaves obj null, so the reading helpers fall back to their
                // default.
                switch (type) {
                    case INT_VALUE /*1*/:
                        obj = Uri.parse(String.valueOf(sp.getInt(key, values.getAsInteger("prefs_value"))));
                        break;
                    case LONG_VALUE /*2*/:
                        long value = sp.getLong(key, values.getAsLong("prefs_value"));
                        obj = Uri.parse(String.valueOf(value));
                        break;
                    case 3 /*3*/:
                        String def = values.getAsString("prefs_value");
                        if (def == null) {
                            def = DEFAULT_STRING_VALUE;
                        }
                        // The stored string is parsed into a Uri only to carry its text back, and
                        // the helper reads it with toString().
                        obj = Uri.parse(sp.getString(key, def));
                        break;
                    case BOOLEAN_VALUE /*4*/:
                        obj = Uri.parse(String.valueOf(sp.getBoolean(key, values.getAsBoolean("prefs_value").booleanValue())));
                        break;
                    case FLOAT_VALUE /*5*/:
                        obj = Uri.parse(String.valueOf(sp.getFloat(key, values.getAsFloat("prefs_value").floatValue())));
                        break;
                }
                return obj;
            default:
                throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Sets up the matcher with the provider's own context before any call arrives.
        ensureInitialized(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    // Returns 256 when there is nothing to write, 257 after a write
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This emptiness check is why the helpers pass the file name as the selection, even though
        // the file is read from the values below.
        if (values == null || TextUtils.isEmpty(selection)) {
            return 256;
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                SharedPreferences sp = getContext().getSharedPreferences(values.getAsString("prefs_file"), 0);
                int type = values.getAsInteger("prefs_value_type");
                String key = values.getAsString("prefs_key");
                switch (type) {
                    case INT_VALUE /*1*/:
                        sp.edit().putInt(key, values.getAsInteger("prefs_value")).apply();
                        break;
                    case LONG_VALUE /*2*/:
                        sp.edit().putLong(key, values.getAsLong("prefs_value")).apply();
                        break;
                    case 3 /*3*/:
                        sp.edit().putString(key, values.getAsString("prefs_value")).apply();
                        break;
                    case BOOLEAN_VALUE /*4*/:
                        sp.edit().putBoolean(key, values.getAsBoolean("prefs_value")).apply();
                        break;
                    case FLOAT_VALUE /*5*/:
                        sp.edit().putFloat(key, values.getAsFloat("prefs_value")).apply();
                        break;
                }
                // 257 is returned even for an unknown type code, where nothing was written.
                return 257;
            default:
                throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
    }
}
