package com.garmeria.panorama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

    @Test
    public void tilesPerLevel() {
        assertEquals(1, PanoActivity.tileCount(0));
        assertEquals(2, PanoActivity.tileCount(1));
        assertEquals(8, PanoActivity.tileCount(2));
        assertEquals(new Rect(0, 0, 2048, 1024), PanoNode.tileRect(0, 0, 0));
        assertEquals(new Rect(1024, 0, 2048, 1024), PanoNode.tileRect(1, 0, 1));
        assertEquals(new Rect(512, 512, 1024, 1024), PanoNode.tileRect(1, 1, 2));
    }

    @Test
    public void regionOfAPoint() {
        PanoService tehran = PanoNode.createDataSource(51.06, 35.52);
        assertTrue(tehran.serviceUrl.endsWith("/GisProxy_/PanoService/") && tehran.serverUrl.endsWith("/PanoServer2/"));
        assertEquals(24, tehran.layerIds.length);
        PanoService mashhad = PanoNode.createDataSource(59.6222, 36.279);
        assertTrue(mashhad.serviceUrl.endsWith(":8104/PanoService/") && mashhad.serverUrl.endsWith(":8105/"));
        assertArrayEquals(new int[] {661}, mashhad.layerIds);
        PanoService qazvin = PanoNode.createDataSource(50.04, 36.33);
        assertTrue(qazvin.serviceUrl.endsWith("/GisProxy/PanoService/") && qazvin.serverUrl.endsWith("/PanoServer2/"));
        assertArrayEquals(new int[] {1, 2, 3}, qazvin.layerIds);
        assertNull(PanoNode.createDataSource(51.65, 35.7));
    }

    @Test
    public void neighbourStepsAlongAndAgainstTheHeading() {
        PanoData data = new PanoData("TEH02", 51.4105135, 35.7560895, 83);
        assertArrayEquals(new double[] {35.7561789, 51.4105270}, PanoActivity.neighborCoordinates(data, true), 1e-6);
        assertArrayEquals(new double[] {35.7560000, 51.4105000}, PanoActivity.neighborCoordinates(data, false), 1e-6);
    }
}
