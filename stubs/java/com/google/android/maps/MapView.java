/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is not served
 * by any registry: the members the game calls. It draws no map tiles; it keeps the overlays,
 * the centre and zoom, and the Mercator projection arithmetic between points and pixels.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }

    private static final int TILE_SIZE = 256;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    /** Web Mercator at the current zoom, with the centre in the middle of the view. */
    public Projection getProjection() {
        final double size = (double) TILE_SIZE * (1L << zoom);
        final double cx = worldX(center.getLongitudeE6(), size);
        final double cy = worldY(center.getLatitudeE6(), size);
        final int w = getWidth();
        final int h = getHeight();
        return new Projection() {
            public Point toPixels(GeoPoint in, Point out) {
                Point p = out != null ? out : new Point();
                p.x = (int) Math.round(worldX(in.getLongitudeE6(), size) - cx + w / 2.0);
                p.y = (int) Math.round(worldY(in.getLatitudeE6(), size) - cy + h / 2.0);
                return p;
            }

            public GeoPoint fromPixels(int x, int y) {
                double wx = x - w / 2.0 + cx;
                double wy = y - h / 2.0 + cy;
                double lng = wx / size * 360.0 - 180.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
                return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
            }
        };
    }

    private static double worldX(int lngE6, double size) {
        return (lngE6 / 1e6 + 180.0) / 360.0 * size;
    }

    private static double worldY(int latE6, double size) {
        double lat = Math.toRadians(latE6 / 1e6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /** A tap goes to the overlays from the top one down until one handles it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    break;
                }
            }
        }
        return isClickable();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
