// Stand-in for the Baidu map SDK (com.baidu.mapapi), written for CateFind: only what the app calls.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Distances between points on the earth. */
public class DistanceUtil {

    private static final double EARTH_RADIUS_M = 6371000;

    private DistanceUtil() {
    }

    /** Great-circle (haversine) distance between a and b, in metres. */
    public static double getDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
