/*
 * Fakes the device state that the app reads at launch: either a last known GPS fix from system
 * properties, or location switched off. It then builds PrayerTimesActivity through its lifecycle
 * with a launcher intent and lets the main looper and background work run for about three seconds.
 * Next it prints the date, the six times and the countdown texts, any showing dialog, and the next
 * scheduled alarm. Finally it draws the window into a PNG. It asserts nothing and only reports.
 */
package com.lorritra.prayertimes;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorritra.prayertimes.activities.PrayerTimesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and launches the app as the launcher would.
 * -Dlatitude and -Dlongitude give the device's last known location; without them location is
 * off. It prints what the main screen shows and the alarm that was set, and saves
 * target/prayer-times.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowLocationManager locationManager = shadowOf(
                (LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        String latitude = System.getProperty("latitude");
        String longitude = System.getProperty("longitude");
        // Both properties must be given; with only one, the run falls to the location-off branch.
        if (latitude != null && longitude != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            // The fix is stamped with the current wall-clock time.
            location.setTime(System.currentTimeMillis());
            locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        } else {
            // Turns the device's location switch off, the case in which the launch shows the
            // settings dialog that is printed below.
            locationManager.setLocationEnabled(false);
        }

        // ACTION_MAIN with CATEGORY_LAUNCHER matches the intent a home-screen launcher sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(application, PrayerTimesActivity.class);
        // setup() drives create, start, postCreate, resume and visible, so the window is laid out
        // before it is drawn.
        PrayerTimesActivity activity = Robolectric.buildActivity(PrayerTimesActivity.class, launcher)
                .setup().get();
        // 30 ticks of 100 ms give about 3 s of real time for the countdown's background task, and
        // each idle runs what it posted to the main looper.
        for (int tick = 0; tick < 30; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Each line prints the view's resource entry name, such as "fajr_text", followed by its
        // text.
        for (int id : new int[]{R.id.englishDateText, R.id.fajr_text, R.id.sunrise_text, R.id.dhur_text,
                R.id.asr_text, R.id.maghreb_text, R.id.ishaa_text, R.id.next_adhan_name_text,
                R.id.next_adhan_time_text}) {
            System.out.println(application.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        // The result is null when no dialog was created, which the check below allows for.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        // peekNextScheduledAlarm reads the alarm without removing it; triggerAtTime is in epoch
        // milliseconds, and Date prints it in the default time zone.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        System.out.println("alarm set for: " + (alarm == null ? "none" : new Date(alarm.triggerAtTime)));

        // GraphicsMode NATIVE makes the draw produce real pixels; createBitmap throws if the
        // laid-out width or height is 0.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or this throws FileNotFoundException.
        OutputStream out = new FileOutputStream("target/prayer-times.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/prayer-times.png");
    }
}
