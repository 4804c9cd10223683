/*
 * Sets the next prayer alarm again after the device boots, since the system clears AlarmManager
 * alarms on reboot.
 */
package com.lorritra.prayertimes.alram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmService.getInstance(context).scheduleNextPrayerTime();
    }
}
