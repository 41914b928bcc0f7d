/*
 * Projects longitude and latitude in degrees onto spherical Mercator metres, returned in a new map
 * under the keys x and y.
 */
package com.namegen.utils;

import java.util.HashMap;
import java.util.Map;

public class CoordinateConverter {
    /**
     * The x value reached at longitude 180.
     */
    private static final double HALF_EQUATOR = 20037508.34;

    // Longitude/latitude to spherical Mercator metres ("x", "y").
    public static Map<String, Double> convert(double lng, double lat) {
        Map<String, Double> map = new HashMap<>();
        map.put("x", lng * HALF_EQUATOR / 180);
        // ln(tan(45 + lat/2)) is converted to degrees and scaled like x, so latitude 0 gives 0 and
        // y grows without bound towards ±90.
        map.put("y", Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180) * HALF_EQUATOR / 180);
        return map;
    }
}
