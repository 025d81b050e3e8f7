/*
 * Shows an unlabelled place and opens a panorama at the stored point, passing latitude before
 * longitude to both calls.
 */
package com.garmeria.shahrnama;

class ShowLocationRunnable implements Runnable {
    final MainActivity activity;
    private final double longitude;
    private final double latitude;

    ShowLocationRunnable(MainActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        activity.showPlace(latitude, longitude, null);
        activity.openPanorama(latitude, longitude);
    }
}
