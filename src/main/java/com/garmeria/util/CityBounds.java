package com.garmeria.util;

/**
 * Boxes are stored as [North, West, South, East] in degrees, so index 0 and 2 are latitudes.
 */
public class CityBounds {

    /** [North, West, South, East] */
    public static final double[] mashhadBox = { 36.53, 59.34, 36.1, 59.8 };

    /** [North, West, South, East] */
    public static final double[] tehranBox = { 35.83, 51.06, 35.52, 51.64 };

    /** [North, West, South, East] */
    public static final double[] qazvinBox = { 36.33, 49.97, 36.24, 50.04 };

    /** Returns [latitude,longitude] for the center point of given box */
    public static double[] center(double[] box) {
        // For example, Tehran gives (35.83 + 35.52) / 2 = 35.675 and (51.06 + 51.64) / 2 = 51.35.
        return new double[] { (box[0] + box[2]) / 2.0, (box[1] + box[3]) / 2.0 };
    }

}
