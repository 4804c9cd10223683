/*
 * Checks GPSTracker against Robolectric's location manager: it seeds itself with the newest last
 * known fix, takes later fixes from updates, and stops taking them after stopUsingGPS.
 */
package com.lorritra.prayertimes;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

    /**
     * Latitude and longitude get the same value, so either getter can check which fix is held.
     */
    private static Location fix(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(latitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void keepsTheNewestFixUntilItStops() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix is stamped 1000 and the network fix 2000, so the network fix is the newer
        // seed.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10, 1000));
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 20, 2000));

        GPSTracker gpsTracker = new GPSTracker(context);
        assertTrue(gpsTracker.canGetLocation());
        // 20 comes from the network fix: its time 2000 beats the GPS fix's 1000 whichever provider
        // was seeded last.
        assertEquals(20, gpsTracker.getLatitude(), 0);

        // A fix stamped 3000 is newer than the held 2000, so it replaces it; idling the main
        // looper lets the listener callback run before the check.
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30, 3000));
        ShadowLooper.idleMainLooper();
        assertEquals(30, gpsTracker.getLongitude(), 0);

        gpsTracker.stopUsingGPS();
        // The listener was removed, so this fix stamped 4000 never reaches the tracker and the
        // held value stays 30.
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 40, 4000));
        ShadowLooper.idleMainLooper();
        assertEquals(30, gpsTracker.getLatitude(), 0);
    }
}
