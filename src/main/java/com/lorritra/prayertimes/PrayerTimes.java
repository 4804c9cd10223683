package com.lorritra.prayertimes;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Works out a day's prayer times from the sun's position: Dhuhr at solar noon, sunrise and sunset
 * with the sun 0.833 degrees below the horizon, Fajr and Isha at the method's twilight angles and
 * Asr when a shadow is its noon length plus one (Shafii) or two (Hanafi) lengths of the object.
 */
public class PrayerTimes {

    // Calculation methods, numbered as the settings save CALCULATION_METHOD
    private static final int JAFARI = 0;
    private static final int KARACHI = 1;
    private static final int ISNA = 2;
    private static final int MWL = 3;
    private static final int MAKKAH = 4;
    private static final int EGYPT = 5;
    private static final int TEHRAN = 6;

    // Asr juristic methods, numbered as the settings save MAZHAB
    private static final int SHAFII = 0;
    private static final int HANAFI = 1;

    private static final int NO_ADJUSTMENT = 0;
    private static final int ANGLE_BASED = 1;

    private static final int TIME_24 = 0;
    private static final int TIME_12 = 1;

    // Positions in the list of times
    private static final int FAJR = 0, SUNRISE = 1, DHUHR = 2, ASR = 3, SUNSET = 4, MAGHRIB = 5, ISHA = 6;

    /**
     * Per method: Fajr angle; Maghrib as an angle (0) or minutes after sunset (1), and its value;
     * Isha as an angle (0) or minutes after Maghrib (1), and its value.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 0, 4, 0, 14},      // Jafari
            {18, 1, 0, 0, 18},      // Karachi
            {15, 1, 0, 0, 15},      // ISNA
            {18, 1, 0, 0, 17},      // MWL
            {18.5, 1, 0, 1, 90},    // Makkah
            {19.5, 1, 0, 0, 17.5},  // Egypt
            {17.7, 0, 4.5, 0, 14}   // Tehran
    };

    private int calcMethod = JAFARI;
    private int asrJuristic = SHAFII;
    private int adjustHighLats = NO_ADJUSTMENT;
    private int timeFormat = TIME_12;
    /**
     * Must hold at least seven entries, or adding the offsets throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] offsets = new int[7];

    private double latitude;
    private double julianDate;

    public int getJafari() {
        return JAFARI;
    }

    public int getKarachi() {
        return KARACHI;
    }

    public int getISNA() {
        return ISNA;
    }

    public int getMWL() {
        return MWL;
    }

    public int getMakkah() {
        return MAKKAH;
    }

    public int getEgypt() {
        return EGYPT;
    }

    public int getTehran() {
        return TEHRAN;
    }

    public int getShafii() {
        return SHAFII;
    }

    public int getHanafi() {
        return HANAFI;
    }

    public int getAngleBased() {
        return ANGLE_BASED;
    }

    public int getTime24() {
        return TIME_24;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Minutes added to each time, in the order {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}.
     */
    public void tune(int[] offsets) {
        // Cloned so later changes to the caller's array do not shift the times; null throws.
        this.offsets = offsets.clone();
    }

