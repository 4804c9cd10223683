package com.lorritra.prayertimes.constants;

/**
 * Keys within the single SharedPreferences file named by PREFERENCE_NAME; the numeric values read
 * for them are chosen by the calling code.
 */
public interface PrayerTimesPreferencesKeys
{
	public static final String PREFERENCE_NAME = "PrayerTimesPreferences";
	
	public static final String ADDRESS = "ADDRESS";
	public static final String LATITUDE = "LATITUDE";
	public static final String LONGITUDE = "LONGITUDE";
	public static final String TIME_ZONE = "TIME_ZONE";
	
	public static final String LANGUAGE = "LANGUAGE";
	public static final String CALCULATION_METHOD = "CALCULATION_METHOD";
	public static final String MAZHAB = "MAZHAB";
	public static final String ADHAN = "ADHAN";
	public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
	public static final String DAYLIGHT_SAVING = "DAYLIGHT_SAVING";	
}
