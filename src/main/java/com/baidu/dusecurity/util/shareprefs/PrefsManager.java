/*
 * Reads and writes SharedPreferences values through a lazily created singleton. Each accessor
 * either opens the named file in private mode in the calling process, or forwards to the matching
 * SharedPrefsProvider static, which goes through the content provider. directAccess starts false
 * and nothing in this class changes it, so every call takes the provider path.
 */
package com.baidu.dusecurity.util.shareprefs;

import android.content.Context;

public class PrefsManager {
    private boolean directAccess = false;
    private static volatile PrefsManager INSTANCE = null;


    /**
     * Uses double-checked locking. The volatile INSTANCE lets the unlocked first read see a fully
     * built object. The second check under the lock stops two threads from each creating an
     * instance.
     */
    public static PrefsManager getInstance() {
        PrefsManager instance = INSTANCE;
        if (instance == null) {
            synchronized (PrefsManager.class) {
                instance = INSTANCE;
                if (INSTANCE == null) {
                    instance = new PrefsManager();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }

    public final long getLong2(Context context, String file, String key) {
        if (directAccess) {
            return context.getSharedPreferences(file, 0).getLong(key, 0);
        }
        // The provider path returns 0 both for a missing key and for a failed call.
        return SharedPrefsProvider.getLong(context, file, key);
    }

    public final void putLong3(Context context, String file, String key, long value) {
        if (directAccess) {
            context.getSharedPreferences(file, 0).edit().putLong(key, value).apply();
        } else {
            SharedPrefsProvider.putLong2(context, file, key, value);
        }
    }

    public final void putString3(Context context, String file, String key, String value) {
        if (directAccess) {
            context.getSharedPreferences(file, 0).edit().putString(key, value).apply();
        } else {
            SharedPrefsProvider.putString2(context, file, key, value);
        }
    }
    public final void putBoolean3(Context context, String file, String key, boolean invalid) {
        if (directAccess) {
            context.getSharedPreferences(file, 0).edit().putBoolean(key, invalid).apply();
        } else {
            SharedPrefsProvider.putBoolean2(context, file, key, invalid);
        }
    }

    public final String getString2(Context context, String file, String key, String defValue) {
        if (directAccess) {
            return context.getSharedPreferences(file, 0).getString(key, defValue);
        }
        return SharedPrefsProvider.getString(context, file, key, defValue);
    }
    public final boolean getBoolean2(Context context, String file, String key, boolean invalid) {
        if (directAccess) {
            return context.getSharedPreferences(file, 0).getBoolean(key, invalid);
        }
        return SharedPrefsProvider.getBoolean(context, file, key, invalid);
    }

}
