/*
 * Robolectric tests of PrayerTimesActivity as a user meets it. A launch with a GPS fix saves the
 * place and zone, schedules an alarm and shows today's times. The countdown names the next prayer,
 * including tomorrow's Fajr after Isha. The speaker icon toggles a per-prayer flag, and a
 * location-off launch offers the location settings. The default time zone is JVM-wide, so tearDown
 * restores it after each test and ends whichever activity the test launched last.
 */
package com.lorritra.prayertimes.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.lorritra.prayertimes.PrayerTimes;
import com.lorritra.prayertimes.R;
import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static com.lorritra.prayertimes.AppTestSupport.runFor;
import static com.lorritra.prayertimes.AppTestSupport.saveEquatorPlace;
import static com.lorritra.prayertimes.AppTestSupport.setLocalTime;
import static com.lorritra.prayertimes.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesActivityTest {

    /**
     * Captured when JUnit builds the test instance, before a test body changes the default zone.
     */
    private final TimeZone deviceTimeZone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null in a test that never launches; each launch overwrites it.
     */
    private ActivityController<PrayerTimesActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The countdown test ends its first activity itself and then replaces controller with
            // the second, so each activity is destroyed once.
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(deviceTimeZone);
    }

    private PrayerTimesActivity launch(String action) {
        // Tests that exercise the location path pass ACTION_MAIN; those that save the place
        // themselves pass null.
        Intent intent = new Intent(context, PrayerTimesActivity.class).setAction(action);
        controller = Robolectric.buildActivity(PrayerTimesActivity.class, intent).setup();
        return controller.get();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void launchTakesTheFixAndShowsTodaysTimes() {
        // Asia/Riyadh is UTC+3 with no daylight saving, which is why the saved zone is checked as
        // "3.0".
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        Location makkah = new Location(LocationManager.GPS_PROVIDER);
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, makkah);

        PrayerTimesActivity activity = launch(Intent.ACTION_MAIN);

        SharedPreferences preferences = context.getSharedPreferences(PrayerTimesPreferencesKeys.PREFERENCE_NAME, Context.MODE_PRIVATE);
        assertEquals("21.4225", preferences.getString(PrayerTimesPreferencesKeys.LATITUDE, null));
        assertEquals("39.8262", preferences.getString(PrayerTimesPreferencesKeys.LONGITUDE, null));
        assertEquals("3.0", preferences.getString(PrayerTimesPreferencesKeys.TIME_ZONE, null));
        // A launch with a fix must leave a prayer alarm scheduled.
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        // For example, the expected text is "12 Dec 2026".
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()),
                text(activity, R.id.englishDateText));
        // Recomputes from the preferences the launch just saved. The context overload drops
        // sunset, so list positions 0 to 5 line up with the six views: Fajr, sunrise, Dhuhr, Asr,
        // Maghrib and Isha.
        ArrayList<String> times = new PrayerTimes().getPrayerTimes(context, Calendar.getInstance());
        int[] views = {R.id.fajr_text, R.id.sunrise_text, R.id.dhur_text, R.id.asr_text, R.id.maghreb_text, R.id.ishaa_text};
        for (int i = 0; i < views.length; i++) {
            assertEquals(times.get(i), text(activity, views[i]));
        }
        // Makkah's Dhuhr is always in the hour after noon
        assertTrue(text(activity, R.id.dhur_text), text(activity, R.id.dhur_text).matches("12:\\d\\d PM"));
    }

    @Test
    public void countdownNamesTheNextPrayerAndAfterIshaTomorrowsFajr() throws Exception {
        saveEquatorPlace(context);
        // At the equator in zone 0, Dhuhr is 12:00 minus the equation of time, roughly 11:44 to
        // 12:14, so from 10:00 the time left is 1:44 to 2:14 and starts with 01 or 02.
        setLocalTime(10, 0);
        PrayerTimesActivity activity = launch(null);
        // 1.5 s lets the first countdown update reach the views.
        runFor(1500);
        assertEquals("Next prayer: Dhuhr", text(activity, R.id.next_adhan_name_text));
        String left = text(activity, R.id.next_adhan_time_text);
        assertTrue(left, left.matches("Time left: 0[12]:\\d\\d:\\d\\d"));
        runFor(1500);
        // Another 1.5 s must change the displayed seconds.
        assertNotEquals(left, text(activity, R.id.next_adhan_time_text));
        // updates that queue up while the screen is busy still name the same prayer
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Next prayer: Dhuhr", text(activity, R.id.next_adhan_name_text));
        // Ends the first activity before the second launch; tearDown ends the second.
        controller.pause().stop().destroy();

        // At 22:00 the day's Isha has passed, so the next prayer is tomorrow's Fajr, and the
        // pattern accepts 6 or 7 hours left, in line with a Fajr around 5 a.m. at the equator.
        setLocalTime(22, 0);
        activity = launch(null);
        runFor(1500);
        assertEquals("Next prayer: Fajr", text(activity, R.id.next_adhan_name_text));
        left = text(activity, R.id.next_adhan_time_text);
        assertTrue(left, left.matches("Time left: 0[67]:\\d\\d:\\d\\d"));
    }

    @Test
    public void speakerIconMutesAndUnmutesItsPrayer() {
        SharedPreferences preferences = saveEquatorPlace(context);
        PrayerTimesActivity activity = launch(null);
        ImageView asr = (ImageView) activity.findViewById(R.id.asr_notification_image);
        // A prayer that was never muted shows the volume-up icon.
        assertEquals(R.drawable.ic_volume_up, shadowOf(asr.getDrawable()).getCreatedFromResId());

        asr.performClick();
        // "3" is Asr's position (0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr). The default of true means
        // this passes only if the click stored false.
        assertFalse(preferences.getBoolean("3", true));
        assertEquals(R.drawable.ic_volume_mute, shadowOf(asr.getDrawable()).getCreatedFromResId());

        asr.performClick();
        // The default of false means this passes only if the second click stored true.
        assertTrue(preferences.getBoolean("3", false));
        assertEquals(R.drawable.ic_volume_up, shadowOf(asr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withLocationOffTheDialogOffersTheLocationSettings() {
        // With location off, no provider is enabled at construction, so the tracker reports that
        // it cannot get a location.
        shadowOf(locationManager()).setLocationEnabled(false);
        PrayerTimesActivity activity = launch(Intent.ACTION_MAIN);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.activate_connection_message),
                shadowOf(dialog).getMessage().toString());
        // The positive button is the settings button; idling lets its click run before the started
        // intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
