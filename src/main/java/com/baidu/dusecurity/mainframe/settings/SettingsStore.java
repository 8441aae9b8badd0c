/*
 * Reads and writes the Settings shared preferences, which hold an auto-update switch and a
 * language index. The index is a LocaleMap key. saveLanguage chooses the index from a Locale, and
 * getLanguage2 turns it back into a Locale, saving the system default on the first read when
 * nothing is stored.
 */
package com.baidu.dusecurity.mainframe.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.dusecurity.module.antivirus.model.update.AutoUpdateService;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 设置界面各选项保存
 */
public final class SettingsStore {
    static String PREF_NAME = "Settings";
    static Map localeMap = new LocaleMap();

    public static boolean isAutoUpdate(Context context) {
        // Defaults to true when the key was never written.
        return context.getSharedPreferences(PREF_NAME, 0).getBoolean("AutoUpdate", true);
    }

    public static void setAutoUpdate(Context context, boolean isAutoUpdate) {
        SharedPreferences.Editor edit=context.getSharedPreferences(PREF_NAME, 0).edit();
        edit.putBoolean("AutoUpdate", isAutoUpdate);
        // commit writes synchronously, so the stored value is in place before the update job is
        // scheduled or cancelled.
        edit.commit();
        if (isAutoUpdate) {
            AutoUpdateService.scheduleAutoUpdate(context);
        } else {
            AutoUpdateService.cancelAutoUpdate(context);
        }
    }

    /**
     * 按语言保存对应的序号；同一语言有多个地区时，国家一致的项优先；无匹配时使用英语
     */
    public static Locale saveLanguage(Context context, Locale locale) {
        SharedPreferences.Editor ext=context.getSharedPreferences(PREF_NAME, 0).edit();
        Locale targetLocale =null;
        // A language match sets the index at once; a later match that also has the same country
        // overrides it. For pt_PT, entries 3 and 4 both match the language and 4 is stored in
        // either order; for pt_AO the first match reached wins. The argument itself is returned,
        // e.g. es_MX comes back as es_MX with index 1 stored.
        for (Iterator iterator = localeMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((Locale) entry.getValue()).getLanguage().equals(locale.getLanguage())) {
                if (targetLocale ==null) {
                    ext.putInt("language", ((Integer) entry.getKey()).intValue());
                    targetLocale = locale;
                } else if (((Locale) entry.getValue()).getCountry().equals(locale.getCountry())) {
                    ext.putInt("language", ((Integer) entry.getKey()).intValue());
                }
            }
        }

        // With no language match, e.g. de_DE, index 0 is stored and English is returned.
        if (targetLocale ==null) {
            ext.putInt("language", 0);
            targetLocale = Locale.ENGLISH;
        }
        ext.commit();
        return targetLocale;
    }

    public static int getLanguageIndex(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getInt("language", 0);
    }

    public static Locale getLanguage2(Context context) {
        int languageId = context.getSharedPreferences(PREF_NAME, 0).getInt("language", -1);
        // -1 means nothing is stored, so the system default is matched and saved; an index with no
        // LocaleMap entry returns null.
        if (languageId == -1) {
            return saveLanguage(context, Locale.getDefault());
        } else {
            return (Locale) localeMap.get(Integer.valueOf(languageId));
        }
    }

}
