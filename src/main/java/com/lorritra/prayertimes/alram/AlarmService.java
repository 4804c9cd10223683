/*
 * Computes the day's prayer times from the stored location and settings and sets a single wake-up
 * alarm for the next one, delivered to AlarmReceiver. One shared instance holds the latest
 * computed list; scheduleNextPrayerTime calls generatePrayerTimes first, then turns each entry
 * into a Calendar with convertStringToCal. getInstance must have supplied a Context before either
 * runs.
 */
package com.lorritra.prayertimes.alram;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorritra.prayertimes.PrayerTimes;
import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmService
{

	/**
	 * Replaced by every getInstance call, so the most recent caller's Context is the one used for
	 * preferences and alarms.
	 */
	private static Context context;

	private static AlarmService alarmService;

	/**
	 * Filled by generatePrayerTimes as 24-hour strings; after the call for tomorrow it holds
	 * tomorrow's list.
	 */
	private ArrayList<String> times;
	private double latitude;
	private double longitude;
	private double timeZone;

	private AlarmService()
	{

	}

	public static AlarmService getInstance(Context context)
	{
		if (alarmService == null)
		{
			alarmService = new AlarmService();
		}
		AlarmService.context = context;
		return alarmService;
	}

	/**
	 * Builds today's date at the string's hour and minute, ignoring anything after a space. With
	 * daylight saving set to 1 an hour is added and the lenient Calendar carries it over: "23:30"
	 * becomes 00:30 the next day.
	 */
	private Calendar convertStringToCal(String time)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]
				.split(" ")[0]));
		cal.set(Calendar.SECOND, 0);

		SharedPreferences preferences = context.getSharedPreferences(
				PrayerTimesPreferencesKeys.PREFERENCE_NAME, Context.MODE_PRIVATE);

		int daylightSaving = preferences.getInt(PrayerTimesPreferencesKeys.DAYLIGHT_SAVING,
				0);

		if (daylightSaving == 1)
		{
			cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
		}
		return cal;
	}

	public void scheduleNextPrayerTime()
	{

		Log.d("AlarmService", "schedule next prayer");
		generatePrayerTimes(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Intent intent = new Intent(context, AlarmReceiver.class);
		Calendar now = Calendar.getInstance();
		Calendar nextTime = null;
		// Takes the first entry strictly after now. Example: at 13:00, with Dhuhr at 12:10 and Asr
		// at 15:40, Asr is chosen at position 3.
		for (int i = 0; i < times.size(); i++)
		{
			Calendar time = convertStringToCal(times.get(i));
			if (time.after(now))
			{
				nextTime = time;
				intent.putExtra("AzanPosition", i);
				intent.putExtra("time", nextTime.getTimeInMillis());
				break;
			}
		}
		// All of today's times have passed, so tomorrow's list is computed (the lenient Calendar
		// rolls day 31 + 1 into the next month). Its first entry is then moved a day forward,
		// because convertStringToCal builds today's date.
		if (nextTime == null)
		{
			generatePrayerTimes(Calendar.getInstance().get(
					Calendar.DAY_OF_MONTH) + 1);
			if (times != null && times.size() > 1)
			{
				nextTime = convertStringToCal(times.get(0));
				nextTime.set(Calendar.DAY_OF_MONTH,
						nextTime.get(Calendar.DAY_OF_MONTH) + 1);
				intent.putExtra("AzanPosition", 0);
				intent.putExtra("time", nextTime.getTimeInMillis());
			}
		}

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(),
				pendingIntent);
	}

	public void generatePrayerTimes(int dayOfMonth)
	{

		SharedPreferences preferences = context.getSharedPreferences(
				PrayerTimesPreferencesKeys.PREFERENCE_NAME, Context.MODE_PRIVATE);

		PrayerTimes prayers = new PrayerTimes();

		// 24-hour output matches convertStringToCal, which reads the hour as HOUR_OF_DAY.
		prayers.setTimeFormat(prayers.getTime24());

		int calcMethodID = preferences.getInt(PrayerTimesPreferencesKeys.CALCULATION_METHOD,
				0);
		// Values outside 0 to 6 make no setCalcMethod call.
		switch (calcMethodID)
		{
		case 0:
			prayers.setCalcMethod(prayers.getJafari());
			break;
		case 1:
			prayers.setCalcMethod(prayers.getKarachi());
			break;
		case 2:
			prayers.setCalcMethod(prayers.getISNA());
			break;
		case 3:
			prayers.setCalcMethod(prayers.getMWL());
			break;
		case 4:
			prayers.setCalcMethod(prayers.getMakkah());
			break;
		case 5:
			prayers.setCalcMethod(prayers.getEgypt());
			break;
		case 6:
			prayers.setCalcMethod(prayers.getTehran());
			break;

		}

		int asrJuristicID = preferences.getInt(PrayerTimesPreferencesKeys.MAZHAB,
				0);

		switch (asrJuristicID)
		{
		case 0:
			prayers.setAsrJuristic(prayers.getShafii());
			break;
		case 1:
			prayers.setAsrJuristic(prayers.getHanafi());
			break;
		}

		prayers.setAdjustHighLats(prayers.getAngleBased());

		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 }; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
		prayers.tune(offsets);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		// Stored as strings with "0" as the default; a stored value that is not a number makes
		// parseDouble throw NumberFormatException.
		latitude = Double.parseDouble(preferences.getString(
				PrayerTimesPreferencesKeys.LATITUDE, "0"));
		longitude = Double.parseDouble(preferences.getString(
				PrayerTimesPreferencesKeys.LONGITUDE, "0"));
		timeZone = Double.parseDouble(preferences.getString(
				PrayerTimesPreferencesKeys.TIME_ZONE, "0"));
		times = prayers.getPrayerTimes(cal, latitude, longitude, timeZone);
		// Drops Sunset, so that the remaining positions match times_names, which AlarmReceiver
		// reads by AzanPosition, and the times that the screen shows.
		times.remove(4);
	}

}
