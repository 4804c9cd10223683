package com.lorritra.prayertimes.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers for connectivity and for reading the 12-hour times back as a Calendar of today.
 */
public class Utils {

    //this method checks the network connectivity on the android device
    public static boolean checkNetworkConnection(Context context) {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo myNetwork = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no active network, which gives false.
        return (myNetwork != null && myNetwork.isConnected() && myNetwork.isAvailable());
    }

    /**
     * this method convert prayer time string from the format: 11:45 am => to => java.util.Calendar object
     *
     * @param time    prayer time in 12-hour format
     * @param context caller context
     * @return today's calendar set to the given time
     */

    public static Calendar convertStringToCal(String time, Context context) {
        // The date part stays at the current day.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);


        int hour;
        // Hour is taken as written for "am" times and for 12 pm, so 12:30 pm stays 12; any other
        // time without "am" or "AM" gets 12 added, e.g. "3:15 pm" becomes 15.
        if (time.contains("am") || time.contains("AM") || Integer.parseInt(time.split(":")[0]) == 12) {
            hour = Integer.parseInt(time.split(":")[0]);
        } else {
            hour = Integer.parseInt(time.split(":")[0]) + 12;
        }
        // 12 am is midnight
        if ((time.contains("am") || time.contains("AM")) && hour == 12) {
            hour = 0;
        }
        cal.set(Calendar.HOUR_OF_DAY, hour);
        // Minutes are the text after the colon up to the first space, so "11:45 am" gives 45; a
        // time with no ":" throws ArrayIndexOutOfBoundsException.
        cal.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1].split(" ")[0]));
        // Milliseconds keep the current instant's value.
        cal.set(Calendar.SECOND, 0);
        return cal;
    }
}
