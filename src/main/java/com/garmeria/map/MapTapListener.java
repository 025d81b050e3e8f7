package com.garmeria.map;

import java.util.Locale;

import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;

/**
 * Receives long press and single tap events on the map.
 *
 */
class MapTapListener implements MapEventsReceiver {

    final BaseMapActivity activity;

    MapTapListener(BaseMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles long press on a geographical point.
     */
    @Override
    public boolean longPressHelper(GeoPoint geoPoint) {
        // Logs longitude first, in the same order as onLongPress.
        BaseMapActivity.logger.debug(String.format(Locale.US, "LongPress %.6f %.6f",
                geoPoint.getLongitude(), geoPoint.getLatitude()));
        activity.onLongPress(geoPoint.getLongitude(), geoPoint.getLatitude());
        // Returning false leaves the event unconsumed, so other overlays still receive it.
        return false;
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        return false;
    }

}
