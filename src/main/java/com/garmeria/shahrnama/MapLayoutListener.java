/*
 * Runs once after the shared map view's next layout pass. It then selects the Tehran city entry
 * and asks MainActivity for the device location.
 */
package com.garmeria.shahrnama;

import android.view.ViewTreeObserver;

class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MapFragment owner;

    MapLayoutListener(MapFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removed first, so later layout passes do not select the city again.
        owner.activity.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // Select Tehran as the default city
        owner.activity.selectCity(R.id.action_city_tehran);
        // Try to locate it
        owner.activity.requestLocation(false);
    }
}
