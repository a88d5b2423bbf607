/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is not served
 * by any registry: the members the game calls. It draws no map tiles; it keeps the overlays,
 * the centre and zoom, and the Mercator projection arithmetic between points and pixels.
 */
package com.google.android.maps;

import android.content.Context;

/** The device's location on the map; it draws nothing here and keeps only its switches. */
public class MyLocationOverlay extends Overlay {
    private boolean myLocationEnabled;
    private boolean compassEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        myLocationEnabled = true;
        return true;
    }

    public void disableMyLocation() {
        myLocationEnabled = false;
    }

    public boolean enableCompass() {
        compassEnabled = true;
        return true;
    }

    public void disableCompass() {
        compassEnabled = false;
    }

    /** No location source feeds this stand-in, so there is never a first fix to run it on. */
    public boolean runOnFirstFix(Runnable runnable) {
        return false;
    }
}