    /**
     * The six times that the screen shows (0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha) in
     * "hh:mm AM" form, for the place, method and mazhab saved in the preferences.
     */
    public ArrayList<String> getPrayerTimes(Context context, Calendar date) {
        SharedPreferences preferences = context.getSharedPreferences(
                PrayerTimesPreferencesKeys.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The saved int indexes METHOD_PARAMS; anything outside 0..6 throws at the params lookup.
        setCalcMethod(preferences.getInt(PrayerTimesPreferencesKeys.CALCULATION_METHOD, JAFARI));
        setAsrJuristic(preferences.getInt(PrayerTimesPreferencesKeys.MAZHAB, SHAFII));
        // These settings override any earlier setter calls and stay on the object for later calls.
        setAdjustHighLats(ANGLE_BASED);
        setTimeFormat(TIME_12);
        // Missing keys give 0 (equator, Greenwich, UTC). A saved string that is not a number
        // throws NumberFormatException.
        ArrayList<String> times = getPrayerTimes(date,
                Double.parseDouble(preferences.getString(PrayerTimesPreferencesKeys.LATITUDE, "0")),
                Double.parseDouble(preferences.getString(PrayerTimesPreferencesKeys.LONGITUDE, "0")),
                Double.parseDouble(preferences.getString(PrayerTimesPreferencesKeys.TIME_ZONE, "0")));
        // ArrayList.remove(int) removes by index, so Maghrib moves to 4 and Isha to 5.
        times.remove(SUNSET);
        return times;
    }

    /**
     * The seven times {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha} of the calendar's date, at
     * the given place and time zone (hours from UTC).
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        // Calendar.MONTH is 0-based, hence + 1; the calendar's time of day is ignored. Subtracting
        // longitude / 360 days moves the UTC midnight to local midnight; at 39.8262 E that is
        // 0.1106 day earlier.
        julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
        double[] params = METHOD_PARAMS[calcMethod];

        // Each pass takes the sun's position at the times the pass before found
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        // The seeds are rough local hours. Each pass evaluates the sun at the previous pass's
        // times, and two passes are done.
        for (int pass = 0; pass < 2; pass++) {
            double[] dayPortions = new double[times.length];
            for (int i = 0; i < times.length; i++) {
                // Hours to a fraction of the day, e.g. 6 becomes 0.25, added to julianDate.
                dayPortions[i] = times[i] / 24;
            }
            times[FAJR] = sunAngleTime(params[0], dayPortions[FAJR], true);
            times[SUNRISE] = sunAngleTime(0.833, dayPortions[SUNRISE], true);
            times[DHUHR] = midDay(dayPortions[DHUHR]);
            // Shafii (0) gives a shadow factor of 1 and Hanafi (1) gives 2.
            times[ASR] = asrTime(asrJuristic + 1, dayPortions[ASR]);
            times[SUNSET] = sunAngleTime(0.833, dayPortions[SUNSET], false);
            // Where Maghrib or Isha is a number of minutes, its value here is used as an angle (0,
            // or 90 for Makkah's Isha). Whatever that yields, NaN included, is replaced below.
            times[MAGHRIB] = sunAngleTime(params[2], dayPortions[MAGHRIB], false);
            times[ISHA] = sunAngleTime(params[4], dayPortions[ISHA], false);
        }

        for (int i = 0; i < times.length; i++) {
            // Turns local mean solar time into zone time. At Makkah this is 3 - 39.8262 / 15 =
            // +0.345 h, about 21 minutes.
            times[i] += timeZone - longitude / 15;
        }
        // These interval steps run after the zone shift and only add to other times. Isha must
        // come after Maghrib because it adds to the final Maghrib, e.g. Makkah 17:40 + 90 / 60 h =
        // 19:10.
        if (params[1] == 1) {
            times[MAGHRIB] = times[SUNSET] + params[2] / 60;
        }
        if (params[3] == 1) {
            times[ISHA] = times[MAGHRIB] + params[4] / 60;
        }
        if (adjustHighLats == ANGLE_BASED) {
            adjustHighLatTimes(times, params);
        }

        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < times.length; i++) {
            result.add(formatTime(times[i] + offsets[i] / 60.0));
        }
        return result;
    }

    /**
     * Where the night is too short for the twilight angle, Fajr, Isha and an angle-based Maghrib
     * stay within the angle's sixtieth part of the night from sunrise or sunset.
     */
    private void adjustHighLatTimes(double[] times, double[] params) {
        // Sunset to the next sunrise, wrapped by fixHour: sunrise 6.8 and sunset 17.7 give -10.9,
        // which becomes 13.1 h.
        double night = fixHour(times[SUNRISE] - times[SUNSET]);

        // E.g. 18 / 60 * 13.1 h = 3.93 h is the most Fajr may lie before sunrise.
        double fajrPortion = params[0] / 60 * night;
        // NaN is tested first because every comparison with NaN is false, so a NaN Fajr would
        // otherwise stay.
        if (Double.isNaN(times[FAJR]) || fixHour(times[SUNRISE] - times[FAJR]) > fajrPortion) {
            times[FAJR] = times[SUNRISE] - fajrPortion;
        }
        // Only an angle-based Isha is bounded; an interval Isha is left as it is.
        if (params[3] == 0) {
            double ishaPortion = params[4] / 60 * night;
            if (Double.isNaN(times[ISHA]) || fixHour(times[ISHA] - times[SUNSET]) > ishaPortion) {
                times[ISHA] = times[SUNSET] + ishaPortion;
            }
        }
        if (params[1] == 0) {
            double maghribPortion = params[2] / 60 * night;
            if (Double.isNaN(times[MAGHRIB]) || fixHour(times[MAGHRIB] - times[SUNSET]) > maghribPortion) {
                times[MAGHRIB] = times[SUNSET] + maghribPortion;
            }
        }
    }

    private String formatTime(double time) {
        // rounded to the nearest minute
        time = fixHour(time + 0.5 / 60);
        int hours = (int) Math.floor(time);
        int minutes = (int) Math.floor((time - hours) * 60);
        if (timeFormat == TIME_24) {
            return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes);
        }
        // Maps hour 0 to 12, 13 to 1, and 12 to 12.
        return String.format(Locale.ENGLISH, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes,
                hours < 12 ? "AM" : "PM");
    }

