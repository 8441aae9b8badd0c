/*
 * Language picker: each row of language_con holds a TextView, and its text is looked up in
 * languageMap to get a Locale. The row matching the stored language is highlighted on create.
 * Tapping a different language saves it through SettingsStore, updates the resource configuration,
 * leaves the screen and posts a delayed message to LanguageRedirectHandler.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;
import com.baidu.dusecurity.mainframe.settings.SettingsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 切换语言设置界面（界面语言默认跟系统语言一致）
 */
public class LanguageActivity extends SingleInstanceActivity {
    /**
     * Keyed by the displayed language names from string resources, so a lookup needs the row text
     * to match them exactly; only English and Simplified Chinese are entered.
     */
    Map languageMap;
    Handler delayHandler=null;

    public void OnItemClick(View view) {
        ViewGroup tab = (ViewGroup) findViewById(R.id.language_con);

        // All rows are deselected first, so exactly the tapped one ends up selected.
        for (int i = 0, size = tab.getChildCount(); i < size; i++) {
            tab.getChildAt(i).setSelected(false);
        }

        view.setSelected(true);
        String languageString = (String) (((TextView) (((ViewGroup) view)
                .getChildAt(0))).getText().toString());
        Locale ownlan = (Locale) languageMap.get(languageString);

        // Nothing happens when the tapped language equals the stored one, e.g. tapping English
        // while index 0 is stored.
        if (!SettingsStore.getLanguage2(this).equals(ownlan)) {
            Configuration config = getResources().getConfiguration(); // 获得设置对象
            // The configuration gets the Locale that saveLanguage returns, which is English when
            // the language had no match.
            Locale correctLocale = SettingsStore.saveLanguage(this, ownlan);
            config.locale = correctLocale;
            getResources().updateConfiguration(config,
                    null);

            // 退出界面
            onBackPressed();

            delayHandler = new LanguageRedirectHandler(this);
            // Message 0 is delivered 190 ms later, after onBackPressed has already been called.
            delayHandler.sendEmptyMessageDelayed(0, 190);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languages);
        languageMap = new HashMap();
        languageMap.put(getText(R.string.language_settings_en).toString(), Locale.ENGLISH);
        languageMap.put(getText(R.string.language_settings_ch).toString(), Locale.SIMPLIFIED_CHINESE);

        // getLanguage2 already saves the default when nothing is stored; this branch handles a
        // stored index with no LocaleMap entry, which yields null.
        if (SettingsStore.getLanguage2(this) ==null) {
            SettingsStore.saveLanguage(this, Locale.getDefault());
        }

        selectCurrentLanguage(SettingsStore.getLanguage2(this));

        SettingsStore.isAutoUpdate(this);

        findViewById(R.id.language_back).setOnClickListener(new LanguageBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        int intExtra = getIntent().getIntExtra("main_launch_type", 0);
        if ((intExtra & 0x80) != 0) {
            // Only created when the launch type has bit 0x80 set; no message is sent from here.
            delayHandler = new LanguageHandler(this);
        }
    }

    private void selectCurrentLanguage(Locale mLocale) {
        Iterator iter =languageMap.entrySet().iterator();
        String tabText = "";
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Locale locale = (Locale) entry.getValue();

            // Locale.equals compares language, country and variant. So a stored es_ES matches no
            // entry, tabText stays empty, and no row is selected unless one has empty text.
            if (locale.equals(mLocale)) {
                String val = (String) entry.getKey();
                tabText = val;
                break;
            }
        }
        ViewGroup tab = (ViewGroup) findViewById(R.id.language_con);

        for (int i = 0, size = tab.getChildCount(); i < size; i++) {
            ViewGroup child = (ViewGroup) tab.getChildAt(i);
            String temp = ((TextView) child.getChildAt(0)).getText().toString();

            if (temp.equals(tabText)) {
                child.setSelected(true);
                break;
            }
        }
    }
}
