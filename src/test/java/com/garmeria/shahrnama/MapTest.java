/*
 * Tests city switching and tile loading on the main map, and the URLs the tile sources build. The
 * first test waits for a start-city tile, switches to Mashhad and checks the tile source,
 * overlays, center and scroll limits, then switches back. The second checks that a recreated
 * activity still attaches its map to the map container. The third compares each tile source's URL
 * for one tile coordinate with an expected string.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garmeria.map.source.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void switchesCitiesAndLoadsTiles() {
        MainActivity a = Host.start();
        Host.waitFor(() -> a.cityOverlay != null, 5000);
        MapTile tile = new MapTile(16, 42115, 25808);
        // getMapTile gives null until the tile is available, so waitFor polls it for up to ten
        // seconds.
        assertTrue(Host.waitFor(() -> a.mapView.getTileProvider().getMapTile(tile) != null, 10000));

        shadowOf(a).clickMenuItem(R.id.action_city_mashhad);
        assertEquals("GoogleMap", a.mapView.getTileProvider().getTileSource().name());
        // No TilesOverlay may remain among the overlays after the switch.
        assertFalse(a.mapView.getOverlays().stream().anyMatch(o -> o instanceof TilesOverlay));
        assertEquals(36.315, a.mapView.getMapCenter().getLatitude(), 0.01);
        assertEquals(59.57, a.mapView.getMapCenter().getLongitude(), 0.01);
        // The limits are compared through the bounding box's toString, which prints north, east,
        // south and west as integer millionths of a degree.
        assertEquals("N:36530000; E:59800000; S:36100000; W:59340000", a.mapView.getScrollableAreaLimit().toString());

        shadowOf(a).clickMenuItem(R.id.action_city_tehran);
        assertEquals("TehranMobile", a.mapView.getTileProvider().getTileSource().name());
        // The city overlay must be back at index 0, which osmdroid draws first, beneath the rest.
        assertSame(a.cityOverlay, a.mapView.getOverlays().get(0));
    }

    @Test
    public void recreatedScreenShowsTheMap() {
        // This first activity is only started for Host's permission and storage setup. The test
        // then builds and recreates its own activity.
        Host.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertTrue(Host.waitFor(() -> a.cityOverlay != null, 5000));
        // After recreation the map view must sit two levels below the map container.
        assertSame(a.findViewById(R.id.container_map), a.mapView.getParent().getParent());
        assertEquals("TehranMobile", a.mapView.getTileProvider().getTileSource().name());
    }

    @Test
    public void tileAddresses() {
        MapTile t = new MapTile(12, 2632, 1613);
        // Shared query string: each TileProviderSource case fills %s with its mapType value, and
        // the SqlLayer value carries an empty LayerIds parameter.
        String q = "/TileProvider.ashx?x=2632&y=1613&z=12&mapType=%s&k=0&requestId=00000000-0000-0000-0000-000000000000";
        assertEquals("http://mt0.google.com/vt/&x=2632&y=1613&z=12",
                new GoogleTileSource(GoogleLayer.GoogleMap).getTileURLString(t));
        assertEquals("http://khms0.google.com/kh/v=162&x=2632&y=1613&z=12",
                new GoogleTileSource(GoogleLayer.GoogleEarth).getTileURLString(t));
        assertEquals("http://map.tehran.ir/tehran-mobile/12/2632/1613.png",
                new TehranTileSource(TehranLayer.TehranMobile).getTileURLString(t));
        assertEquals(String.format("http://127.0.0.1:8007" + q, "GoogleMap"),
                new TileProviderSource(TileProviderLayer.GoogleMap).getTileURLString(t));
        assertEquals(String.format("http://127.0.0.1:8006" + q, "SqlLayer&LayerIds="),
                new TileProviderSource(TileProviderLayer.SqlLayer).getTileURLString(t));
        // A source built from a name string uses another host and path and prefixes the name with
        // Raster_.
        assertEquals(String.format("http://raster.example:8040/tp1" + q, "Raster_Roads"),
                new TileProviderSource("Roads").getTileURLString(t));
        // MapTileProvider gets null as its first argument and a host of its own for the same
        // query.
        assertEquals(String.format("http://127.0.0.1:9000/Map/TileServer" + q, "SqlLayer&LayerIds="),
                new MapTileProvider(null, TileProviderLayer.SqlLayer).getTileURLString(t));
    }
}
