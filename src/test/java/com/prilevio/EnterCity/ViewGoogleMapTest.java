package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewGoogleMapTest {

    private EnterGame game;

    @Before
    public void showMap() {
        game = GameHost.start();
        EnterGame.MsgFromNative(400, 1, null);
        GameHost.run(50);
        assertEquals(View.VISIBLE, EnterGame.mLayoutViewGoogleMap.getVisibility());
    }

    @Test
    public void tappingANeighbourVisitsItsCity() {
        ViewGoogleMap.mapView.layout(0, 0, 490, 220);
        ViewGoogleMap.mapView.draw(new Canvas(Bitmap.createBitmap(490, 220, Bitmap.Config.ARGB_8888)));

        // with a Facebook id: a list (Facebook profile, visit, cancel)
        tapMarker(0);
        shadowOf(GameHost.dialogSaying("Mina")).clickOnItem(1);
        assertEquals("GoNeighborCity(\"n1001\")", GameHost.await("GoNeighborCity"));

        // without: a confirmation
        GameHost.clearCalls();
        tapMarker(1);
        GameHost.dialogSaying("Visit Joon's city?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("GoNeighborCity(\"n1002\")", GameHost.await("GoNeighborCity"));
    }

    private void tapMarker(int neighbour) {
        Point p = ViewGoogleMap.mapView.getProjection().toPixels(new GeoPoint(EnterGame.GetNeighborLat(neighbour), EnterGame.GetNeighborLng(neighbour)), null);
        ViewGoogleMap.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 50, 0));
        GameHost.run(50);
    }

    @Test
    public void theGpsPromptOpensTheLocationSettings() {
        EnterGame.MsgFromNative(400, 3, null);
        GameHost.run(50);
        GameHost.dialogSaying(game.getString(R.string.GpsSettings)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.run(50);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void aLocationUpdateReachesTheEngine() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals("AskMessage2GameLocation(400, \"37.5\", \"127.25\")", GameHost.await("AskMessage2GameLocation"));
    }
}
