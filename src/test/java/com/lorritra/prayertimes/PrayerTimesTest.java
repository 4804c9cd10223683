/*
 * Unit tests of PrayerTimes through its 24-hour overload that takes the place and zone directly,
 * so no Android context is needed. They cover each method's Fajr, Maghrib and Isha rules, Hanafi
 * Asr, the angle-based high-latitude fallback, tune offsets and calendar rollover. Expected times
 * are matched within two minutes, counting across midnight.
 */
package com.lorritra.prayertimes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The calculation's rules against an independent reckoning (another implementation of the same
 * astronomy), for Makkah on 12 December 2026 at UTC+3 unless said otherwise.
 */
public class PrayerTimesTest {

    private static final double MAKKAH_LAT = 21.4225, MAKKAH_LNG = 39.8262;

    /** Seven times {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}, "HH:mm". */
    private static ArrayList<String> times(int method, int mazhab, Calendar date, double lat, double lng, double zone) {
        // A fresh instance per call keeps tune offsets at their default zeros.
        PrayerTimes prayerTimes = new PrayerTimes();
        // 24-hour output is needed because minutes() parses "HH:mm"; "05:39 AM" would leave "39
        // AM" for parseInt, which throws.
        prayerTimes.setTimeFormat(prayerTimes.getTime24());
        prayerTimes.setCalcMethod(method);
        prayerTimes.setAsrJuristic(mazhab);
        prayerTimes.setAdjustHighLats(prayerTimes.getAngleBased());
        return prayerTimes.getPrayerTimes(date, lat, lng, zone);
    }

    private static ArrayList<String> makkah(int method, int mazhab) {
        // GregorianCalendar months are 0-based (DECEMBER is 11); PrayerTimes adds 1 when it reads
        // the month.
        return times(method, mazhab, new GregorianCalendar(2026, Calendar.DECEMBER, 12), MAKKAH_LAT, MAKKAH_LNG, 3);
    }

    /**
     * For example, "05:39" gives 5 * 60 + 39 = 339.
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Expected: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, each within two minutes. */
    private static void assertNear(String expected, List<String> actual) {
        String[] wanted = expected.split(" ");
        assertEquals(wanted.length, actual.size());
        for (int i = 0; i < wanted.length; i++) {
            // Differences are taken around the clock: 23:59 against 00:01 gives 1438, and
            // min(1438, 2) = 2 passes, while 23:59 against 00:12 gives min(1427, 13) = 13 and
            // fails.
            int difference = Math.abs(minutes(wanted[i]) - minutes(actual.get(i))) % (24 * 60);
            assertTrue(actual + " against " + expected, Math.min(difference, 24 * 60 - difference) <= 2);
        }
    }

    @Test
    public void eachMethodUsesItsAnglesAndIntervals() {
        PrayerTimes p = new PrayerTimes();
        int shafii = p.getShafii();
        // Jafari and Tehran set Maghrib by an angle, so it comes after the 17:40 sunset; the other
        // methods put Maghrib 0 minutes after sunset.
        assertNear("05:39 06:49 12:14 15:19 17:40 17:55 18:41", makkah(p.getJafari(), shafii));
        assertNear("05:30 06:49 12:14 15:19 17:40 17:40 18:59", makkah(p.getKarachi(), shafii));
        assertNear("05:43 06:49 12:14 15:19 17:40 17:40 18:45", makkah(p.getISNA(), shafii));
        assertNear("05:30 06:49 12:14 15:19 17:40 17:40 18:55", makkah(p.getMWL(), shafii));
        // Makkah sets Isha as a fixed interval: 17:40 plus 90 minutes is 19:10.
        assertNear("05:27 06:49 12:14 15:19 17:40 17:40 19:10", makkah(p.getMakkah(), shafii));
        assertNear("05:23 06:49 12:14 15:19 17:40 17:40 18:57", makkah(p.getEgypt(), shafii));
        assertNear("05:31 06:49 12:14 15:19 17:40 17:57 18:41", makkah(p.getTehran(), shafii));
        // Makkah: Isha exactly 90 minutes after Maghrib
        ArrayList<String> makkah = makkah(p.getMakkah(), shafii);
        // Checked exactly rather than within two minutes: Isha is Maghrib plus exactly 1.5 hours
        // before rounding, and adding 90 whole minutes does not change how the minute rounds.
        assertEquals(90, minutes(makkah.get(6)) - minutes(makkah.get(5)));
    }

    @Test
    public void hanafiAsrIsAtTwiceTheShadow() {
        PrayerTimes p = new PrayerTimes();
        // Only Asr moves from the MWL Shafii times, from 15:19 to 16:04, because the shadow factor
        // becomes 2.
        assertNear("05:30 06:49 12:14 16:04 17:40 17:40 18:55", makkah(p.getMWL(), p.getHanafi()));
    }

    @Test
    public void highLatitudeNightsUseTheAngleBasedPortion() {
        // Oslo at midsummer: the sun never gets 17 or 18 degrees below the horizon
        PrayerTimes p = new PrayerTimes();
        // The night is 03:54 - 22:44 = 5.17 h. Fajr becomes sunrise minus 18/60 of it (93 min),
        // which gives 02:21. Isha becomes sunset plus 17/60 of it (88 min), which gives 00:12 on
        // the next day; assertNear's wraparound accepts that.
        assertNear("02:21 03:54 13:20 18:00 22:44 22:44 00:12", times(p.getMWL(), p.getShafii(),
                new GregorianCalendar(2026, Calendar.JUNE, 21), 59.91, 10.75, 2));
    }

    @Test
    public void tuneAddsEachPrayersMinutes() {
        PrayerTimes p = new PrayerTimes();
        p.setTimeFormat(p.getTime24());
        p.setCalcMethod(p.getMWL());
        // Offsets are added last, as minutes / 60 hours, so Fajr moves by exactly 1 minute,
        // sunrise by 2, and so on up to Isha by 7, as long as no time crosses midnight.
        p.tune(new int[]{1, 2, 3, 4, 5, 6, 7});
        ArrayList<String> tuned = p.getPrayerTimes(new GregorianCalendar(2026, Calendar.DECEMBER, 12), MAKKAH_LAT, MAKKAH_LNG, 3);
        ArrayList<String> plain = makkah(p.getMWL(), p.getShafii());
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, minutes(tuned.get(i)) - minutes(plain.get(i)));
        }
    }

    @Test
    public void aDayRolledPastTheMonthsEndIsTheNextDay() {
        // as AlarmService asks for tomorrow: DAY_OF_MONTH + 1 on the 31st
        Calendar rolled = new GregorianCalendar(2026, Calendar.DECEMBER, 31);
        // The calendar is lenient, so day 32 of December normalises on the next get() to 1 January
        // 2027, and PrayerTimes reads year 2027, month 0 and day 1.
        rolled.set(Calendar.DAY_OF_MONTH, 32);
        PrayerTimes p = new PrayerTimes();
        // The mazhab 0 passed here is Shafii.
        assertEquals(times(p.getMWL(), 0, new GregorianCalendar(2027, Calendar.JANUARY, 1), MAKKAH_LAT, MAKKAH_LNG, 3),
                times(p.getMWL(), 0, rolled, MAKKAH_LAT, MAKKAH_LNG, 3));
    }
}