    private static double julianDate(int year, int month, int day) {
        // January and February count as months 13 and 14 of the previous year. For 2026 the
        // correction is 2 - 20 + 5 = -13, and the result ends in .5, which is midnight UTC.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double century = Math.floor(year / 100.0);
        double gregorian = 2 - century + Math.floor(century / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day
                + gregorian - 1524.5;
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) at a julian date.
     */
    private static double[] sunPosition(double jd) {
        // Days since 2451545.0, the J2000 epoch.
        double d = jd - 2451545.0;
        double meanAnomaly = fixAngle(357.529 + 0.98560028 * d);
        double meanLongitude = fixAngle(280.459 + 0.98564736 * d);
        double eclipticLongitude = fixAngle(meanLongitude + 1.915 * dsin(meanAnomaly)
                + 0.020 * dsin(2 * meanAnomaly));
        double obliquity = 23.439 - 0.00000036 * d;
        double rightAscension = Math.toDegrees(Math.atan2(dcos(obliquity) * dsin(eclipticLongitude),
                dcos(eclipticLongitude))) / 15;
        // The difference can come out near ±24 h when the two values straddle 0; fixHour in midDay
        // and sunAngleTime absorbs that.
        double equationOfTime = meanLongitude / 15 - fixHour(rightAscension);
        double declination = Math.toDegrees(Math.asin(dsin(obliquity) * dsin(eclipticLongitude)));
        return new double[]{declination, equationOfTime};
    }

    private double midDay(double dayPortion) {
        return fixHour(12 - sunPosition(julianDate + dayPortion)[1]);
    }

    /**
     * The time at which the sun is the given angle below the horizon, before noon when
     * beforeNoon, else after it.
     */
    private double sunAngleTime(double angle, double dayPortion, boolean beforeNoon) {
        double[] sun = sunPosition(julianDate + dayPortion);
        double declination = sun[0];
        double noon = fixHour(12 - sun[1]);
        // A positive angle is below the horizon. When the sun never reaches it that day, the acos
        // argument leaves [-1, 1] and the result is NaN.
        double hourAngle = Math.toDegrees(Math.acos((-dsin(angle) - dsin(declination) * dsin(latitude))
                / (dcos(declination) * dcos(latitude)))) / 15;
        return noon + (beforeNoon ? -hourAngle : hourAngle);
    }

    /**
     * Asr: a shadow is its noon length plus shadowFactor times the object's length.
     */
    private double asrTime(int shadowFactor, double dayPortion) {
        double declination = sunPosition(julianDate + dayPortion)[0];
        // cot(altitude) = factor + tan(|lat - decl|). At Makkah in December, |21.42 + 23| ≈ 44.4°,
        // and the factor of 1 gives atan(1 / 1.98) ≈ 26.8°.
        double altitude = Math.toDegrees(Math.atan(1 / (shadowFactor
                + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        // Negated because sunAngleTime takes the depth below the horizon, and the Asr sun is above
        // it.
        return sunAngleTime(-altitude, dayPortion, false);
    }

    private static double dsin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dcos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double angle) {
        // Results lie in [0, 360) also for negative input, e.g. -10 gives 350; fixHour likewise
        // turns -1 into 23.
        return angle - 360 * Math.floor(angle / 360);
    }

    private static double fixHour(double hour) {
        return hour - 24 * Math.floor(hour / 24);
    }
}
