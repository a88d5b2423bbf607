/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is not served
 * by any registry: the members the game calls. It draws no map tiles; it keeps the overlays,
 * the centre and zoom, and the Mercator projection arithmetic between points and pixels.
 */
package com.google.android.maps;

/** A point in micro-degrees. */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
