// Stand-in for org.osmdroid.bonuspack.overlays.MapEventsReceiver of the osmdroid bonus pack (not
// served by Maven Central): the two callbacks that map/MapTapListener implements.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

/**
 * Receives the taps that a {@link MapEventsOverlay} turns into geographical points.
 */
public interface MapEventsReceiver {

    /**
     * A confirmed single tap at p. Returns whether the event is consumed.
     */
    boolean singleTapConfirmedHelper(GeoPoint p);

    /**
     * A long press at p. Returns whether the event is consumed.
     */
    boolean longPressHelper(GeoPoint p);
}
