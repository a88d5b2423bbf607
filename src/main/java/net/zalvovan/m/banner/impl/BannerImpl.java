/*
 * Fetches a weighted-random banner, downloads its image and attaches it as a view to a host
 * RelativeLayout. loadBanner stores the listener, and getResponseBanner sends a GET with the game
 * code, OS type, market and app version. It picks one entry from the returned JSON array by its
 * probability weight, then downloadImage decodes that entry's image on a new thread. Every outcome
 * of the request, the choice and the download is reported once through the stored listener.
 * showBanner and removeBanner run on the UI thread and read the bitmap and urls that the load path
 * wrote.
 */
package net.zalvovan.m.banner.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.zalvovan.m.banner.Banner.BannerDefaultImage;
import net.zalvovan.m.banner.Banner.BannerLocation;
import net.zalvovan.m.banner.layout.BannerLayoutBottom;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;

/**
 * @Brief Set a banner instance information, show banner and remove its.
 */
public class BannerImpl {

	/**
	 * Sum of every entry's probability in the latest response; reset each time a response is
	 * parsed.
	 */
	int probabilityBanner = 0;

	int bannerBackgroundResource = 0;
	int bannerUpButtongroundResource = 0;
	int bannerDownButtondResource = 0;

	Activity activity;
	BannerLocation bannerLocation;
	RelativeLayout mainRelativeLayout;
	
	String bannerUrl;
	String gameCode;
	String gameUrl;

	String marketType;

	BannerLayoutTop bannerLayoutTop;
	BannerLayoutBottom bannerLayoutBottom;

	BannerDefaultImage bannerDefaultImage;

	/**
	 * Written by the download thread and read later by showBanner on the UI thread.
	 */
	Bitmap bitmap = null;
	
	BannerLoadListener bannerLoadListener;
	/**
	 * Null after parsing means no entry was chosen; set together with bannerLinkUrl from the same
	 * entry.
	 */
	String horizontalPartBannerUrl;
	String bannerLinkUrl;
	
	/**
	 * @brief Constructor
	 * @param activity
	 * @param location  position to display banner image
	 * @param layout
	 * @param banneUrl  banner server url
	 * @param game  game info url
	 * @param zalvovanGameCode 
	 * @param mClientResource 
	 * @param mClientUpButtonResource
	 * @param mClientDownButtonResource
	 * @param bdi
	 * @param marketValues
	 */
	public BannerImpl(Activity activity, BannerLocation location, RelativeLayout layout ,String banneUrl, String game, 
			String zalvovanGameCode, int mClientResource, int mClientUpButtonResource, int mClientDownButtonResource,
			BannerDefaultImage bdi, String marketValues) {
		this.activity = activity;
		this.bannerLocation = location;
		this.mainRelativeLayout = layout;
		this.bannerUrl = banneUrl;
		gameUrl = game;
		this.gameCode = zalvovanGameCode;
		this.bannerBackgroundResource = mClientResource;
		bannerUpButtongroundResource = mClientUpButtonResource;
		bannerDownButtondResource = mClientDownButtonResource;
		bannerDefaultImage = bdi;
		marketType = marketValues;
	}
	
