/*
 * When the date changes, recomputes the prayer times for the new day and replaces the pending
 * alarm with the next one.
 */
package com.lorritra.prayertimes.alram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DateChangedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AlarmService.getInstance(context).scheduleNextPrayerTime();
	}
}
