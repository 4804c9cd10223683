package com.lorritra.prayertimes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a device clock that reads a chosen local time, and a saved place.
 */
public class AppTestSupport {

    /** Makes the default time zone one in which it is now hour:minute (within a minute). */
    public static void setLocalTime(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = (hour * 60 + minute) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Java's % keeps the sign, hence + 1440; the result lies in -720..719 minutes. E.g.
        // wanting 01:00 at 23:00 UTC gives 60 - 1380 = -1320, which becomes +120.
        offset = ((offset % 1440) + 1440 + 720) % 1440 - 720;
        // SimpleTimeZone without rules has a fixed offset. The default is process-wide and is not
        // restored here.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60 * 1000, "Test"));
    }

    /** Saves a place on the equator at Greenwich, in time zone 0, as the launch would. */
    public static SharedPreferences saveEquatorPlace(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PrayerTimesPreferencesKeys.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Coordinates are strings because PrayerTimes reads them with Double.parseDouble.
        preferences.edit().putString(PrayerTimesPreferencesKeys.LATITUDE, "0")
                .putString(PrayerTimesPreferencesKeys.LONGITUDE, "0")
                .putString(PrayerTimesPreferencesKeys.TIME_ZONE, "0")
                .putInt(PrayerTimesPreferencesKeys.LANGUAGE, 0).commit();
        return preferences;
    }

    /** Lets the main looper and the countdown's background task run for about millis. */
    public static void runFor(long millis) throws InterruptedException {
        // Waits in 100 ms steps, so the time rounds up to a multiple of 100; millis of 0 or less
        // runs nothing.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            // Sleeping lets the background task progress; idle then runs what it posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text that the activity's TextView shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
