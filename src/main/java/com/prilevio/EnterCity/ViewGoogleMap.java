/*
 * Hosts a map view whose size, position, centre and location layers are driven through static
 * methods, so outside code can steer the single live instance after onCreate has filled the static
 * fields. Neighbour positions and ids come from EnterGame; the TourMap overlay projects each one
 * to pixels and draws a marker with a thumbnail above it. The first draw after onCreate or
 * SetUserSetting starts a GetThumbnail task that downloads each neighbour's image into the array
 * shared with TourMap, guarded by locking that array, and sets thumbnailsLoaded when done. Tapping
 * a marker opens a dialog that leads to a profile page or to EnterGame.GoNeighborCity.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.StringTokenizer;

public class ViewGoogleMap extends MapActivity
{
	private static MapController mapController;
	public static MapView mapView;
	public static MyLocationOverlay myLocationOverlay;
	/**
	 * Centre latitude in integer microdegrees as GeoPoint expects, set in onCreate; centerLng
	 * below uses the same scale.
	 */
	public static int centerLat;
	public static int centerLng;
	public static float scale;
	public static List<Overlay> overlays;
	/**
	 * Holds the map's layout params after onCreate, so SetGoogleMapViewSize can edit margins and
	 * size in place; it is null until then.
	 */
	public static RelativeLayout.LayoutParams mapLayoutParams = null;
	/**
	 * Together with thumbnailsLoading this gates downloads: loading stops a second task from
	 * starting, loaded switches TourMap to its steady drawing branch.
	 */
	public static Boolean thumbnailsLoaded = false;
	public static Boolean thumbnailsLoading = false;
	Drawable pinDrawable;
	
	/**
	 * Parses a comma-separated list of floats; the first five are left margin, top margin, width,
	 * height and scale. For "10,20,480,240,1.5" the map gets margins 10 and 20, size 480x240, and
	 * scale becomes 1.5. Requires onCreate to have run, since it writes mapLayoutParams and
	 * mapView.
	 */
	public static void SetGoogleMapViewSize(String msg)
	{
		float f[] = new float[10];
		String str1 = "SetGoogleMapViewSizeMsg -> " + msg;
		StringTokenizer str2 = new StringTokenizer(msg, ",");
		String[] str3 = new String[str2.countTokens()];
		int index = 0;
		while (str2.hasMoreElements())
		{
			str3[index] = str2.nextToken();
			index++;
		}
		for (int i = 0; i < str3.length; i++)
		{
			f[i] = Float.parseFloat(str3[i]);
		}
		mapLayoutParams.leftMargin = (int) f[0];
		mapLayoutParams.topMargin = (int) f[1];
		mapLayoutParams.width = (int) f[2];
		mapLayoutParams.height = (int) f[3];
		scale = f[4];
		mapView.setLayoutParams(mapLayoutParams);
	}

	/**
	 * Zooms to level 18 and animates to the stored centre; postInvalidate is used so the redraw
	 * can be requested off the UI thread.
	 */
	public static void GoMyLocation()
	{
		mapController.setZoom(18);
		mapController.animateTo(new GeoPoint(centerLat, centerLng));
		mapView.postInvalidate();
	}

	/**
	 * Clearing both flags makes the next TourMap.draw discard the current thumbnails and start a
	 * fresh download.
	 */
	public static void SetUserSetting()
	{
		thumbnailsLoaded = false;
		thumbnailsLoading = false;
	}
	
	/**
	 * Turns the location fix and compass of the overlay on or off together; onPause disables them
	 * but onResume does not enable them, so this is the path that re-enables them.
	 */
	public static void SetLocation(boolean enable)
	{
		if (enable)
		{
			myLocationOverlay.enableMyLocation();
			myLocationOverlay.enableCompass();
		}
		else
		{
			myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableCompass();
		}
	}
	
	/**
	 * Picks the map key by market code: code 2 gets its own key, every other code the default.
	 */
	private static String getApiKey()
	{
		return (EnterGame.mMyActivity.GetGameMarketCode() == 2) ? "YOUR_GOOGLE_MAPS_API_KEY_MARKET_2" : "YOUR_GOOGLE_MAPS_API_KEY";
	}
	
	/**
	 * Draws one thumbnail and one marker per neighbour and turns taps near a marker into a dialog;
	 * the fixed arrays hold 31 entries, indexed by neighbour position.
	 */
	class TourMap extends com.google.android.maps.Overlay
	{
		Point neighborPoints[] = new Point[31];
		Bitmap markerIcons[] = new Bitmap[31];
		Bitmap thumbnailIcons[] = new Bitmap[31];
		Point pixelPoints[] = new Point[31];
		Bitmap profileIcon = null;
		Bitmap lbsIcon = null;
		
		/**
		 * Decodes and scales the placeholder thumbnail to 60x60 and the marker to 100x100; these
		 * sizes match the offsets used in draw and the hit box in onTap.
		 */
		public TourMap()
		{
			//Default thumbnail image
			profileIcon = BitmapFactory.decodeResource(getResources(), ResourceMan.getDrawableId(EnterGame.mMyActivity, "profile"));
			profileIcon = Bitmap.createScaledBitmap(profileIcon,  60, 60, true);
			
			//MyICON image
			lbsIcon = BitmapFactory.decodeResource(getResources(), ResourceMan.getDrawableId(EnterGame.mMyActivity, "lbs"));
			lbsIcon = Bitmap.createScaledBitmap(lbsIcon, 100, 100, true);
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			Projection projection = mapView.getProjection();
			super.draw(canvas, mapView, shadow);

			// Until loading finishes, markerIcons is filled on each draw; the else branch only
			// reads markerIcons, so it depends on this branch having run once first.
			if (!thumbnailsLoaded)
			{
				// The download starts only once per load cycle: the thumbnails are cleared, the
				// flag is set, then the task fills the same array this overlay reads.
				if (!thumbnailsLoading)
				{
					for (int i = 0; i < thumbnailIcons.length; i++) thumbnailIcons[i] = null;
					
					thumbnailsLoading = true;
					new GetThumbnail(thumbnailIcons).execute();
				}
				
				for (int i = 0; i < EnterGame.GetNeighborCnt(); i++) 
				{
					pixelPoints[i] = projection.toPixels(new GeoPoint(EnterGame.GetNeighborLat(i), EnterGame.GetNeighborLng(i)), null);
					neighborPoints[i] = pixelPoints[i];
					
					synchronized (thumbnailIcons)
					{
						// Missing or failed images fall back to the placeholder; the lock keeps
						// this write from interleaving with the task's writes to the same slot.
						if (thumbnailIcons[i] == null) thumbnailIcons[i] = profileIcon;
						
						if (thumbnailIcons[i] != null)
						{
							// Centres the thumbnail horizontally and puts its bottom 25 px above
							// the point: a 60x60 image at (200, 300) is drawn from (171, 215).
							canvas.drawBitmap(thumbnailIcons[i], pixelPoints[i].x - thumbnailIcons[i].getWidth() / 2 + 1, pixelPoints[i].y - thumbnailIcons[i].getHeight() - 25, null);
						}
					}
										
					markerIcons[i] = lbsIcon;
					// Bottom-centres the marker on the point: a 100x100 marker at (200, 300) is
					// drawn from (150, 200).
					canvas.drawBitmap(markerIcons[i], pixelPoints[i].x - markerIcons[i].getWidth() / 2, pixelPoints[i].y - markerIcons[i].getHeight(), null);
				}
			}
			else
			{
				if (EnterGame.GetNeighborCnt() > 0)
					for (int i = 0; i < EnterGame.GetNeighborCnt(); i++) 
					{
						pixelPoints[i] = projection.toPixels(new GeoPoint(EnterGame.GetNeighborLat(i), EnterGame.GetNeighborLng(i)), null);
						neighborPoints[i] = pixelPoints[i];
					
						synchronized (thumbnailIcons)
						{
							if (thumbnailIcons[i] == null) thumbnailIcons[i] = profileIcon;						
							if (thumbnailIcons[i] != null) canvas.drawBitmap(thumbnailIcons[i], pixelPoints[i].x - thumbnailIcons[i].getWidth() / 2 + 1, pixelPoints[i].y - thumbnailIcons[i].getHeight() - 25, null);
						}
					
						canvas.drawBitmap(markerIcons[i], pixelPoints[i].x - markerIcons[i].getWidth() / 2, pixelPoints[i].y - markerIcons[i].getHeight(), null);
					}
			}
		}
		
		/**
		 * A tap hits the first neighbour whose marker box contains it: 50 px either side and up to
		 * 100 px above the point. A tap at (230, 250) hits a neighbour at (200, 300); (260, 250)
		 * misses.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			Point point = mapView.getProjection().toPixels(p, null);
			for (int i = 0; i < EnterGame.GetNeighborCnt(); i ++)
			{
				if (point.x >= neighborPoints[i].x - 50 && point.x <= neighborPoints[i].x + 50 && 
					point.y >= neighborPoints[i].y - 100 && point.y <= neighborPoints[i].y)
				{
					String strLog = "GoNeighborCity -> ID=" + EnterGame.GetNeighborId(i) + ", Nickname=" + EnterGame.GetNeighborNickname(i) + ", Facebook=" + EnterGame.GetNeighborFacebook(i);
					// Copied to a final local so the dialog click listeners can read the tapped
					// neighbour later.
					final int index = i;
					// With a Facebook id the dialog lists profile, visit and cancel; without one a
					// plain confirm dialog offers only the visit.
					if (EnterGame.GetNeighborFacebook(i) != null && EnterGame.GetNeighborFacebook(i).length() > 0)
					{
						CharSequence[] items = {getString(ResourceMan.getStringId(EnterGame.mMyActivity, "Facebook")), getString(ResourceMan.getStringId(EnterGame.mMyActivity, "GoToNeighbor")), getString(android.R.string.cancel)};
						ContextThemeWrapper wrapperContext = null;
						// Holo light dialog theme on API 11 and later, the older light theme
						// below.
						if (Build.VERSION.SDK_INT >= 11) wrapperContext = new ContextThemeWrapper(EnterGame.mMyActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						else wrapperContext = new ContextThemeWrapper(EnterGame.mMyActivity, android.R.style.Theme_Light_NoTitleBar);
						AlertDialog.Builder builder = new AlertDialog.Builder(wrapperContext);
						builder.setTitle(EnterGame.GetNeighborNickname(i));
						builder.setCancelable(true);					
						// Dialog icon preference: downloaded thumbnail, then placeholder, then the
						// ic_exit drawable.
						if (thumbnailIcons[i] == null)
						{
							if (profileIcon == null) builder.setIcon(ResourceMan.getDrawableId(EnterGame.mMyActivity, "ic_exit"));
							else builder.setIcon(new BitmapDrawable(getResources(), profileIcon));
						}
						else builder.setIcon(new BitmapDrawable(getResources(), thumbnailIcons[i]));
						builder.setItems(items, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialogInterface, int item)
							{
								// Item 0 opens the profile, item 1 visits the city; item 2
								// (cancel) has no branch and just closes the dialog.
								if (item == 0)
								{
									String urlStr = "https://www.facebook.com/profile.php?id=" + EnterGame.GetNeighborFacebook(index);
									try
									{
										PackageInfo fbPackageInfo = getPackageManager().getPackageInfo("com.facebook.katana", 0);
										// At or above this app version code the web profile URL is
										// opened inside the Facebook app; below it the id is
										// passed to the older profile scheme.
										if (fbPackageInfo.versionCode >= 3002850)
										{
											//newer versions of fb app
											Uri smfu = Uri.parse("fb://facewebmodal/f?href=" + urlStr);
											startActivity(new Intent(Intent.ACTION_VIEW, smfu));
										}
										else
										{
											//older versions of fb app								
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + EnterGame.GetNeighborFacebook(index))));
										}
									}
									catch (PackageManager.NameNotFoundException e)
									{
										// Without the Facebook app installed, the profile URL
										// opens in whatever handles the web link.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
									}
								}
								else if (item == 1)
								{
									EnterGame.GoNeighborCity(EnterGame.GetNeighborId(index));
								}
							}
						});
						builder.show();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder (EnterGame.mMyActivity);
						builder.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name"));
						String errMsg = String.format(getString(ResourceMan.getStringId(EnterGame.mMyActivity, "GoToNeighborConf")), EnterGame.GetNeighborNickname(i));
						builder.setMessage(errMsg);
						builder.setCancelable(true);
						builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// do nothing				
							}
						});
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{		    			
							public void onClick(DialogInterface dialog, int id)
							{
								EnterGame.GoNeighborCity(EnterGame.GetNeighborId(index));
							}
						});
						builder.show();
					}
					// Stops at the first hit, so overlapping markers open only one dialog.
					break;
				}				
			}
			// The result of the parent's onTap is returned whether or not a marker was hit.
			return super.onTap(p, mapView);
		}
	}
	
	/**
	 * Returns the lowercase hex MD5 of the string's bytes, two digits per byte (32 characters);
	 * null input or any exception yields an empty string.
	 */
	public static String getMD5(String aData)
	{
		StringBuilder hexString = new StringBuilder();
    	try
    	{
	    	if (aData != null)
	    	{
	    		MessageDigest digest = MessageDigest.getInstance("MD5");
	    		byte[] hash = digest.digest(aData.getBytes());
	    		for (int i = 0; i < hash.length; i++)
	    		{
	    			String part = Integer.toHexString(0xFF & hash[i]);
	    			// Pads single-digit bytes so that 0x0a becomes "0a" and each byte keeps two
	    			// characters.
	    			if (part.length() < 2) part = "0" + part;
	    			hexString.append(part);
	    		}
	    	}
    	}
    	catch (Exception error) { hexString = new StringBuilder(); }
    	return hexString.toString();
	}
	
	/**
	 * Downloads one image per neighbour into the array passed in, which is the same array TourMap
	 * draws from.
	 */
	class GetThumbnail extends AsyncTask<Object, Object, Void>
	{
		Bitmap thumbnails[] = null;
		String baseUrl = null;
		
		public GetThumbnail(Bitmap[] aImage)
		{
			thumbnails = aImage;
			baseUrl = EnterGame.GetThumbnailBaseURL();
		}
		
		//Background thread
		@Override protected Void doInBackground(Object... parms)
		{
			BufferedInputStream bis = null;
			for (int i = 0; i < EnterGame.GetNeighborCnt(); i++)
			{				
				try
				{
					synchronized (thumbnails)
					{
						// Clears the slot first so draw shows the placeholder while this neighbour
						// loads.
						thumbnails[i] = null;
					}
					String md5 = getMD5(EnterGame.GetNeighborId(i));
					// Images are sharded by the first two hex digits of the id hash: a hash
					// starting "ab" maps to baseUrl + "a/b/" + hash + ".png".
					URL url = new URL(baseUrl + md5.charAt(0) + "/" + md5.charAt(1) + "/" + md5 + ".png");
					String strLog = "ViewGoogleMap -> " + url.toString();
	
					URLConnection conn = url.openConnection();
					// Only the read timeout is set; connecting uses the connection's default
					// timeout.
					conn.setReadTimeout(20000);
					conn.connect();
	
					bis = new BufferedInputStream(conn.getInputStream(), 5 * 1024);
	
					// Decoding and scaling happen into a local before the lock, so draw never sees
					// the unscaled intermediate bitmap.
					Bitmap image = BitmapFactory.decodeStream(bis);
					//If failed to decode image, it will assign null.
					if(image != null) image = Bitmap.createScaledBitmap(image, 60, 60, true);
					synchronized (thumbnails)
					{
						thumbnails[i] = image;
					}
					// Pauses 100 ms between neighbours so requests are spaced out.
					try { Thread.sleep(100); }
					catch (InterruptedException e) {};
				}
				catch (Exception error)
				{
					// A failed neighbour stays null and draw substitutes the placeholder; the loop
					// goes on to the next neighbour.
					synchronized (thumbnails) { thumbnails[i] = null; }
					android.util.Log.e("JNILOG", "ViewGoogleMap: Failed to get image. -> " + error.getMessage());
				}
				finally
				{
					if (bis != null)
					{
						try { bis.close(); }
						catch (IOException e) { }
					}
				}
			}
			// Set once after every neighbour has been tried, success or not; draw then takes its
			// steady branch.
			thumbnailsLoaded = true;
			
			return null;
		}
	}
	
    @Override
	protected boolean isRouteDisplayed()
	{
		// No route is shown on this map.
		return false;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(frameLayoutParams);
		relativeLayout.setBackgroundColor(0x00000000);
		// Creates the map in code with the key chosen by getApiKey, not from a layout resource.
		mapView = new MapView(this, getApiKey());
		MapView.LayoutParams viewLayoutParams = new MapView.LayoutParams(490, 220, 0, 0, 1);
		mapView.setLayoutParams(viewLayoutParams);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapView.setFadingEdgeLength(100);
		relativeLayout.addView(mapView);
		setContentView(relativeLayout);

		// Reads back the params the map has inside the RelativeLayout and keeps them for
		// SetGoogleMapViewSize; -1 in addRule is RelativeLayout.TRUE, pinning the map to the top
		// and centring it horizontally.
		mapLayoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		mapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		mapLayoutParams.leftMargin = 0;
		mapLayoutParams.topMargin = 0;

		// get mapView controller and set zoom
		mapController = mapView.getController();
		mapController.setZoom(18);
		mapView.setBuiltInZoomControls(false);
		pinDrawable = this.getResources().getDrawable(ResourceMan.getDrawableId(EnterGame.mMyActivity, "pin"));
			
		// The location overlay is added before TourMap, so TourMap draws on top of it.
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		
		overlays = mapView.getOverlays();
		overlays.add(myLocationOverlay);
				
		// Converts degrees to truncated microdegrees: 37.5665 becomes 37566500.
		centerLat = (int) (EnterGame.GetMyLocationLat() * 1e6);
		centerLng = (int) (EnterGame.GetMyLocationLng() * 1e6);
		
		TourMap tourMap = new TourMap();
		overlays.add(tourMap);
		myLocationOverlay.runOnFirstFix(new Runnable()
		{
			public void run()
			{
			}
		});
		// Resetting both flags makes the first draw of a new activity start a download.
		thumbnailsLoaded = false;
		thumbnailsLoading = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops location and compass updates while the activity is not visible.
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-centres on the stored location whenever the activity returns to the front.
		mapController.animateTo(new GeoPoint(centerLat, centerLng));	
		mapView.postInvalidate();
	}

}
