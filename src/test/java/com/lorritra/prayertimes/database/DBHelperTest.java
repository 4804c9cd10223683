/*
 * Saves a day's seven prayer times through DBHelper and reads them back, then saves another day's
 * list and checks that the read returns the newer one. A second save must not leave the first
 * day's times as the ones returned.
 */
package com.lorritra.prayertimes.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void savesADaysSevenTimesAndReadsTheLatestBack() {
        // Two entries are equal, so the round trip must keep both duplicates and order.
        ArrayList<String> times = new ArrayList<String>(Arrays.asList(
                "05:30", "06:49", "12:14", "15:19", "17:40", "17:40", "18:55"));
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.saveTimes(times);
        assertEquals(times, dbHelper.getTimes());

        ArrayList<String> nextDay = new ArrayList<String>(Arrays.asList(
                "05:31", "06:50", "12:14", "15:19", "17:39", "17:39", "18:54"));
        dbHelper.saveTimes(nextDay);
        assertEquals(nextDay, dbHelper.getTimes());
    }
}
