/*
 * Shows one day's prayer times with a sound switch per prayer and a live countdown to the next
 * prayer. onCreate builds the views and registers a date-change receiver. Unless the launch intent
 * has no action or has the alarm action, it also reads the location, stores it with the UTC offset
 * in the PrayerTimesPreferences file and asks AlarmService to schedule the next alarm. Each
 * onResume redraws the date, the six times and the switch icons from those preferences, then
 * starts a PrayerTimerTask that recomputes the next prayer about once a second on a worker thread
 * and posts the text to the UI thread. onPause cancels that task, and onDestroy unregisters the
 * receiver and stops location updates.
 */
package com.lorritra.prayertimes.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.prayertimes.GPSTracker;
import com.lorritra.prayertimes.PrayerTimes;
import com.lorritra.prayertimes.R;
import com.lorritra.prayertimes.Utilities.Utils;
import com.lorritra.prayertimes.alram.AlarmReceiver;
import com.lorritra.prayertimes.alram.AlarmService;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PrayerTimesActivity extends ParentActivity {

    private TextView englishDateTextView;
    private TextView fajrTextView;
    private ImageView fajrImageView;
    private TextView sunriseTextView;
    private TextView dhurTextView;
    private ImageView dhurImageView;
    private TextView asrTextView;
    private ImageView asrImageView;
    private TextView maghribTextView;
    private ImageView maghribImageView;
    private TextView ishaaTextView;
    private ImageView ishaaImageView;
    private TextView nextAdhanTextView;
    private TextView nextAdhanTimeTextView;
    private Button settingsButton;
    /**
     * Formats the day, the abbreviated month name and the year in the device locale. It is built
     * in onCreate and shared by onResume and dateChangedReceiver.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Holds the countdown task started by the latest onResume, which onPause cancels. A new task
     * is made on every resume because an AsyncTask can be executed only once.
     */
    private PrayerTimerTask prayerTimerTask;
    /**
     * Set only by getMawQeet, so it stays null when that method is skipped; onDestroy checks for
     * that.
     */
    private GPSTracker gpsTracker;

    /**
     * Read from gpsTracker when a location is available. Otherwise these keep their prior value,
     * 0.0 on a fresh activity, and that value is still stored.
     */
    private double latitude;
    private double longitude;
    /**
     * Keys "0", "2", "3", "4" and "5" hold each prayer's sound switch and match that prayer's
     * index in the times list. Index 1 is sunrise and has no switch. A missing key counts as on.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Last list drawn by updatePrayerTimesViews, in the order Fajr, sunrise, Dhuhr, Asr, Maghrib,
     * Isha.
     */
    private ArrayList<String> times;

    /**
     * Refreshes the date line when the system date changes. The receiver is registered before
     * initUI looks up englishDateTextView, which is why the field is checked for null.
     */
    private BroadcastReceiver dateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();
            if (englishDateTextView != null) {
                englishDateTextView.setText(dateFormat.format(calendar.getTime()));
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prayer_times);

        // Must be built before the receiver is registered, because onReceive formats with it.
        dateFormat = new SimpleDateFormat("dd MMM yyyy", getResources().getConfiguration().locale);

        IntentFilter dateChangedFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);

        registerReceiver(dateChangedReceiver, dateChangedFilter);

        initUI();

        // Location and alarm setup is skipped when the activity is opened by the alarm action, and
        // also when the intent carries no action at all.
        if (getIntent().getAction() != null && !getIntent().getAction().equals(AlarmReceiver.prayer_ACTION)) {
            getMawQeet();
        }

        // The click listeners read these fields only when tapped, which happens after onCreate
        // returns, so assigning them after initUI is enough.
        sharedPreferences = getSharedPreferences("PrayerTimesPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }

    private void initUI() {
        englishDateTextView = (TextView) findViewById(R.id.englishDateText);
        fajrTextView = (TextView) findViewById(R.id.fajr_text);
        fajrImageView = (ImageView) findViewById(R.id.fajr_notification_image);
        // Tapping flips the Fajr switch (key "0", on by default) and swaps the icon to match. The
        // change is committed at once, so it survives if the activity is killed.
        fajrImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("0", true)) {
                    editor.putBoolean("0", false);
                    fajrImageView.setImageResource(R.drawable.ic_volume_mute);
                } else {
                    editor.putBoolean("0", true);
                    fajrImageView.setImageResource(R.drawable.ic_volume_up);
                }
                editor.commit();

            }
        });
        sunriseTextView = (TextView) findViewById(R.id.sunrise_text);
        dhurTextView = (TextView) findViewById(R.id.dhur_text);
        dhurImageView = (ImageView) findViewById(R.id.dhur_notification_image);
        // Same toggle for Dhuhr under key "2". No key "1" exists because sunrise has no switch.
        dhurImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("2", true)) {
                    editor.putBoolean("2", false);
                    dhurImageView.setImageResource(R.drawable.ic_volume_mute);
                } else {
                    editor.putBoolean("2", true);
                    dhurImageView.setImageResource(R.drawable.ic_volume_up);

                }
                editor.commit();

            }
        });
        asrTextView = (TextView) findViewById(R.id.asr_text);
        asrImageView = (ImageView) findViewById(R.id.asr_notification_image);
        // Same toggle for Asr under key "3".
        asrImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("3", true)) {
                    editor.putBoolean("3", false);
                    asrImageView.setImageResource(R.drawable.ic_volume_mute);
                } else {
                    editor.putBoolean("3", true);
                    asrImageView.setImageResource(R.drawable.ic_volume_up);

                }
                editor.commit();

            }
        });
        maghribTextView = (TextView) findViewById(R.id.maghreb_text);
        maghribImageView = (ImageView) findViewById(R.id.maghrib_notification_image);
        // Same toggle for Maghrib under key "4".
        maghribImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("4", true)) {
                    editor.putBoolean("4", false);
                    maghribImageView.setImageResource(R.drawable.ic_volume_mute);
                } else {
                    editor.putBoolean("4", true);
                    maghribImageView.setImageResource(R.drawable.ic_volume_up);

                }
                editor.commit();

            }
        });
        ishaaTextView = (TextView) findViewById(R.id.ishaa_text);
        ishaaImageView = (ImageView) findViewById(R.id.ishaa_notification_image);
        // Same toggle for Isha under key "5".
        ishaaImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("5", true)) {
                    editor.putBoolean("5", false);
                    ishaaImageView.setImageResource(R.drawable.ic_volume_mute);
                } else {
                    editor.putBoolean("5", true);
                    ishaaImageView.setImageResource(R.drawable.ic_volume_up);

                }
                editor.commit();

            }
        });
        nextAdhanTextView = (TextView) findViewById(R.id.next_adhan_name_text);
        nextAdhanTimeTextView = (TextView) findViewById(R.id.next_adhan_time_text);
        settingsButton = (Button) findViewById(R.id.settings_button);
        // Opens SettingsActivity. On return, onResume runs again and redraws the times and the
        // countdown.
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrayerTimesActivity.this, SettingsActivity.class));
            }
        });

        //google ads
        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads_layout);
        // Builds a banner ad for the given ad unit, requests an ad and attaches the view to
        // ads_layout.
        AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.loadAd(new AdRequest());
        adsLayout.addView(adView);

    }

    /**
     * Fills the six time labels with today's times from PrayerTimes, each passed through
     * adjustTimeToLang. It then sets every speaker icon from its stored switch. It assumes the
     * list has at least six entries, in the order given for the times field.
     */
    private void updatePrayerTimesViews() {
        PrayerTimes prayerTimes = new PrayerTimes();

        times = prayerTimes.getPrayerTimes(PrayerTimesActivity.this, Calendar.getInstance());
        fajrTextView.setText(adjustTimeToLang(times.get(0)));
        sunriseTextView.setText(adjustTimeToLang(times.get(1)));
        dhurTextView.setText(adjustTimeToLang(times.get(2)));
        asrTextView.setText(adjustTimeToLang(times.get(3)));
        maghribTextView.setText(adjustTimeToLang(times.get(4)));
        ishaaTextView.setText(adjustTimeToLang(times.get(5)));

        // Icons are set from preferences here so that a switch saved in an earlier session shows
        // correctly when the screen opens.
        if (sharedPreferences.getBoolean("0", true)) {
            fajrImageView.setImageResource(R.drawable.ic_volume_up);
        } else {
            fajrImageView.setImageResource(R.drawable.ic_volume_mute);
        }
        if (sharedPreferences.getBoolean("2", true)) {
            dhurImageView.setImageResource(R.drawable.ic_volume_up);
        } else {
            dhurImageView.setImageResource(R.drawable.ic_volume_mute);
        }
        if (sharedPreferences.getBoolean("3", true)) {
            asrImageView.setImageResource(R.drawable.ic_volume_up);
        } else {
            asrImageView.setImageResource(R.drawable.ic_volume_mute);
        }
        if (sharedPreferences.getBoolean("4", true)) {
            maghribImageView.setImageResource(R.drawable.ic_volume_up);
        } else {
            maghribImageView.setImageResource(R.drawable.ic_volume_mute);
        }
        if (sharedPreferences.getBoolean("5", true)) {
            ishaaImageView.setImageResource(R.drawable.ic_volume_up);
        } else {
            ishaaImageView.setImageResource(R.drawable.ic_volume_mute);
        }

    }

    @Override
    protected void onResume() {

        // The date, the times and the countdown are all read afresh on resume, so changes made in
        // settings or while paused appear on return.
        Calendar calendar = Calendar.getInstance();
        englishDateTextView.setText(dateFormat.format(calendar.getTime()));

        updatePrayerTimesViews();
        updateNextAdhan();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelling with interrupt wakes the task from its one-second sleep, and the loop then
        // sees isCancelled and ends. This relies on onResume having created the task first.
        prayerTimerTask.cancel(true);
        super.onPause();
    }

    private void updateNextAdhan() {
        prayerTimerTask = new PrayerTimerTask();
        prayerTimerTask.execute();
    }

    /**
     * Reads the location and stores latitude, longitude and UTC offset as strings in
     * PrayerTimesPreferences. Only then does it ask AlarmService to schedule the next prayer
     * alarm. commit writes synchronously, so the values are saved before scheduling starts.
     */
    private void getMawQeet() {
        gpsTracker = new GPSTracker(PrayerTimesActivity.this);

        // check if GPS enabled
        if (gpsTracker.canGetLocation()) {

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }
        TimeZone tmz = TimeZone.getDefault();
        // The offset includes any daylight saving now in force and is converted to hours. UTC+3
        // gives 10,800,000 / 3,600,000 = 3.0, and UTC+5:30 gives 19,800,000 / 3,600,000 = 5.5. The
        // cast to double before dividing keeps the half hour.
        double timezone = (double) tmz.getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);

        // These locals shadow the fields, which onCreate has not yet set when it calls this
        // method.
        SharedPreferences sharedPreferences = getSharedPreferences("PrayerTimesPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LATITUDE", String.valueOf(latitude));
        editor.putString("LONGITUDE", String.valueOf(longitude));
        editor.putString("TIME_ZONE", String.valueOf(timezone));
        editor.commit();

        AlarmService.getInstance(PrayerTimesActivity.this).scheduleNextPrayerTime();

    }

    /**
     * Parses a time of the form hour:minute, a space and an AM/PM marker into a Calendar, applies
     * the daylight-saving setting and reformats it as "hh:mm a" in the device locale. For example,
     * "12:15 PM" sets HOUR 0 and PM, so HOUR_OF_DAY is 12 and the output is 12:15 PM.
     */
    private String adjustTimeToLang(String time) {
        Calendar calendar = Calendar.getInstance(getResources().getConfiguration().locale);
        String[] hoursMinutes = time.split(" ");
        String[] hoursMinutesProperty = hoursMinutes[0].split(":");
        int hour = Integer.parseInt(hoursMinutesProperty[0]);
        int minute = Integer.parseInt(hoursMinutesProperty[1]);
        // HOUR is the 12-hour field (0-11, so 12 is taken as 0), and AM_PM must also be set to
        // get the right HOUR_OF_DAY.
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minute);
        // Latin and Arabic markers are both accepted. If neither is present, AM_PM keeps the value
        // taken from the current clock time.
        if (time.contains("AM") || time.contains("ص")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else if (time.contains("PM") || time.contains("م")) {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", getResources().getConfiguration().locale);
        SharedPreferences preferences = getSharedPreferences("PrayerTimesPreferences", MODE_PRIVATE);
        int daylightSaving = preferences.getInt("DAYLIGHT_SAVING", 0);
        // With the setting at 1, one hour is added unless the hour of day is 12, so "05:30 AM"
        // becomes 06:30 AM. A lenient Calendar turns hour 24 into midnight of the next day, so
        // 11:40 PM is shown as 12:40 AM.
        if (daylightSaving == 1 && calendar.get(Calendar.HOUR_OF_DAY) != 12) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        }

        return timeFormat.format(calendar.getTime());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call from onCreate, once for the activity's lifetime.
        unregisterReceiver(dateChangedReceiver);

        if (gpsTracker != null) {
            // stop using gps listener
            gpsTracker.stopUsingGPS();
        }
    }

    /**
     * Background loop that, until cancelled, finds the next prayer after now and posts its name
     * and the time left to the two next-adhan labels. The remaining fields are written on the
     * worker thread and read by the posted runnables on the UI thread.
     */
    private class PrayerTimerTask extends AsyncTask<Void, Void, Void> {

        // Delay between countdown updates in milliseconds
        final int updatePeriod = 1000;
        private int remainingHours;
        private int remainingMinutes;
        private int remainingSeconds;
        /**
         * Index into the list with sunrise removed, or -1 when every prayer today has passed. It
         * is reset at the start of each pass.
         */
        private int nextPrayerIndex;

        @Override
        protected Void doInBackground(Void... params) {

            while (!isCancelled()) {

                nextPrayerIndex = -1;
                Calendar calendar = Calendar.getInstance();
                Calendar nextPrayerCalendar = null;

                PrayerTimes prayerTimes = new PrayerTimes();
                // Times are rebuilt on every pass, so a new day or a changed setting shows up
                // within about a second.
                ArrayList<String> times = prayerTimes.getPrayerTimes(PrayerTimesActivity.this, calendar);
                final ArrayList<Calendar> calendars = new ArrayList<Calendar>();
                for (int i = 0; i < times.size(); i++) {
                    Calendar prayerCalendar = Utils.convertStringToCal(times.get(i), PrayerTimesActivity.this);
                    SharedPreferences preferences = getSharedPreferences("PrayerTimesPreferences", MODE_PRIVATE);
                    int daylightSaving = preferences.getInt("DAYLIGHT_SAVING", 0);
                    // Applies the same daylight-saving rule as adjustTimeToLang, so the countdown
                    // agrees with the labels.
                    if (daylightSaving == 1 && prayerCalendar.get(Calendar.HOUR_OF_DAY) != 12) {
                        prayerCalendar.set(Calendar.HOUR_OF_DAY, prayerCalendar.get(Calendar.HOUR_OF_DAY) + 1);
                    }

                    calendars.add(prayerCalendar);
                }
                // Sunrise is dropped here so the countdown only targets prayers. Indices after
                // this point are one lower than in the names array for every entry past Fajr,
                // which is corrected before the UI runnable is posted.
                calendars.remove(1);
                // Takes the first prayer strictly after now. This relies on PrayerTimes returning
                // the times in day order, so that the first one found is the nearest.
                for (int i = 0; i < calendars.size(); i++) {
                    if (calendars.get(i).after(calendar)) {
                        nextPrayerCalendar = calendars.get(i);
                        nextPrayerIndex = i;
                        break;
                    }

                }
                // After the last prayer of the day, the countdown targets Fajr computed for a
                // calendar moved one day ahead.
                if (nextPrayerIndex == -1) {
                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    prayerTimes = new PrayerTimes();
                    times = prayerTimes.getPrayerTimes(PrayerTimesActivity.this, calendar);
                    final ArrayList<Calendar> tomorrowCalendars = new ArrayList<Calendar>();
                    for (int i = 0; i < times.size(); i++) {
                        Calendar prayerCalendar = Utils.convertStringToCal(times.get(i), PrayerTimesActivity.this);
                        SharedPreferences preferences = getSharedPreferences("PrayerTimesPreferences", MODE_PRIVATE);
                        int daylightSaving = preferences.getInt("DAYLIGHT_SAVING", 0);
                        if (daylightSaving == 1 && prayerCalendar.get(Calendar.HOUR_OF_DAY) != 12) {
                            prayerCalendar.set(Calendar.HOUR_OF_DAY, prayerCalendar.get(Calendar.HOUR_OF_DAY) + 1);
                        }

                        tomorrowCalendars.add(prayerCalendar);
                    }
                    Calendar tomorrowFajrCalendar = tomorrowCalendars.get(0);
                    // The difference uses only the hour, minute and second fields, so the dates
                    // held by the two calendars do not enter into it.
                    remainingHours = tomorrowFajrCalendar.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY);
                    remainingMinutes = tomorrowFajrCalendar.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE);
                    remainingSeconds = tomorrowFajrCalendar.get(Calendar.SECOND) - calendar.get(Calendar.SECOND);
                    if (remainingSeconds < 0) {
                        remainingSeconds = remainingSeconds + 60;
                        remainingMinutes--;
                    }
                    if (remainingMinutes < 0) {
                        remainingMinutes = remainingMinutes + 60;
                        remainingHours--;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SimpleDateFormat timeFormatWithSeconds = new SimpleDateFormat("HH:mm:ss", getResources().getConfiguration().locale);
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.HOUR_OF_DAY, remainingHours);
                            c.set(Calendar.MINUTE, remainingMinutes);
                            c.set(Calendar.SECOND, remainingSeconds);
                            c.set(Calendar.ERA, GregorianCalendar.BC);
                            Date date = c.getTime();
                            // Index 0 of times_names is Fajr, the same index the same-day branch
                            // uses for Fajr.
                            nextAdhanTextView.setText(getString(R.string.next_adhan, getResources().getStringArray(R.array.times_names)[0]));
                            nextAdhanTimeTextView.setText(getString(R.string.next_adan_time, timeFormatWithSeconds.format(date)));

                        }
                    });


                } else {

                    // Field-by-field difference with borrowing. For example, now 13:50:40 and the
                    // next prayer at 15:20:10 gives 2 h, -30 min, -30 s. The seconds become 30 and
                    // the minutes -31, then the minutes become 29 and the hours 1, which shows as
                    // 01:29:30.
                    remainingHours = nextPrayerCalendar.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY);
                    remainingMinutes = nextPrayerCalendar.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE);
                    remainingSeconds = nextPrayerCalendar.get(Calendar.SECOND) - calendar.get(Calendar.SECOND);
                    if (remainingSeconds < 0) {
                        remainingSeconds = remainingSeconds + 60;
                        remainingMinutes--;
                    }
                    if (remainingMinutes < 0) {
                        remainingMinutes = remainingMinutes + 60;
                        remainingHours--;
                    }
                    // sunrise was removed from the list, so shift back to the names array index;
                    // the UI runnable reads this copy, as the loop resets the field meanwhile
                    final int namesIndex = nextPrayerIndex >= 1 ? nextPrayerIndex + 1 : nextPrayerIndex;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SimpleDateFormat timeFormatWithSeconds = new SimpleDateFormat("HH:mm:ss", getResources().getConfiguration().locale);
                            Calendar c = Calendar.getInstance();
                            // The difference is written into the clock fields of a Calendar only
                            // so it can be printed as HH:mm:ss.
                            c.set(Calendar.HOUR_OF_DAY, remainingHours);
                            c.set(Calendar.MINUTE, remainingMinutes);
                            c.set(Calendar.SECOND, remainingSeconds);
                            c.set(Calendar.ERA, GregorianCalendar.BC);
                            Date date = c.getTime();
                            nextAdhanTextView.setText(getString(R.string.next_adhan, getResources().getStringArray(R.array.times_names)[namesIndex]));
                            nextAdhanTimeTextView.setText(getString(R.string.next_adan_time, timeFormatWithSeconds.format(date)));

                        }
                    });


                }

                try {
                    // One pass per second. An interrupt from cancel(true) is caught here, and the
                    // while condition then ends the loop.
                    Thread.sleep(updatePeriod);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

}
