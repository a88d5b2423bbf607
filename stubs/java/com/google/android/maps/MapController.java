/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is not served
 * by any registry: the members the game calls. It draws no map tiles; it keeps the overlays,
 * the centre and zoom, and the Mercator projection arithmetic between points and pixels.
 */
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.postInvalidate();
        return mapView.zoom;
    }

    /** Moves the centre to the point at once (there is no animation to show). */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.postInvalidate();
    }
}
