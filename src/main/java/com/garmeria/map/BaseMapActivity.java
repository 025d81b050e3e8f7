/*
 * Builds a full-screen osmdroid map activity and gives subclasses hooks for its starting view and
 * for long presses. onCreate calls setupMap, which creates the MapView, adds a tap-event overlay
 * that forwards long presses to onLongPress, and registers a one-shot layout listener that later
 * reads defaultZoom and defaultCenter. Markers are added and removed as map overlays. A separate
 * static helper downloads a page, follows redirects and pulls a number pair out of a
 * script-wrapped JSON array.
 */
package com.garmeria.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a {@link MapView}.
 *
 */
public class BaseMapActivity extends Activity {

    /**
     * Shared with MapTapListener, which logs long presses through it.
     */
    protected static final Logger logger = LoggerFactory.getLogger(BaseMapActivity.class);

    /**
     * The map.
     */
    public MapView mapView;

    /**
     * Set in setupMap and read by InitialViewListener to apply the first zoom and center; null
     * until onCreate has run.
     */
    protected MapController mapController;

    private MapEventsOverlay eventsOverlay;
    private MapEventsReceiver eventsReceiver;

    /**
     * Root content view holding the map; it is protected, so subclasses can layer their own views
     * over the map.
     */
    protected FrameLayout container;

    /** Returns [latitude, longitude], or null on failure */
    public static double[] fetchCoordinates(String url) {
        // Any exception, from networking or JSON parsing, is printed and falls through to the
        // final return of null.
        try {
            HttpURLConnection conn;
            while (true) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                int status = conn.getResponseCode();
                // The Location header becomes the next URL; the loop repeats only for a 3xx status
                // that carries that header.
                url = conn.getHeaderField("Location");
                // follow redirects until a non-redirect response arrives
                if (status < 300 || status >= 400 || url == null)
                    break;
            }
            InputStream is = conn.getInputStream();
            if (is == null)
                return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                result.append(line);
            is.close();

            // Captures the bracketed payload of a response shaped like cacheResponse([...]); and
            // wraps it back into a JSON array.
            Pattern p = Pattern.compile("cacheResponse\\(\\[(.+)\\]\\);");
            Matcher m = p.matcher(result.toString());
            if (m.find() && m.groupCount() == 1) {
                JSONArray jsonFullList = new JSONArray("[" + m.group(1) + "]");
                if (jsonFullList.length() > 0) {
                    JSONArray jsonList = jsonFullList.getJSONArray(0);
                    if (jsonList != null && jsonList.length() > 0) {
                        JSONArray json = jsonList.getJSONArray(0);
                        // Takes the first array inside the first array and returns its elements 2
                        // and 1, in that order; for [a, b, c] the result is {c, b}.
                        return new double[] { json.getDouble(2), json.getDouble(1) };
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates all views.
     */
    private void setupMap() {
        // Creates MapView
        mapView = new MapView(this, 256);
        mapView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapController = (MapController) mapView.getController();

        eventsReceiver = new MapTapListener(this);
        eventsOverlay = new MapEventsOverlay(mapView.getContext(), eventsReceiver);
        mapView.getOverlays().add(eventsOverlay);

        // Initial zoom and center are left to InitialViewListener, which runs after the map has
        // been laid out.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new InitialViewListener(this));

        container = new FrameLayout(this);
        container.addView(mapView);
        setContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fallback zoom used when the launching intent carries no zoom extra.
     */
    protected int defaultZoom() {
        return 4;
    }

    /**
     * Takes longitude first while GeoPoint takes latitude first, so the two are swapped when the
     * position is built; invalidate redraws the map with the new overlay.
     */
    public Marker addMarker(double longitude, double latitude) {
        // Put marker on the point.
        Marker marker = new Marker(mapView);
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        marker.setPosition(new GeoPoint(latitude, longitude));
        mapView.getOverlays().add(marker);
        mapView.invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        mapView.getOverlays().remove(marker);
        mapView.invalidate();
    }

    /**
     * Empty hook that MapTapListener calls on a long press, again longitude first; override it to
     * react.
     */
    protected void onLongPress(double longitude, double latitude) {
    }

    /**
     * Returns {latitude, longitude}: InitialViewListener uses index 0 as the latitude fallback and
     * index 1 as the longitude fallback.
     */
    protected double[] defaultCenter() {
        return new double[] { 0, 0 };
    }

    // L i f e c y c l e
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a map
        setupMap();
    }

}