	/**
	 * @fn downloadImage
	 * @brief Download the banner image
	 * @see URL, <b>onLoad
	 */
	final void downloadImage() {
				
		// The network read runs off the caller's thread, so onLoad is called from this new thread,
		// not the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(horizontalPartBannerUrl);
					InputStream in = url.openStream();
					try {
						// decodeStream gives null for data it cannot decode; the finally block
						// closes the stream even if decoding throws.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap != null) {
						Result success = new Result("NETMARBLES_SDK", 0, "success");
						bannerLoadListener.onLoad(success);
					} else {
						Result error = new Result("NETMARBLES_SDK", 69633, "bitmap image download failed");
						bannerLoadListener.onLoad(error);						
					}
				} catch (Exception e) {
					// Any exception here, such as a malformed url or an I/O failure, is reported
					// as code 69634 with the exception's message.
					e.printStackTrace();
					Result error = new Result("NETMARBLES_SDK", 69634, e.getMessage());
					bannerLoadListener.onLoad(error);
				}
			}
		}).start();
		
	}

	/**
	 * @fn getAppVer
	 * @brief get game version
	 * @return version
	 * @see PackageManager, PackageInfo
	 */
	public String getAppVer() {
		// Stays empty if the package lookup fails, so an empty version is sent in that case.
		String versionName = "";
		try {
			Context context = activity.getApplicationContext();
			android.content.pm.PackageInfo packageInfo = context
					.getPackageManager().getPackageInfo(
							context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * @fn getResponseBanner
	 * @brief Request the banner list and pick one by its probability
	 * @see HttpConnector
	 */
	private void getResponseBanner() {
		HttpConnector connect = new HttpConnector(bannerUrl, "GET");
		// Timeout of 5000 ms for the banner list request.
		connect.setconnectionTimeout(5000);
		Map<String, String> p = new HashMap<String, String>();
		p.put("gameCode", gameCode);
		p.put("osType", "android");
		p.put("market", marketType);
		p.put("version", getAppVer());
		connect.execute(activity, p, new HttpConnector.HttpCallback() {
			
			@Override
			public void onReceive(int resultCode, String resultValue) {
				if(resultCode == 0) {
					if (resultValue != null) {
						try {
							JSONArray array = new JSONArray(resultValue);
							// Cleared so that values from an earlier response cannot survive into
							// this choice.
							probabilityBanner = 0;
							horizontalPartBannerUrl = null;
							
							for(int i = 0 ; i < array.length(); ++i) {
								// optInt gives 0 for a missing or non-numeric probability, so such
								// entries add nothing and can never be chosen.
								probabilityBanner += array.getJSONObject(i).optInt("probability"); 
							}
							
							Random randomGenerator = new Random();
							int random = 0;
							
							// nextInt needs a positive bound; with a total of 0 random stays 0, no
							// entry matches and the "banner image is null" error follows.
							if(probabilityBanner != 0) {
								random = randomGenerator.nextInt(probabilityBanner);
							}
									
							int temp = 0;
							
							// Entry j owns the range from the running total before it up to the
							// total after it. With weights 10, 30, 60 the total is 100; random 25
							// fails against 10, passes against 40, so the second entry is picked.
							for(int j = 0 ; j < array.length() ; ++j ) {
								temp += array.getJSONObject(j).optInt("probability");
								if(random < temp) {
									// optString returns an empty string, not null, for an absent
									// key, so any chosen entry leads on to downloadImage.
									horizontalPartBannerUrl = array.getJSONObject(j).optString("horizontalPartBannerUrl");
									bannerLinkUrl = array.getJSONObject(j).optString("linkUrl");

									break;
								}
							}

							// Null here means the array was empty or no weight was positive.
							if (horizontalPartBannerUrl != null) {
								downloadImage();
							}else {
								
								Result error = new Result("NETMARBLES_SDK", 65537, "banner image is null");
								bannerLoadListener.onLoad(error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Result error = new Result("NETMARBLES_SDK", 69634, e.getMessage());
							bannerLoadListener.onLoad(error);
						}
					}else {
						// no response body means the request timed out
						Result error = new Result("NETMARBLES_SDK", 69633, "Request timeout");
						bannerLoadListener.onLoad(error);
					}
				} else {
					// A non-zero code from HttpConnector is passed on unchanged as the error code.
					Result error = new Result("NETMARBLES_SDK", resultCode, "http error");
					bannerLoadListener.onLoad(error);
				}
			}
		});
	}
	
	/**
	 * Get a response from a server to try to download your image
	 */
	public void loadBanner(BannerLoadListener listener) {
		// Must be set before the request starts, since both the response handler and the download
		// thread report through it.
		bannerLoadListener = listener;
		
		getResponseBanner();
	}
	
	/**
	 * @fn showBanner
	 * @brief Create banner layout
	 * @see BannerLayoutTop, ZalvovanLog, BannerLayoutBottom
	 */
	public void showBanner() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				// Landscape and portrait variants of each edge share one layout class and receive
				// the location to tell them apart.
				switch (bannerLocation) {
					case TOP_LANDSCAPE:
					case TOP_PORTRAIT:
						bannerLayoutTop = new BannerLayoutTop(activity,
								bitmap, bannerLocation, bannerBackgroundResource,
								bannerUpButtongroundResource, bannerDownButtondResource,
								bannerLinkUrl, gameUrl, bannerDefaultImage, horizontalPartBannerUrl);
						// Each call builds and adds a new view and overwrites the field;
						// removeBanner removes only the view the field holds at that moment.
						mainRelativeLayout.addView(bannerLayoutTop);
						ZalvovanLog.showBanner(activity, horizontalPartBannerUrl);
						
	
						break;
					case BOTTOM_LANDSCAPE:
					case BOTTOM_PORTRAIT:
						bannerLayoutBottom = new BannerLayoutBottom(activity,
								bitmap, bannerLocation, bannerBackgroundResource,
								bannerUpButtongroundResource, bannerDownButtondResource,
								horizontalPartBannerUrl, gameUrl, bannerDefaultImage, bannerLinkUrl);
						mainRelativeLayout.addView(bannerLayoutBottom);
						ZalvovanLog.showBanner(activity, horizontalPartBannerUrl);
	
						break;
				}
			}
		});
	}
	
	/**
	 * @fn removeBanner
	 * @brief Remove banner layout
	 */
	public void removeBanner() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Chooses by the current bannerLocation, which setBannerLocation can change after
				// showBanner has run.
				switch (bannerLocation) {
				case TOP_LANDSCAPE:
				case TOP_PORTRAIT:
					mainRelativeLayout.removeView(bannerLayoutTop);
					break;
				case BOTTOM_LANDSCAPE:
				case BOTTOM_PORTRAIT:
					mainRelativeLayout.removeView(bannerLayoutBottom);
					break;
				}
			}
		});
	}
	
	/**
	* @fn setBannerBackgroundResource
	* @brief Set banner image background
	*/
	public void setBannerBackgroundResource(int bannerBackgroundResource) {
		// Only layouts built by a later showBanner pick up the new value; an already shown layout
		// keeps the value it was built with.
		this.bannerBackgroundResource = bannerBackgroundResource;
	}
	
	/**
	 * @fn setBannerDefaultImage
	 * @brief Set image to display when the banner is not downloaded from the server.
	 * @param bdi
	 * @see BannerDefaultImage
	 */
	public void setBannerDefaultImage(BannerDefaultImage bdi) {
		bannerDefaultImage = bdi;
	}
	
	public void setBannerLocation(BannerLocation bannerLocationParam) {
		bannerLocation = bannerLocationParam;
	}
	
	public void setBannerUpButtonResource(int mClientUpButtonResource) {
		this.bannerUpButtongroundResource = mClientUpButtonResource;
	}
	
	public void setBannerDownButtonResource(int mClientDownButtonResource) {
		this.bannerDownButtondResource = mClientDownButtonResource;
	}
}
