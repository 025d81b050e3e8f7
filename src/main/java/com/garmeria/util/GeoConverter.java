/*
 * Converts between latitude/longitude in degrees and UTM easting/northing in meters, using
 * truncated series on one fixed ellipsoid. toUtm picks the 6-degree zone from the longitude,
 * projects relative to that zone's central meridian, then applies the UTM scale factor and false
 * offsets. toLatLon removes those offsets and passes the result to inverseProject, which starts
 * from the footpoint latitude. Output arrays come from the caller and need at least two slots.
 */
package com.garmeria.util;

/**
 * Converts between geographical coordinates (lat,lon) and UTM system (easting,northing,zone).
 */
public class GeoConverter {

    /** Meridian arc length for the given latitude in radians. */
    private static double meridianArc(double lat) {
        // a and b are the ellipsoid's equatorial and polar radii in meters; n is the third
        // flattening, which drives every series coefficient below.
        final double a = 6378137;
        final double b = 6356752.314;
        final double n = (a - b) / (a + b);
        double alpha = ((a + b) / 2) * (1 + Math.pow(n, 2) / 4 + Math.pow(n, 4) / 64);
        double beta = (-3 * n / 2) + (9 * Math.pow(n, 3) / 16) + (-3 * Math.pow(n, 5) / 32);
        double gamma = (15 * Math.pow(n, 2) / 16) + (-15 * Math.pow(n, 4) / 32);
        double delta = (-35 * Math.pow(n, 3) / 48) + (105 * Math.pow(n, 5) / 256);
        double epsilon = (315 * Math.pow(n, 4) / 512);
        // A series in the sines of even multiples of the latitude; at latitude 0 every term is
        // zero, so the arc length is 0.
        return alpha
                * (lat + (beta * Math.sin(2 * lat)) + (gamma * Math.sin(4 * lat))
                        + (delta * Math.sin(6 * lat)) + (epsilon * Math.sin(8 * lat)));
    }

    private static double zoneCentralMeridian(int zone) {
        // Zone 1 is centered at -177 degrees and each following zone lies 6 degrees further east;
        // zone 39 gives 39*6-183 = 51 degrees, returned in radians.
        return (zone * 6 - 183) * (Math.PI / 180);
    }

    /**
     * Converts geographical coordinate in degrees to UTM.
     *
     * @param latitude
     *            North-South value in degree.
     * @param longitude
     *            East-West value in degree.
     * @param utmCoordinate
     *            Output; [0] and [1] will be set to Easting (in meters) and Northing (in meters) respectively.
     * @return zone
     */
    public static int toUtm(double latitude, double longitude, double[] utmCoordinate) {
        // Zones are 6 degrees wide starting at -180; longitude 51.4 gives floor(231.4/6)+1 =
        // floor(38.57)+1 = 39.
        int zone = (int) (Math.floor((longitude + 180) / 6) + 1);
        latitude = latitude * (Math.PI / 180.0); // Provided in degrees, converted to radians.
        longitude = longitude * (Math.PI / 180.0);
        double longitudeOrigin = zoneCentralMeridian(zone);

        projectLatLon(latitude, longitude, longitudeOrigin, utmCoordinate);

        // Applies the UTM central scale factor 0.9996 and adds the 500000 m false easting, so a
        // point on the central meridian gets easting 500000.
        utmCoordinate[0] = utmCoordinate[0] * 0.9996 + 500000.0;
        utmCoordinate[1] *= 0.9996;
        // A negative northing means a point south of the equator, which receives the 10000000 m
        // false northing.
        if (utmCoordinate[1] < 0.0) utmCoordinate[1] += 10000000.0;

        return zone;
    }

    /**
     * Calculates UTM coordinates from lat,lon.
     *
     * @param latitude
     *            In radian
     * @param longitude
     *            In radian
     * @param longitudeOrigin
     *            In radian
     * @param utmCoordinate
     *            [0] is Easting and [1] is Northing
     */
    private static void projectLatLon(double latitude, double longitude, double longitudeOrigin, double[] utmCoordinate) {
        // Built from the same two radii as meridianArc; N is the prime-vertical radius of
        // curvature at this latitude.
        double ePrime2 = (Math.pow(6378137, 2) - Math.pow(6356752.314, 2))
                / Math.pow(6356752.314, 2); // Second eccentricity squared
        double N = Math.pow(6378137, 2)
                / (6356752.314 * Math.sqrt(1 + ePrime2 * Math.pow(Math.cos(latitude), 2)));
        double T = Math.tan(latitude) * Math.tan(latitude);
        double T2 = T * T;
        double C = ePrime2 * Math.pow(Math.cos(latitude), 2);
        // Longitude difference from the zone's central meridian
        double A = longitude - longitudeOrigin;
        double M = meridianArc(latitude);

        // Easting is the sum of odd powers of A; with A = 0 the whole sum is zero, so the point
        // lies on the central meridian.
        double easting = Math.cos(latitude) * N * A + N / 6 * Math.pow(Math.cos(latitude), 3) * Math.pow(A, 3)
                * (1 - T + C) + N / 120 * Math.pow(Math.cos(latitude), 5) * Math.pow(A, 5)
                * (5 - 18 * T + T2 + 14 * C - 58 * T * C) + N / 5040 * Math.pow(Math.cos(latitude), 7)
                * Math.pow(A, 7) * (61 - 479 * T + 179 * T2 - T * T2);

        // Even powers of A are added to the meridian arc M; at A = 0 the northing is M alone.
        double northing = M + Math.tan(latitude) / 2 * N * Math.pow(Math.cos(latitude), 2)
                * Math.pow(A, 2) + Math.tan(latitude) / 24 * N * Math.pow(Math.cos(latitude), 4)
                * Math.pow(A, 4) * (5 - T + 9 * C + 4 * (C * C)) + Math.tan(latitude) / 720
                * N * Math.pow(Math.cos(latitude), 6) * Math.pow(A, 6)
                * (61 - 58 * T + T2 + 270 * C - C * (330 * T)) + Math.tan(latitude) / 40320 * N
                * Math.pow(Math.cos(latitude), 8) * Math.pow(A, 8)
                * (1385 - 3111 * T + 543 * T2 - T * T * T);

        utmCoordinate[0] = easting;
        utmCoordinate[1] = northing;
    }

