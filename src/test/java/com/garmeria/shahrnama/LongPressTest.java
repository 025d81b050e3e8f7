/*
 * Simulates a long press at the middle of the map through the map's events overlay. It checks that
 * the place marker is added, that the pressed place's coordinates are stored on the activity to
 * within 0.01 degrees, and that a panorama activity is started for a result with those same
 * coordinates as extras.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.garmeria.panorama.PanoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LongPressTest {

    @Test
    public void showsPlaceAndOpensPanorama() {
        MainActivity a = Host.start();
        Host.waitFor(() -> a.cityOverlay != null, 5000);
        // get throws if MainActivity added no MapEventsOverlay.
        MapEventsOverlay events = (MapEventsOverlay) a.mapView.getOverlays().stream()
                .filter(o -> o instanceof MapEventsOverlay).findFirst().get();
        // A single down event at the map view's centre, in view pixels.
        events.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.mapView.getWidth() / 2f,
                a.mapView.getHeight() / 2f, 0), a.mapView);
        // The idle runs whatever the long press posted before the marker and place are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.mapView.getOverlays().contains(a.placeMarker));
        assertEquals(35.675, a.placeLatitude, 0.01);
        assertEquals(51.35, a.placeLongitude, 0.01);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PanoActivity.class.getName(), intent.getComponent().getClassName());
        // The extras must carry exactly the stored place, compared to 1e-9.
        assertEquals(a.placeLatitude, intent.getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", 0), 1e-9);
        assertEquals(a.placeLongitude, intent.getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", 0), 1e-9);
    }
}
