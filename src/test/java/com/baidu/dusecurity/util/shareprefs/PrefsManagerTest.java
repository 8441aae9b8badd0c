/*
 * Checks preference storage behind the configs content provider. PrefsManager's put*3 methods
 * write values and its get*2 methods read them back with defaults, and those values land in the
 * app's own SharedPreferences file. The second test goes to the provider directly with update,
 * insert and delete. It passes the file name as the selection and the file, value type, key and
 * value as ContentValues columns.
 */
package com.baidu.dusecurity.util.shareprefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri uri = Uri.parse("content://com.baidu.dusecurity.provider.configs/shared_prefs");

    @Test
    public void valuesWrittenThroughTheProviderReadBack() {
        PrefsManager prefs = PrefsManager.getInstance();
        // 1L << 40 is 1099511627776, beyond int range, so only a full long round trip returns it
        // unchanged.
        prefs.putLong3(context, "f", "long", 1L << 40);
        prefs.putString3(context, "f", "string", "text");
        prefs.putBoolean3(context, "f", "bool", true);

        assertEquals(1L << 40, prefs.getLong2(context, "f", "long"));
        assertEquals(0L, prefs.getLong2(context, "f", "missing"));
        assertEquals("text", prefs.getString2(context, "f", "string", "def"));
        assertEquals("def", prefs.getString2(context, "f", "missing", "def"));
        // A null default comes back as null for a missing key.
        assertNull(prefs.getString2(context, "f", "missing", null));
        assertTrue(prefs.getBoolean2(context, "f", "bool", false));
        assertFalse(prefs.getBoolean2(context, "f", "missing", false));
        // Read straight from SharedPreferences file "f", this shows the provider writes into that
        // same file.
        assertEquals(1L << 40, context.getSharedPreferences("f", 0).getLong("long", 0));
    }

    @Test
    public void intAndFloatTypesAndDeleteOperations() {
        assertEquals(257, context.getContentResolver().update(uri, values(1, 42), "f", null));
        assertEquals(257, context.getContentResolver().update(uri, values(5, 2.5f), "f", null));
        // An empty file selection gives a different return code from a named one.
        assertEquals(256, context.getContentResolver().update(uri, values(1, 1), "", null));

        // The returned Uri's text is the stored value, 42, not the 0 passed in the insert's
        // values.
        assertEquals("42", context.getContentResolver().insert(uri, values(1, 0)).toString());
        assertEquals("2.5", context.getContentResolver().insert(uri, values(5, 0f)).toString());
        assertEquals(1, context.getContentResolver().delete(uri, "f", new String[] {"0", "key1"}));
        assertEquals(1, context.getContentResolver().delete(uri, "f", new String[] {"1", "key1"}));
        // Once key1 is deleted, the same delete finds nothing and returns 0.
        assertEquals(0, context.getContentResolver().delete(uri, "f", new String[] {"0", "key1"}));
    }

    private static ContentValues values(int type, Object value) {
        ContentValues cv = new ContentValues();
        cv.put("prefs_file", "f");
        cv.put("prefs_value_type", type);
        // The key follows the type code, so int values go to key1 and float values to key5.
        cv.put("prefs_key", "key" + type);
        if (value instanceof Integer) {
            cv.put("prefs_value", (Integer) value);
        } else {
            // Any value that is not an Integer is cast to Float, so other types throw
            // ClassCastException.
            cv.put("prefs_value", (Float) value);
        }
        return cv;
    }
}
