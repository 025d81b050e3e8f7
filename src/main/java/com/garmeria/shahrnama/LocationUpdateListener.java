/*
 * Unregisters itself on the first update, so only one fix is used, and then moves MainActivity's
 * map to that fix. The activity's locating flag is cleared even when the location is null.
 */
package com.garmeria.shahrnama;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * This listener is to pass the device location to map
 */
class LocationUpdateListener implements LocationListener {
    private final LocationManager locationManager;
    final MainActivity activity;

    LocationUpdateListener(MainActivity activity, LocationManager locationManager) {
        this.activity = activity;
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only one location fix is needed
        locationManager.removeUpdates(this);
        // moveToLocation takes longitude before latitude.
        if (location != null) activity.moveToLocation(location.getLongitude(), location.getLatitude());
        // Cleared after any update, with or without a fix, so a new location request can follow.
        activity.locating = false;
    }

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
