/*
 * Fixed table from language index 0 to 6 to a Locale; SettingsStore stores the index and uses this
 * map to turn it back into a Locale.
 */
package com.baidu.dusecurity.mainframe.settings;

import java.util.HashMap;
import java.util.Locale;

/**
 * 本地语言对应表（语言序号与 Locale 对应）
 */
final class LocaleMap extends HashMap {

    LocaleMap() {
        put(Integer.valueOf(0), Locale.ENGLISH);
        put(Integer.valueOf(1), new Locale("es","ES"));
        put(Integer.valueOf(2), Locale.FRANCE);
        put(Integer.valueOf(3), new Locale("pt", "BR"));
        put(Integer.valueOf(4), new Locale("pt", "PT"));
        put(Integer.valueOf(5), new Locale("ru","RU"));
        put(Integer.valueOf(6), Locale.SIMPLIFIED_CHINESE);
    }
}
