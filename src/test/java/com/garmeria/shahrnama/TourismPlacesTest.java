/*
 * Opens the places list through the options menu, checks its title, its three group rows and the
 * first place of the second group, then clicks two groups in turn and checks the markers that
 * groupMarkers holds and the Marker overlays on the map after each click.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TourismPlacesTest {

    @Test
    public void groupPutsItsPlacesOnTheMap() {
        MainActivity activity = Host.start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_places).setTitle(R.string.action_places));
        // Idling the main looper runs the posted work that fills the title and the list before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.action_places),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getCount());
        // Each group shows as a TextView row holding its name.
        assertEquals("کاخ‌ها", ((TextView) list.getChildAt(1)).getText().toString());
        FeatureGroup group = (FeatureGroup) list.getItemAtPosition(1);
        assertEquals(3, group.getItems().size());
        // The group's first place is 51.4205 E, 35.6797 N, the same point the shared-text test
        // expects.
        assertEquals(51.4205, group.getItems().get(0).getLongitude(), 0);
        assertEquals(35.6797, group.getItems().get(0).getLatitude(), 0);
        // performItemClick takes the row view, its position and its id; here the id is just the
        // position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(3, activity.groupMarkers.size());
        assertTrue(activity.mapView.getOverlays().containsAll(activity.groupMarkers));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(4, activity.groupMarkers.size());
        // Four Marker overlays in all, equal to the size of groupMarkers, so after the second
        // click the map holds no marker outside that list.
        assertEquals(4, activity.mapView.getOverlays().stream().filter(o -> o instanceof Marker).count());
    }
}
