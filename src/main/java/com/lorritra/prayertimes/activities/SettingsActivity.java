/*
 * Settings screen where each row shows and edits one integer preference, stored as an index into a
 * string array, plus a daylight-saving switch stored as 0 or 1. Every change is committed to the
 * shared preference file at once. Depending on the key, the change is then followed by a broadcast
 * of the recreate action for language, a rescheduling of the next prayer alarm through
 * AlarmService for mazhab, calculation method and daylight saving, or nothing more for
 * notification type. commit writes synchronously, so the new value is stored before the
 * rescheduling starts.
 */
package com.lorritra.prayertimes.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorritra.prayertimes.R;
import com.lorritra.prayertimes.alram.AlarmService;
import com.lorritra.prayertimes.constants.PrayerTimesPreferencesKeys;

/**
 * Sets the preferences that the main screen and the alarms read.
 */
public class SettingsActivity extends ParentActivity {

    /**
     * Assigned in onCreate before any row or listener reads it; it is the same file that
     * PrayerTimes reads its method and mazhab from.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPreferences = getSharedPreferences(PrayerTimesPreferencesKeys.PREFERENCE_NAME, MODE_PRIVATE);

        // Each of these four rows keeps a 0-based position in its array; a key that was never
        // saved reads as 0, the array's first entry.
        initChoice(R.id.prayer_notification_layout, R.id.prayer_notification_value,
                R.array.notification_type, PrayerTimesPreferencesKeys.NOTIFICATION_TYPE);
        initChoice(R.id.mazhab_layout, R.id.mazhab_value, R.array.mazahb_list,
                PrayerTimesPreferencesKeys.MAZHAB);
        initChoice(R.id.calculation_methods_layout, R.id.calculation_methods_value,
                R.array.calculation_methods, PrayerTimesPreferencesKeys.CALCULATION_METHOD);
        initChoice(R.id.language_layout, R.id.language_value, R.array.languages,
                PrayerTimesPreferencesKeys.LANGUAGE);

        CompoundButton daylightSavingSwitch = (CompoundButton) findViewById(R.id.daylight_saving_switch);
        // A missing key reads as 0, so daylight saving starts off until the switch is turned on.
        daylightSavingSwitch.setChecked(sharedPreferences.getInt(PrayerTimesPreferencesKeys.DAYLIGHT_SAVING, 0) == 1);
        daylightSavingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit rather than apply, so the value is on disk before the alarm is
                // rescheduled on the next line.
                sharedPreferences.edit().putInt(PrayerTimesPreferencesKeys.DAYLIGHT_SAVING, isChecked ? 1 : 0).commit();
                AlarmService.getInstance(SettingsActivity.this).scheduleNextPrayerTime();
            }
        });
    }

    /**
     * The row shows the saved choice of the array and, tapped, offers the array to choose from.
     */
    private void initChoice(int layoutId, int valueId, int arrayId, final String key) {
        final TextView valueTextView = (TextView) findViewById(valueId);
        final String[] choices = getResources().getStringArray(arrayId);
        // The saved integer is used directly as an array position, so it must be below the array's
        // length or this throws ArrayIndexOutOfBoundsException.
        valueTextView.setText(choices[sharedPreferences.getInt(key, 0)]);
        findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked item is read from the preferences at tap time, so it reflects any
                // change made since onCreate.
                new AlertDialog.Builder(SettingsActivity.this).setSingleChoiceItems(choices,
                        sharedPreferences.getInt(key, 0), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sharedPreferences.edit().putInt(key, which).commit();
                                valueTextView.setText(choices[which]);
                                // Language changes go out as a broadcast; notification type
                                // changes neither the times nor the alarm, so only mazhab and
                                // calculation method reach the rescheduling branch.
                                if (key.equals(PrayerTimesPreferencesKeys.LANGUAGE)) {
                                    // every open screen relaunches in the new language
                                    sendBroadcast(new Intent(getString(R.string.recreate_action)));
                                } else if (!key.equals(PrayerTimesPreferencesKeys.NOTIFICATION_TYPE)) {
                                    AlarmService.getInstance(SettingsActivity.this).scheduleNextPrayerTime();
                                }
                            }
                        }).show();
            }
        });
    }
}
