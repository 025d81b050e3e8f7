/*
 * Starts MainActivity and checks the map's opening state (tile source, zoom, centre and scroll
 * limits) and that one location listener has been registered.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensTehranAndAsksForLocation() {
        MainActivity a = Host.start();
        // The result of waitFor is not asserted, so a timeout still runs the checks below.
        Host.waitFor(() -> a.cityOverlay != null, 5000);
        assertEquals("TehranMobile", a.mapView.getTileProvider().getTileSource().name());
        assertEquals(12, a.mapView.getZoomLevel());
        // 35.675 and 51.35 are the middles of the scroll box: (35.83 + 35.52) / 2 and (51.64 +
        // 51.06) / 2.
        assertEquals(35.675, a.mapView.getMapCenter().getLatitude(), 0.01);
        assertEquals(51.35, a.mapView.getMapCenter().getLongitude(), 0.01);
        // The limits appear multiplied by 1,000,000, so 35830000 is 35.83.
        assertEquals("N:35830000; E:51640000; S:35520000; W:51060000", a.mapView.getScrollableAreaLimit().toString());
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener, so start-up asks for location updates only once.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
    }
}
