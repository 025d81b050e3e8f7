/*
 * Tests the panorama screen opened from the map. open asks MainActivity to open a panorama at a
 * coordinate, takes the intent it started and builds PanoActivity from it, keeping the request and
 * controller for result and lifecycle calls. shown holds once the progress bar is gone and both
 * neighbour hotspots are visible. The walk test toggles the rotation sensor, loads a node, steps
 * forward, checks that the yaw carries over and that pause and resume keep the node, then returns
 * the place on back. The other test checks two coordinates that close the screen with a toast.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.panorama.PanoActivity;
import com.garmeria.panorama.PanoNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {
    private MainActivity main;
    /**
     * The starting intent, reused when feeding PanoActivity's result back to MainActivity.
     */
    private Intent request;
    private ActivityController<PanoActivity> controller;

    @Before
    public void setUp() {
        main = Host.start();
    }

    private PanoActivity open(double latitude, double longitude) {
        main.openPanorama(latitude, longitude);
        request = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(PanoActivity.class, request);
        return controller.setup().get();
    }

    /** Levels 0-2 loaded (the progress bar hidden) and both neighbours' previews shown. */
    private static boolean shown(PanoActivity pano, PanoNode node) {
        return pano.getProgressBar().getVisibility() == View.GONE && node.forwardHotspot.isVisible()
                && node.backwardHotspot.isVisible();
    }

    @Test
    public void walksToTheNextPanoramaAndBack() {
        PanoActivity pano = open(35.7560895, 51.4105135);
        SensorManager sensors = (SensorManager) pano.getSystemService(Activity.SENSOR_SERVICE);
        // The rotation-vector sensor is added before the toggle is clicked, so the toggle has a
        // sensor to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // The toggle is found by position: the second child of the content view's first child.
        View rotation = ((ViewGroup) ((ViewGroup) pano.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        rotation.performClick();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // A second click must unregister the listener.
        rotation.performClick();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // currentNode is read by reflection, by name, from the PanoActivity instance.
        PanoNode node = ReflectionHelpers.getField(pano, "currentNode");
        assertTrue(Host.waitFor(() -> shown(pano, node), 20000));
        // The tile downloads' threads end once their level is in.
        assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("pool-")), 5000));
        // Codes of the current, forward and backward nodes, joined by spaces.
        assertEquals("TEH02 TEH03 TEH01", node.data.code + " " + node.forwardNode.data.code + " " + node.backwardNode.data.code);
        // Yaw 30 is set before stepping so the next node can be checked for the same value.
        node.panorama.getCamera().setYaw(30);
        node.forwardHotspot.touchDown(pano);
        PanoNode ahead = ReflectionHelpers.getField(pano, "currentNode");
        assertTrue(Host.waitFor(() -> shown(pano, ahead), 20000));
        assertEquals("TEH03 TEH04", ahead.data.code + " " + ahead.forwardNode.data.code);
        // The new node's backward neighbour must be the very node just left, not a reloaded copy.
        assertSame(node, ahead.backwardNode);
        assertEquals(30, ahead.panorama.getCamera().getYaw(), 0);

        // Leaving the screen and coming back keeps the panorama open on its node.
        controller.pause().resume();
        assertFalse(pano.isFinishing());
        assertSame(ahead, ReflectionHelpers.getField(pano, "currentNode"));
        assertTrue(shown(pano, ahead));

        pano.onBackPressed();
        // Hands PanoActivity's result code and intent to MainActivity with the original request,
        // as if the screen had returned.
        shadowOf(main).receiveResult(request, shadowOf(pano).getResultCode(), shadowOf(pano).getResultIntent());
        // The stored place differs from the requested coordinate in the fourth decimal, so it
        // comes from the returned result.
        assertEquals(35.7561789, main.placeLatitude, 1e-7);
        assertEquals(51.4105270, main.placeLongitude, 1e-7);
    }

    private String closingMessage(double latitude, double longitude) {
        PanoActivity pano = open(latitude, longitude);
        // Polls for up to 20 seconds until the activity closes itself. It must end with
        // RESULT_CANCELED, and the latest toast text is returned.
        assertTrue(Host.waitFor(pano::isFinishing, 20000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pano).getResultCode());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void noPanoramaOrFailedTileCloses() {
        // One coordinate must close with a fixed message literal, the other with the error_tile
        // string resource.
        assertEquals("خطای دریافت اطلاعات", closingMessage(35.70, 51.30));
        assertEquals(main.getString(R.string.error_tile), closingMessage(35.7009, 51.3912));
    }
}
