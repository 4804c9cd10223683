/*
 * Drives the settings screen under Robolectric and checks what each choice leaves behind: the
 * stored preference, the label on its row, whether a new alarm is scheduled, and the times the
 * main screen shows after it resumes. The second test picks Arabic and follows both open screens
 * as they finish and start again. The choose helper opens a row's dialog and clicks an item by
 * index. The minutes helper turns displayed times into numbers so that offsets between them can be
 * compared.
 */
package com.lorritra.prayertimes.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.lorritra.prayertimes.PrayerTimes;
import com.lorritra.prayertimes.R;
import com.lorritra.prayertimes.Utilities.Utils;
import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

import static com.lorritra.prayertimes.AppTestSupport.runFor;
import static com.lorritra.prayertimes.AppTestSupport.saveEquatorPlace;
import static com.lorritra.prayertimes.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The Robolectric application context; preferences, the alarm manager and the prayer
     * computation are all reached through it, so what one step stores the next step reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicking a row opens a list dialog, and the item index is a position in that list. Idling
     * the main looper afterwards runs the work the click posted, so the saved value, the row label
     * and any alarm are in place before the caller asserts.
     */
    private static void choose(SettingsActivity settings, int rowId, int item) {
        settings.findViewById(rowId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Minutes since midnight, read from the 24-hour field: a calendar holding 18:55 gives 18*60+55
     * = 1135.
     */
    private static int minutes(String time) {
        Calendar calendar = Utils.convertStringToCal(time, null);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    @Test
    public void choicesAreSavedAndTheTimesAndAlarmFollow() {
        SharedPreferences preferences = saveEquatorPlace(context);
        ActivityController<PrayerTimesActivity> main = Robolectric.buildActivity(PrayerTimesActivity.class).setup();
        main.get().findViewById(R.id.settings_button).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // Pausing the main screen matches it going behind settings; resuming it later makes it
        // show the times again from the changed preferences.
        main.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // Picking the notification type only stores it and relabels the row; the null check shows
        // no alarm was scheduled.
        choose(settings, R.id.prayer_notification_layout, 2);
        assertEquals(2, preferences.getInt(PrayerTimesPreferencesKeys.NOTIFICATION_TYPE, -1));
        assertEquals("Adhan sound", text(settings, R.id.prayer_notification_value));
        assertNull(alarms.peekNextScheduledAlarm());

        choose(settings, R.id.mazhab_layout, 1);
        assertEquals(1, preferences.getInt(PrayerTimesPreferencesKeys.MAZHAB, -1));
        // getNextScheduledAlarm removes the alarm it returns, so each later non-null check proves
        // that its own choice scheduled a fresh one.
        assertNotNull(alarms.getNextScheduledAlarm());

        choose(settings, R.id.calculation_methods_layout, 4);
        assertEquals(4, preferences.getInt(PrayerTimesPreferencesKeys.CALCULATION_METHOD, -1));
        assertEquals("Umm al-Qura University, Makkah", text(settings, R.id.calculation_methods_value));
        assertNotNull(alarms.getNextScheduledAlarm());

        ((CompoundButton) settings.findViewById(R.id.daylight_saving_switch)).setChecked(true);
        assertEquals(1, preferences.getInt(PrayerTimesPreferencesKeys.DAYLIGHT_SAVING, -1));
        assertNotNull(alarms.getNextScheduledAlarm());

        // back on the main screen: Makkah's Isha 90 minutes after Maghrib, and daylight saving's hour
        main.resume();
        // Computed here from the same stored preferences, for comparison with what the screen
        // shows.
        ArrayList<String> computed = new PrayerTimes().getPrayerTimes(context, Calendar.getInstance());
        int maghrib = minutes(text(main.get(), R.id.maghreb_text));
        // A computed index-4 time of 17:40 (1060) must show as an 18:40 (1120) Maghrib, and Isha
        // must then read 20:10 (1210).
        assertEquals(minutes(computed.get(4)) + 60, maghrib);
        assertEquals(maghrib + 90, minutes(text(main.get(), R.id.ishaa_text)));
        main.pause().stop().destroy();
    }

    @Test
    public void arabicRelaunchesTheOpenScreensInArabic() throws Exception {
        saveEquatorPlace(context);
        // The main screen starts from an ACTION_MAIN intent, so the later check that the relaunch
        // carries no action shows the relaunch is a different intent.
        ActivityController<PrayerTimesActivity> main = Robolectric.buildActivity(PrayerTimesActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(context, PrayerTimesActivity.class)).setup();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();

        // Item 1 of the language dialog is Arabic; choosing it finishes both screens and starts
        // settings again.
        choose(settings.get(), R.id.language_layout, 1);

        assertTrue(main.get().isFinishing());
        assertTrue(settings.get().isFinishing());
        // The settings relaunch is read from the settings screen's own started activities and
        // built into a fresh screen so its labels can be read.
        Intent relaunch = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), relaunch.getComponent().getClassName());
        SettingsActivity arabic = Robolectric.buildActivity(SettingsActivity.class, relaunch).setup().get();
        assertEquals("العربية", text(arabic, R.id.language_value));
        // The calculation method was not changed in this test, yet its label also comes out in
        // Arabic.
        assertEquals("المذهب الجعفري", text(arabic, R.id.calculation_methods_value));

        Intent mainRelaunch = shadowOf(main.get()).getNextStartedActivity();
        assertNull(mainRelaunch.getAction());
        // The old main screen is torn down before its relaunch is built, as would follow its
        // finish.
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(PrayerTimesActivity.class, mainRelaunch).setup();
        // Lets the relaunched main screen run for a while so its next-prayer label is filled in
        // before it is read.
        runFor(1500);
        assertTrue(text(main.get(), R.id.next_adhan_name_text).startsWith("الصلاة القادمة: "));
        main.pause().stop().destroy();
    }
}
