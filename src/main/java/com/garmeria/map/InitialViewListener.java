/*
 * Applies the map's starting zoom and center once, right after the map's first layout pass. Each
 * value comes from the launching intent's extras when present, and otherwise from the activity's
 * defaultZoom and defaultCenter.
 */
package com.garmeria.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.ViewTreeObserver;

import org.osmdroid.util.GeoPoint;

/**
 * After map lays out its view elements adjust zoom and center target.
 *
 */
class InitialViewListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseMapActivity activity;

    InitialViewListener(BaseMapActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Unregisters first so later layout passes do not reset the view; API 16 renamed the
        // removal method, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            activity.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            activity.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        double[] defaultLatLng = activity.defaultCenter();

        Intent intent = activity.getIntent();
        activity.mapController.setZoom(intent.getIntExtra(
                "com.garmeria.map.EXTRA_ZOOM", activity.defaultZoom()));
        activity.mapController.setCenter(new GeoPoint(intent.getDoubleExtra("com.garmeria.map.EXTRA_LAT",
                defaultLatLng[0]), intent.getDoubleExtra("com.garmeria.map.EXTRA_LNG", defaultLatLng[1])));

    }

}
