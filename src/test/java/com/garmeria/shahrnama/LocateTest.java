/*
 * Tests the locate menu action. With a fix already simulated, locate must register exactly one
 * location listener, and a later fix must recenter the map and add the location marker. With
 * location disabled, the action shows a dialog whose positive button opens the system location
 * settings. fix builds a GPS Location, hands it to the shadow LocationManager and idles the looper
 * so the callbacks run.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocateTest {

    @Test
    public void fixMovesMapAndLocationOffOffersSettings() {
        MainActivity a = Host.start();
        Host.waitFor(() -> a.cityOverlay != null, 5000);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // This first fix comes before the action, and only the second fix's coordinates are
        // checked as the map center.
        fix(lm, 35.6, 51.3);
        shadowOf(a).clickMenuItem(R.id.action_locate);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        fix(lm, 35.7, 51.4);
        // The center is compared to within 1e-3 degrees.
        assertEquals(35.7, a.mapView.getMapCenter().getLatitude(), 1e-3);
        assertEquals(51.4, a.mapView.getMapCenter().getLongitude(), 1e-3);
        assertTrue(a.mapView.getOverlays().contains(a.locationMarker));

        // Disabling location in the shadow makes the next locate show the settings dialog.
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(a).clickMenuItem(R.id.action_locate);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the click's started activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    private static void fix(LocationManager lm, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
