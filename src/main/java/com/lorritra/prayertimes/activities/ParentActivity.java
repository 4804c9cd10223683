package com.lorritra.prayertimes.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorritra.prayertimes.R;

import java.util.Locale;

public class ParentActivity extends Activity {

    final BroadcastReceiver recreateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * this to relaunch the current activity
             * after language change
             * get the current Intent object called by the activity
             * then destroy the activity and recall it using startActivity
             * regardless of the current running activity
             * using two different methods of start
             */
            Intent restartIntent = getIntent();
            overridePendingTransition(0, 0);
            // An intent with no action is relaunched as is, while one with an action is replaced
            // by a plain PrayerTimesActivity intent.
            if (restartIntent.getAction() == null) {
                startActivity(restartIntent);
            } else {
                startActivity(new Intent(context, PrayerTimesActivity.class));
            }
            // Finishing after the new start means the old instance is destroyed and the new one is
            // built under the new locale.
            finish();
        }
    };

    /**
     * set Language for the user interface depending on the saved preferences or default language
     */
    private void setLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("PrayerTimesPreferences", MODE_PRIVATE);
        // Stored value is 0 for English and 1 for Arabic, and -1 means nothing has been saved yet.
        int selectedLanguagePosition = sharedPreferences.getInt("LANGUAGE", -1);
        // no language saved yet => store one matching the system default locale
        if (selectedLanguagePosition == -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (getResources().getConfiguration().locale.getLanguage().equals("ar")) {
                editor.putInt("LANGUAGE", 1);

            } else {
                editor.putInt("LANGUAGE", 0);
            }
            // On this first run only the choice is saved and the configuration is not updated, so
            // the system locale is used until the next start.
            editor.commit();
        } else {
            Configuration configuration = new Configuration();
            if (selectedLanguagePosition == 0) {
                //change app language to English
                configuration.locale = new Locale("en");
            } else if (selectedLanguagePosition == 1) {
                // change app language to Arabic
                configuration.locale = new Locale("ar");
            }
            // Both the base and the application resources are updated, so strings loaded through
            // either context follow the chosen language.
            getBaseContext().getResources().updateConfiguration(configuration,
                    getBaseContext().getResources().getDisplayMetrics());
            getApplicationContext().getResources().updateConfiguration(configuration,
                    getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // register Broadcast receiver to rebuild UI
        IntentFilter recreateIntentFilter = new IntentFilter(getString(R.string.recreate_action));
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(recreateBroadcastReceiver, recreateIntentFilter);

        // This runs after super.onCreate and before any subclass sets its content view, so layouts
        // inflate in the chosen locale.
        setLanguage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recreateBroadcastReceiver);
    }

}
