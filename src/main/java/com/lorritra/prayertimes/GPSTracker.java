/*
 * Listens to the GPS and network location providers and keeps the most recent fix that either one
 * reports, so callers can read latitude and longitude at any time. The constructor registers the
 * tracker with each enabled provider. It then seeds the fix from that provider's last known
 * location through onLocationChanged, the same path later updates take, so an older fix never
 * replaces a newer one. canGetLocation tells whether any provider was enabled at construction, and
 * showSettingsAlert serves the case where none was. Updates keep arriving until stopUsingGPS
 * removes the listener.
 */
package com.lorritra.prayertimes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Keeps the newest location fix of the GPS and network providers while it lives.
 */
public class GPSTracker implements LocationListener {

    // Updates are asked for at most once a minute, or after 100 metres
    private static final long MIN_TIME_BETWEEN_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 100;

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Null until the first non-null fix arrives; after that it is replaced only by a fix whose
     * time is equal or later.
     */
    private Location location;
    /**
     * Set only in the constructor and never reset: true when at least one of the two providers was
     * enabled then, even if no fix has come yet.
     */
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers may register. Because onLocationChanged keeps the newer fix by time, the
        // loop order does not pick the seed: a GPS fix at time 1000 and a network fix at 2000
        // leave the network fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // Without an explicit Looper, the updates are delivered on the calling thread's
                // Looper, so the constructor must run on a thread that has one.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BETWEEN_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // getLastKnownLocation can return null, which onLocationChanged ignores, so a
                // provider with no stored fix leaves location unchanged.
                onLocationChanged(locationManager.getLastKnownLocation(provider));
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * With no fix this returns 0, which cannot be told apart from a real fix on the equator;
     * getLongitude does the same.
     */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Tells that location is off and offers the system's location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.activate_connection_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * After this no more fixes are taken, but location keeps the last one and canGetLocation is
     * left as it was.
     */
    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Ties go to the later arrival: with a stored time of 3000, a new fix at 3000 replaces it,
        // while one at 2000 is ignored.
        if (newLocation != null && (location == null || newLocation.getTime() >= location.getTime())) {
            location = newLocation;
        }
    }

    /**
     * This callback and the two after it do nothing, so enabling or disabling a provider later
     * does not change canGetLocation.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
