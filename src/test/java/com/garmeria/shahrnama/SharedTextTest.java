/*
 * Sends MainActivity three shared plain-text intents (one with no map link, one whose link holds
 * no coordinates, and one with a label line followed by a link with coordinates) and checks that
 * only the last one places a marker, sets the label and position, and starts exactly one
 * PanoActivity with those coordinates.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garmeria.panorama.PanoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedTextTest {

    @Test
    public void mapLinkShowsPlaceAndPanorama() {
        MainActivity activity = Host.start();
        String link = "http://maps.google.com/maps?f=q&q=";
        // Tasks run in turn, so the place shows only after the texts with none have been read.
        for (String text : new String[] {"no link", "Nothing\n" + link + "Nowhere", "Golestan palace\r\n" + link + "(35.679700,51.420500)"})
            activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
        // assertTrue fails if placeMarker is still null when the 10000 ms wait runs out.
        assertTrue(Host.waitFor(() -> activity.placeMarker != null, 10000));
        // The label is the text before the line break, so the \r\n ending must leave no trailing
        // \r in it.
        assertEquals("Golestan palace", activity.placeLabel);
        // Delta 0 means "(35.679700,51.420500)" must parse to exactly the double 35.6797.
        assertEquals(35.6797, activity.placeLatitude, 0);
        assertEquals(51.4205, activity.placeLongitude, 0);
        Intent panorama = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals(35.6797, panorama.getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", 0), 0);
        assertEquals(51.4205, panorama.getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", 0), 0);
        // A second started activity would mean one of the earlier texts also opened a panorama.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
