/*
 * Exercises the alarm path under Robolectric: broadcasts sent straight to AlarmReceiver act as a
 * due prayer alarm, and the test reads back the posted notification and the alarm scheduled next
 * through the shadow AlarmManager. The notification type preference and a per-prayer boolean
 * decide sound and vibration, while sunrise and late deliveries post nothing but still reschedule.
 * Other tests move the default clock with setLocalTime to check which prayer AlarmService picks
 * next, and check that boot and date-change broadcasts set an alarm. Each test starts from the
 * saved equator place, and the device time zone captured at construction is put back after each
 * test.
 */
package com.lorritra.prayertimes.alram;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.lorritra.prayertimes.PrayerTimes;
import com.lorritra.prayertimes.R;
import com.lorritra.prayertimes.activities.PrayerTimesActivity;
import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.lorritra.prayertimes.AppTestSupport.saveEquatorPlace;
import static com.lorritra.prayertimes.AppTestSupport.setLocalTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * The prayer's position as carried in the AzanPosition extra; the tests also use 0 for Fajr, 1
     * for sunrise and 4 for Maghrib.
     */
    private static final int DHUHR = 2;

    /**
     * Read when the test instance is built, before any setLocalTime call, so tearDown can restore
     * a zone that a test moved.
     */
    private final TimeZone deviceTimeZone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences preferences;

    @Before
    public void setUp() throws InterruptedException {
        preferences = saveEquatorPlace(context);
        // the alarm below is delivered within the minute it names
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(1000);
        }
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceTimeZone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The notification that the alarm posts, or null. */
    private Notification deliver(int azanPosition, long time) {
        context.sendBroadcast(new Intent(context, AlarmReceiver.class)
                .putExtra("AzanPosition", azanPosition).putExtra("time", time));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1062932337);
    }

    /** The reschedule is left to the system, so it outlives the process; it then sets the next prayer's alarm. */
    private void fireTheAlarmAMinuteAheadThatSetsTheNext() {
        // peek leaves the alarm in the list, unlike getNextScheduledAlarm below, which removes it.
        ShadowAlarmManager.ScheduledAlarm minuteAhead = alarms().peekNextScheduledAlarm();
        // More than 55 seconds ahead means this is the one-minute-later reschedule, not an
        // immediate delivery.
        assertTrue(minuteAhead.triggerAtTime - System.currentTimeMillis() > 55 * 1000);
        alarms().fireAlarm(minuteAhead);
        ShadowLooper.idleMainLooper();
        // The alarm it sets carries the time extra, the same shape that deliver sends, so it is a
        // prayer alarm.
        assertTrue(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().hasExtra("time"));
    }

    @Test
    public void alarmAtThePrayersMinuteNotifiesAndThenSetsTheNext() {
        // Type 3 gives both the adhan sound and vibration, as the asserts below show.
        preferences.edit().putInt(PrayerTimesPreferencesKeys.NOTIFICATION_TYPE, 3).commit();
        Notification notification = deliver(DHUHR, System.currentTimeMillis());

        assertEquals("Time for Dhuhr", shadowOf(notification).getContentText().toString());
        assertEquals(Uri.parse("android.resource://com.lorritra.prayertimes/" + R.raw.fullazan), notification.sound);
        assertNotNull(notification.vibrate);
        // Tapping the notification opens the main screen with the receiver's prayer action.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmReceiver.prayer_ACTION, opens.getAction());
        assertEquals(PrayerTimesActivity.class.getName(), opens.getComponent().getClassName());

        fireTheAlarmAMinuteAheadThatSetsTheNext();
    }

    @Test
    public void notificationTypeAndMuteChooseSoundAndVibration() {
        // Type 1 vibrates without sound and type 2 sounds without vibrating; each delivery posts
        // under the same id, so each read sees the latest notification.
        preferences.edit().putInt(PrayerTimesPreferencesKeys.NOTIFICATION_TYPE, 1).commit();
        Notification vibrateOnly = deliver(DHUHR, System.currentTimeMillis());
        assertNull(vibrateOnly.sound);
        assertNotNull(vibrateOnly.vibrate);

        preferences.edit().putInt(PrayerTimesPreferencesKeys.NOTIFICATION_TYPE, 2).commit();
        Notification soundOnly = deliver(DHUHR, System.currentTimeMillis());
        assertNotNull(soundOnly.sound);
        assertNull(soundOnly.vibrate);

        // Key "2" is Dhuhr's position as a string; set to false, the notification keeps its text
        // but loses both sound and vibration.
        preferences.edit().putInt(PrayerTimesPreferencesKeys.NOTIFICATION_TYPE, 3).putBoolean("2", false).commit();
        Notification muted = deliver(DHUHR, System.currentTimeMillis());
        assertEquals("Time for Dhuhr", shadowOf(muted).getContentText().toString());
        assertNull(muted.sound);
        assertNull(muted.vibrate);
    }

    @Test
    public void sunriseAndLateAlarmsOnlySetTheNext() {
        // Position 1 posts nothing, yet the one-minute reschedule still follows.
        assertNull(deliver(1, System.currentTimeMillis()));
        fireTheAlarmAMinuteAheadThatSetsTheNext();

        // A due time ten minutes in the past also posts nothing, but an alarm is still scheduled.
        assertNull(deliver(DHUHR, System.currentTimeMillis() - 10 * 60 * 1000));
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void nextAlarmIsTheComingPrayerOrTomorrowsFajr() {
        // between sunset and the Jafari method's later Maghrib, the next is Maghrib's own time
        PrayerTimes prayerTimes = new PrayerTimes();
        // The 24-hour format keeps each time as HH:mm, so it can be split on the colon and
        // compared with the formatted trigger time.
        prayerTimes.setTimeFormat(prayerTimes.getTime24());
        prayerTimes.setAdjustHighLats(prayerTimes.getAngleBased());
        // Index 4 of the list is sunset and index 5 is the method's Maghrib; a sunset of 17:40,
        // for example, puts the clock at 17:45.
        List<String> today = prayerTimes.getPrayerTimes(Calendar.getInstance(TimeZone.getTimeZone("UTC")), 0, 0, 0);
        String[] sunset = today.get(4).split(":");
        setLocalTime(Integer.parseInt(sunset[0]), Integer.parseInt(sunset[1]) + 5);
        // Recomputed after the clock moved, so the expected Maghrib uses the same day and zone as
        // the service.
        today = prayerTimes.getPrayerTimes(Calendar.getInstance(), 0, 0, 0);
        AlarmService.getInstance(context).scheduleNextPrayerTime();
        ShadowAlarmManager.ScheduledAlarm maghrib = alarms().getNextScheduledAlarm();
        assertEquals(4, shadowOf(maghrib.operation).getSavedIntent().getIntExtra("AzanPosition", -1));
        assertEquals(today.get(5), new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(maghrib.triggerAtTime));

        // 22:00 lies after every prayer of the day, so the next one is Fajr, position 0.
        setLocalTime(22, 0);
        AlarmService.getInstance(context).scheduleNextPrayerTime();
        ShadowAlarmManager.ScheduledAlarm fajr = alarms().getNextScheduledAlarm();
        assertEquals(0, shadowOf(fajr.operation).getSavedIntent().getIntExtra("AzanPosition", -1));
        // Whole hours, truncated: a trigger 6 h 50 min ahead gives 6, inside the accepted range of
        // 6 to 7.
        long hoursAhead = (fajr.triggerAtTime - System.currentTimeMillis()) / (60 * 60 * 1000);
        assertTrue("Fajr in " + hoursAhead + " hours", hoursAhead >= 6 && hoursAhead <= 7);
    }

    @Test
    public void bootSetsTheNextAlarm() {
        // No activity is open here, so the alarm found afterwards was set by the boot broadcast's
        // receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void dateChangeSetsTheNextAlarmAndTheScreensDate() {
        ActivityController<PrayerTimesActivity> controller = Robolectric.buildActivity(PrayerTimesActivity.class).setup();
        TextView date = (TextView) controller.get().findViewById(R.id.englishDateText);
        // Cleared first, so the check below proves the date-change broadcast rewrote the label.
        date.setText("");

        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        ShadowLooper.idleMainLooper();
        // The label is expected as today's date formatted as day, short English month and year.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()),
                date.getText().toString());
        assertNotNull(alarms().peekNextScheduledAlarm());
        controller.pause().stop().destroy();
    }
}