    public static void toLatLon(double easting, double northing, int zone, boolean southHemisphere,
            double[] latlong) {
        // Undoes toUtm in reverse order, first the false easting and then the scale factor;
        // southern input also drops the 10000000 m false northing, which leaves a negative
        // distance from the equator.
        easting = (easting - 500000.0) / 0.9996;
        if (southHemisphere)
            northing = (northing - 10000000.0) / 0.9996;
        else
            northing = (northing) / 0.9996;
        double longitudeOrigin = zoneCentralMeridian(zone);
        inverseProject(easting, northing, longitudeOrigin, latlong);
    }

    private static double footpointLatitude(double y) {
        final double a = 6378137;
        final double b = 6356752.314;
        final double n = (a - b) / (a + b);
        double alpha = ((a + b) / 2) * (1 + (Math.pow(n, 2) / 4) + (Math.pow(n, 4) / 64));
        // Dividing by alpha gives a first latitude estimate, which the sine series then corrects
        // to the footpoint latitude whose meridian arc equals y.
        double y_ = y / alpha;
        double beta = (3 * n / 2) + (-27 * Math.pow(n, 3) / 32) + (269 * Math.pow(n, 5) / 512);
        double gamma = (21 * Math.pow(n, 2) / 16) + (-55 * Math.pow(n, 4) / 32);
        double delta = (151 * Math.pow(n, 3) / 96) + (-417 * Math.pow(n, 5) / 128);
        double epsilon = (1097 * Math.pow(n, 4) / 512);
        return y_
                + (beta * Math.sin(2 * y_)) + (gamma * Math.sin(4 * y_)) + (delta * Math.sin(6 * y_))
                + (epsilon * Math.sin(8 * y_));
    }

    private static void inverseProject(double x, double y, double longitudeOrigin, double[] latlong) {
        final double a = 6378137;
        final double b = 6356752.314;
        final double eSquared = ((Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(b, 2));
        double phif = footpointLatitude(y);
        double ep2 = eSquared * Math.pow(Math.cos(phif), 2);
        double cf = Math.cos(phif);
        // nf is the prime-vertical radius at the footpoint latitude; nfpow is multiplied by nf
        // after each use, so x1frac through x8frac get nf to the powers 1 through 8.
        final double nf = Math.pow(a, 2) / (b * Math.sqrt(1 + ep2));
        double nfpow = nf;

        final double tf = Math.tan(phif);
        double tf2 = tf * tf;
        double tf4 = tf2 * tf2;
        double x1frac = 1 / (nfpow * cf);

        nfpow *= nf;
        final double x2frac = tf / (2 * nfpow);
        nfpow *= nf;
        final double x3frac = 1 / (6 * nfpow * cf);
        nfpow *= nf;
        final double x4frac = tf / (24 * nfpow);
        nfpow *= nf;
        final double x5frac = 1 / (120 * nfpow * cf);
        nfpow *= nf;
        final double x6frac = tf / (720 * nfpow);
        nfpow *= nf;
        final double x7frac = 1 / (5040 * nfpow * cf);
        nfpow *= nf;
        final double x8frac = tf / (40320 * nfpow);

        double x2poly = -1 - ep2;
        double x3poly = -1 - 2 * tf2 - ep2;
        double x4poly = 5 + 3 * tf2 + 6 * ep2 - 6 * tf2 * ep2 - 3 * (ep2 * ep2) - 9 * tf2
                * (ep2 * ep2);
        double x5poly = 5 + 28 * tf2 + 24 * tf4 + 6 * ep2 + 8 * tf2 * ep2;
        double x6poly = -61 - 90 * tf2 - 45 * tf4 - 107 * ep2 + 162 * tf2 * ep2;
        double x7poly = -61 - 662 * tf2 - 1320 * tf4 - 720 * (tf4 * tf2);
        double x8poly = 1385 + 3633 * tf2 + 4095 * tf4 + 1575 * (tf4 * tf2);

        // Even powers of x correct the footpoint latitude and odd powers build the longitude
        // offset from the central meridian; with x = 0 the result is the footpoint latitude on
        // that meridian.
        latlong[0] = phif + x2frac * x2poly * (x * x) + x4frac * x4poly * Math.pow(x, 4) + x6frac
                * x6poly * Math.pow(x, 6) + x8frac * x8poly * Math.pow(x, 8);

        latlong[1] = longitudeOrigin + x1frac * x + x3frac * x3poly * Math.pow(x, 3) + x5frac * x5poly
                * Math.pow(x, 5) + x7frac * x7poly * Math.pow(x, 7);

        latlong[0] *= 180 / Math.PI;
        latlong[1] *= 180 / Math.PI;
    }

}
