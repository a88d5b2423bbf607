/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is not served
 * by any registry: the members the game calls. It draws no map tiles; it keeps the overlays,
 * the centre and zoom, and the Mercator projection arithmetic between points and pixels.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
