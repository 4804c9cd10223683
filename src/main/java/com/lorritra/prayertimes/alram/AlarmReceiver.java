/*
 * Handles each prayer alarm: a delivery in the same minute as the time it carries posts a
 * notification, and any other delivery asks AlarmService to schedule the next prayer. After a
 * notification, and for AzanPosition 1, it sets a one-minute alarm back to itself with
 * AzanPosition 0 and no time, which then fails that minute check. Language, sound and vibration
 * come from the shared preferences file.
 */
package com.lorritra.prayertimes.alram;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lorritra.prayertimes.R;
import com.lorritra.prayertimes.activities.PrayerTimesActivity;
import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import java.util.Calendar;
import java.util.Locale;

/**
 * Receives the alarm set by AlarmService.scheduleNextPrayerTime; every path ends by asking
 * AlarmService to schedule the next prayer, so the chain of alarms never stops.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static String prayer_ACTION = "com.ashry.apps.sala.prayer.ACTION";

	/**
	 * Fixed ID, so each prayer notification replaces the previous one instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1062932337;

	/**
	 * Alternating delay and vibrate durations in milliseconds: four one-second pulses with
	 * one-second gaps.
	 */
	private long[] vibrationPattern = { 1000, 1000, 1000, 1000, 1000, 1000,
			1000, 1000 };

	@Override
	public void onReceive(final Context context, Intent intent) {
		// A missing extra reads as 1 and only reschedules. Position 1 is Sunrise in AlarmService's
		// list once Sunset is dropped, so Sunrise never gets a notification.
		int azanPosition = intent.getIntExtra("AzanPosition", 1);
		if (azanPosition == 1) {
			// The reschedule waits 60000 ms so that "now" has moved past this prayer's minute;
			// scheduling at once would pick the same time again, because it only counts as next
			// when it is strictly after now. The wait is a system alarm, which outlives this
			// process; it comes back here with no time, and so takes the late path below.
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 and an intent to this receiver match the PendingIntent AlarmService
			// uses, as extras are ignored in that match, so this replaces any pending prayer alarm
			// and only one alarm stays set.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
					PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class)
							.putExtra("AzanPosition", 0), PendingIntent.FLAG_CANCEL_CURRENT));
		} else {
			Calendar currentTimeCalendar = Calendar.getInstance();
			Calendar prayerTimeCalendar = Calendar.getInstance();

			// A missing time reads as 0, which cannot match the current minute, so the late path
			// reschedules.
			long prayerTime = intent.getLongExtra("time", 0);
			prayerTimeCalendar.setTimeInMillis(prayerTime);

			// Clearing seconds and milliseconds on both lets a delivery anywhere in the prayer's
			// minute count. Example: prayer 12:05, delivered 12:05:40, both become 12:05 and it
			// notifies; delivered 12:06:10, 12:06 differs and it only reschedules.
			currentTimeCalendar.set(Calendar.MILLISECOND, 0);
			currentTimeCalendar.set(Calendar.SECOND, 0);
			prayerTimeCalendar.set(Calendar.MILLISECOND, 0);
			prayerTimeCalendar.set(Calendar.SECOND, 0);

			if (currentTimeCalendar.getTimeInMillis() != prayerTimeCalendar
					.getTimeInMillis()) {
				AlarmService.getInstance(context).scheduleNextPrayerTime();
			} else {
				SharedPreferences preferences = context.getSharedPreferences(
						PrayerTimesPreferencesKeys.PREFERENCE_NAME, Context.MODE_PRIVATE);

				// 0 selects English and any other value Arabic; both resource sets are updated so
				// the strings below, times_names included, come out in that language.
				int language = preferences.getInt(PrayerTimesPreferencesKeys.LANGUAGE,
						0);
				Configuration configuration = new Configuration();
				if (language == 0) {
					configuration.locale = new Locale("en");
				} else {
					configuration.locale = new Locale("ar");
				}

				context.getResources()
						.updateConfiguration(
								configuration,
								context.getResources().getDisplayMetrics());
				context.getApplicationContext()
						.getResources()
						.updateConfiguration(
								configuration,
								context.getApplicationContext().getResources()
										.getDisplayMetrics());

				// 1 vibrates, 2 plays the adhan, 3 does both; 0, the default, and any other value
				// do neither.
				int notificationType = preferences.getInt(
						PrayerTimesPreferencesKeys.NOTIFICATION_TYPE,
						0);

				String[] azanNames = context.getResources().getStringArray(
						R.array.times_names);

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						context);
				builder.setAutoCancel(true);
				builder.setContentTitle(context.getString(R.string.app_name));
				builder.setContentText(context.getString(
						R.string.azan_notification_message, azanNames[azanPosition]));
				builder.setSmallIcon(R.drawable.ic_launcher);
				// Per-prayer switch keyed by the position number, on by default; when it is off
				// the notification still appears, only without sound or vibration.
				if (preferences.getBoolean(String.valueOf(azanPosition), true)) {
					if (notificationType == 2 || notificationType == 3) {
						builder.setSound(Uri.parse("android.resource://"
								+ context.getPackageName() + "/"
								+ R.raw.fullazan));
					}
					if (notificationType == 1 || notificationType == 3) {
						builder.setVibrate(vibrationPattern);
					}
				}

				builder.setLargeIcon(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher));
				builder.setWhen(System.currentTimeMillis());

				Intent notificationIntent = new Intent(context,
						PrayerTimesActivity.class);
				notificationIntent.setAction(prayer_ACTION);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, 0);
				builder.setContentIntent(contentIntent);

				notificationManager.cancel(NOTIFICATION_ID);
				notificationManager.notify(NOTIFICATION_ID, builder.getNotification());

				// Rescheduled a minute later through the late path, as for position 1 above.
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
						PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class)
								.putExtra("AzanPosition", 0), PendingIntent.FLAG_CANCEL_CURRENT));
			}
		}
	}
}
