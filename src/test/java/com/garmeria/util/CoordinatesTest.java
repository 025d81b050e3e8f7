/*
 * Converts a northern and a southern point to UTM and back, with the results written into arrays
 * the caller provides, and checks the centre of the Tehran box.
 */
package com.garmeria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinatesTest {

    @Test
    public void utmAndBackInBothHemispheres() {
        double[] utm = new double[2], latLon = new double[2];
        // Zone 39: floor((51.4 + 180) / 6) + 1 = 38 + 1.
        assertEquals(39, GeoConverter.toUtm(35.7, 51.4, utm));
        // 51.4 E lies just east of zone 39's central meridian at 51 E, so the easting is a little
        // above the 500000 m false easting.
        assertArrayEquals(new double[] { 536187.19, 3950748.61 }, utm, 0.5);
        GeoConverter.toLatLon(utm[0], utm[1], 39, false, latLon);
        assertArrayEquals(new double[] { 35.7, 51.4 }, latLon, 1e-7);

        // Zone 56: floor((151.2153 + 180) / 6) + 1 = 55 + 1.
        assertEquals(56, GeoConverter.toUtm(-33.8568, 151.2153, utm));
        assertArrayEquals(new double[] { 334900.57, 6252288.75 }, utm, 0.5);
        // true marks the southern hemisphere, whose northings count down from 10000000 m so they
        // stay positive.
        GeoConverter.toLatLon(utm[0], utm[1], 56, true, latLon);
        assertArrayEquals(new double[] { -33.8568, 151.2153 }, latLon, 1e-7);

        // The centre is the middle of the box: 35.675, 51.35.
        assertArrayEquals(new double[] { 35.675, 51.35 }, CityBounds.center(CityBounds.tehranBox), 1e-9);
    }
}
