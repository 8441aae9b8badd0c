/*
 * Checks SettingsStore against a plain framework Application, so no app startup code runs first.
 * The first test covers how a language is stored by index and read back as a locale. The second
 * covers how the auto-update switch schedules or cancels its repeating alarm.
 */
package com.baidu.dusecurity.mainframe.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theLanguageIsSavedByIndexPreferringTheSameCountry() {
        // The default locale is global to the JVM, so the finally block puts it back to US for
        // later tests.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            // nothing saved yet: the device's language is saved and used
            assertEquals(Locale.SIMPLIFIED_CHINESE, SettingsStore.getLanguage2(context));
            assertEquals(6, SettingsStore.getLanguageIndex(context));

            // pt_PT is stored as given, at index 4. saveLanguage returns the locale it actually
            // stored.
            assertEquals(new Locale("pt", "PT"), SettingsStore.saveLanguage(context, new Locale("pt", "PT")));
            assertEquals(4, SettingsStore.getLanguageIndex(context));
            assertEquals(new Locale("pt", "PT"), SettingsStore.getLanguage2(context));

            // Japanese is stored as English at index 0, and the returned value shows the
            // replacement, not the locale asked for.
            assertEquals(Locale.ENGLISH, SettingsStore.saveLanguage(context, Locale.JAPANESE));
            assertEquals(0, SettingsStore.getLanguageIndex(context));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void autoUpdateSchedulesOrCancelsTheAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Auto update is on before any setter is called.
        assertTrue(SettingsStore.isAutoUpdate(context));

        SettingsStore.setAutoUpdate(context, true);
        // Enabling schedules a repeating alarm every 600000 ms, which is 10 minutes.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(600000L, alarm.interval);

        SettingsStore.setAutoUpdate(context, false);
        assertFalse(SettingsStore.isAutoUpdate(context));
        // Disabling cancels that alarm, so none is left.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
