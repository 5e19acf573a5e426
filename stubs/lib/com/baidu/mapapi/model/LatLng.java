// Stand-in for the Baidu map SDK (com.baidu.mapapi), written for CateFind: only what the app calls.
package com.baidu.mapapi.model;

/** A point given in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
