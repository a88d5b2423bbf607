package net.zalvovan.m.banner;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.banner.impl.BannerImpl;
import net.zalvovan.m.banner.impl.BannerLoadListener;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Result;

/**
 * @Brief public interface class
 * @Description Banner image is displayed in two positions. One in top and the other in bottom.
 *              Set position when displaying banner image.
 */
public class Banner {
	/**
	 * Version string returned by getVersion().
	 */
	public static final String VERSION = "1.3.2_r2";
	
	/**
	 * Create callback listener
	 * <b>BannerCreateListener.onCreate</b>
	 * @see BannerCreateListener
	 */
	static BannerCreateListener currentbannerCreateListener;
	static Activity currentActivity;
	private static Context currentContext;
	static BannerLocation location;
	static RelativeLayout layout;
	static String bannerUrl = null;
	static String gameUrl = null;
	static String zalvovanGameCode = null;
	
	static String currentMarketValue;

	static BannerImpl banner;
	private static String currentChannel = null;
	private static String currentClientId = null;

	/**
	 * Kept here so that a BannerImpl built later by either create path gets the resources set
	 * before it existed.
	 */
	static int bannerBackgroundResource;
	static int bannerUpButtongroundResource;
	static int bannerDownButtondResource;

	/**
	 * Define image that will be displayed when downloading the banner and when download fails.
	 * 
	 * @see BannerDefaultImage
	 */
	static BannerDefaultImage currentBannerDefaultImage = BannerDefaultImage.BLACK;

	private static SettingConfig settingConfig;
	
	/**
	 * Banner Default Image
	 * There are black and white
	 */
	public enum BannerDefaultImage {
		BLACK,
		WHITE
	};
	
	/**
	 * Banner create type
	 */
	public enum BannerLocation {
		TOP_LANDSCAPE,
		TOP_PORTRAIT,
		BOTTOM_LANDSCAPE,
		BOTTOM_PORTRAIT
	};

	/**
	 * Market Values Type
	 */
	public enum MarketValuesType {
		MVT_GOOGLE,
		MVT_TSTORE,
		MVT_OLLEH,
		MVT_NSTORE,
		MVT_UPLUS
	};
	
	/**
	 * Forwards the banner load result to the create listener.
	 */
	static BannerLoadListener bannerLoadListener = new BannerLoadListener() {
		public void onLoad(Result result) {
			currentbannerCreateListener.onCreate(result);
		}
	};
	
	private static OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
		@Override
		public void onGetGMC2(Result result, Map<String, String> map) {
			// If banner_url is missing, the listener gets an error. A missing game_info_url
			// becomes "", so it never blocks construction on this path.
			if(result.isSuccess()) {
				if(map.containsKey("banner_url")) {
					bannerUrl = map.get("banner_url");
				} else {
					bannerUrl = null;
					Result bannerError = new Result("NETMARBLES_SDK", 86017, "Banner server url is null");
					currentbannerCreateListener.onCreate(bannerError);
				}
				
				if(map.containsKey("game_info_url")) {
					gameUrl = map.get("game_info_url");
				} else {
					gameUrl = "";
				}
				
				// The impl is built only when a banner url is present. Its load result reaches the
				// create listener through bannerLoadListener.
				if(bannerUrl != null && gameUrl != null) {
					banner = new BannerImpl(currentActivity, location, layout, bannerUrl, gameUrl, 
							zalvovanGameCode, bannerBackgroundResource, 
							bannerUpButtongroundResource, bannerDownButtondResource, 
							currentBannerDefaultImage, currentMarketValue);

					banner.loadBanner(bannerLoadListener);
				}
				
			} else {
				currentbannerCreateListener.onCreate(result);
			}
		}
	};
	
	/**
	* @fn create
	* @brief Create banner instance.
	* @param activity
	* @param location       position to display banner image(TOP_LANDSCAPE, TOP_PORTRAIT, BOTTOM_LANDSCAPE, BOTTOM_PORTRAIT)
	* @param layout
	* @param zalvovanGameCode game code
	* @param channel
	* @param clientId
	* @param config       config
	* @param listener       Create listener {@link BannerCreateListener}
	* @param marketValuesType     {@link MarketValuesType}
	* @return result of the GMC2 request
	* @see MarketValuesType, BannerLocation, SettingConfig, BannerCreateListener
	*/
	public static boolean create(Activity activity, BannerLocation location, RelativeLayout layout, String zalvovanGameCode,
			String channel, String clientId, SettingConfig config, BannerCreateListener listener, MarketValuesType marketValuesType) {
		// This stays false when the game code or config is null. In that case no GMC2 request is
		// made and the error goes to the listener, so the listener must not be null.
		boolean result = false;

		if(zalvovanGameCode != null) {
			if(config != null) {
				Banner.location = location;
				Banner.layout = layout;
				currentActivity = activity;
				currentContext = currentActivity.getApplicationContext();

				Banner.zalvovanGameCode = zalvovanGameCode;
				currentChannel = channel;
				currentClientId = clientId;
				currentbannerCreateListener = listener;
				settingConfig = config;

				// The default case leaves currentMarketValue as it was.
				switch (marketValuesType) {
					case MVT_GOOGLE:
						currentMarketValue = "google";
						break;
					case MVT_TSTORE:
						currentMarketValue = "tStore";
						break;
					case MVT_OLLEH:
						currentMarketValue = "olleh";
						break;
					case MVT_NSTORE:
						currentMarketValue = "nStore";
						break;
					case MVT_UPLUS:
						currentMarketValue = "uPlus";
						break;
					default:
						break;
				};

				// The return value only says whether the request was issued. The banner itself
				// arrives later through getGMC2Listener.
				result = GMC2Controller.getGMC2(currentContext, settingConfig, getGMC2Listener);
			} else {
				Result error = new Result("NETMARBLES_SDK", 86017, "config is null");
				listener.onCreate(error);
			}
		} else {
			Result error = new Result("NETMARBLES_SDK", 86017, "game code is null");
			listener.onCreate(error);
		}

		return result;
	}

	/**
	 * Uses the activity, location, layout and listener that the public create stored before
	 * calling here. Unlike the GMC2 path, a missing game_info_url is reported as an error here.
	 */
	static void create() {
		currentMarketValue = convertMarketName(Session.getMarket());
		zalvovanGameCode = Session.getGameCode();
		bannerUrl = Session.getConstants("banner", "banner_url");
		
		if(bannerUrl != null) {
			gameUrl = Session.getConstants("banner", "game_info_url");
			if(gameUrl != null) {
				banner = new BannerImpl(currentActivity, location, layout, bannerUrl, gameUrl, 
						zalvovanGameCode, bannerBackgroundResource, 
						bannerUpButtongroundResource, bannerDownButtondResource, 
						currentBannerDefaultImage, currentMarketValue);
				
				banner.loadBanner(bannerLoadListener);
			} else {
				Result error = new Result("NETMARBLES_SDK", 86017, "Game info url is null");
				currentbannerCreateListener.onCreate(error);
			}
		} else {
			Result error = new Result("NETMARBLES_SDK", 86017, "Banner server url is null");
			currentbannerCreateListener.onCreate(error);
		}
	}

	/**
	 * Matching ignores case, so "TSTORE" gives "tStore". Any unknown name falls back to "google".
	 * The name must not be null.
	 */
	private static String convertMarketName(String name) {
		if(name.equalsIgnoreCase("google")) {
			return "google";
		} else if(name.equalsIgnoreCase("tstore")) {
			return "tStore";
		} else if(name.equalsIgnoreCase("olleh")) {
			return "olleh";
		} else if(name.equalsIgnoreCase("nstore")) {
			return "nStore";
		} else if(name.equalsIgnoreCase("uplus")) {
			return "uPlus";
		}

		return "google";
	}
	
	/**
	 * @fn getVersion
	 * @brief Request banner current version information
	 * 
	 * @return version information
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * @fn create
	 * @brief Create banner instance using the session's game code, market and banner urls.
	 * @param activity
	 * @param locationParam   position to display banner image
	 * @param layoutParam
	 * @param clientIdParam client id
	 * @param bannerCreateListener  Create listener {@link BannerCreateListener}
	 * @return always true
	 * @see BannerLocation, BannerCreateListener
	 */
	public static boolean create(Activity activity, BannerLocation locationParam, RelativeLayout layoutParam, String clientIdParam, BannerCreateListener bannerCreateListener) {
		location = locationParam;
		layout = layoutParam;
		currentActivity = activity;
		currentContext = currentActivity.getApplicationContext();
		
		currentbannerCreateListener = bannerCreateListener;
		
		currentClientId = clientIdParam;
		// A session status of at least 2 creates the banner at once. Otherwise the session is
		// initialized and creation continues in its callback.
		if(2 <= Session.getSessionStatus()) {
			create();
		} else {
			Session.initialize(activity, new Session.StatusCallback() {
				@Override
				public void onChanged(int errorCode, int state) {
					if(2 <= state) {
						create();
					} else {
						Result error = new Result("NETMARBLES_SDK", errorCode, "session error");
						currentbannerCreateListener.onCreate(error);
					}
				}
			});
		}

		return true;
	}
	
	public static void setClientId(String clientId) {
		currentClientId = clientId;
	}
	
	/**
	 * This and the setters below keep the value for a BannerImpl that the asynchronous create
	 * builds later, and hand it to the one that already exists.
	 */
	public static void setBannerBackgroundResource(int bannerImage) {
		bannerBackgroundResource = bannerImage;
		if(banner != null) {
			banner.setBannerBackgroundResource(bannerBackgroundResource);
		}
	}
	
	public static void setBannerUpButtonResource(int upButton) {
		bannerUpButtongroundResource = upButton;
		if(banner != null) {
			banner.setBannerUpButtonResource(bannerUpButtongroundResource);
		}
	}
	
	public static void setBannerDownButtonResource(int downButton) {
		bannerDownButtondResource = downButton;
		if(banner != null) {
			banner.setBannerDownButtonResource(bannerDownButtondResource);
		}
	}
	
	public static void setBannerDefaultImage(BannerDefaultImage bdi) {
		currentBannerDefaultImage = bdi;
		if(banner != null) {
			banner.setBannerDefaultImage(currentBannerDefaultImage);
		}
	}
	
	public static void setBannerLocation(BannerLocation bannerLocationParam) {
		location = bannerLocationParam;
		if(banner != null) {
			banner.setBannerLocation(location);
		}
	}

	public static String getClientId() {
		return currentClientId;
	}
	
	/**
	* @fn showBanner
	* @brief Show banner image
	*/
	public static void showBanner() {
		banner.showBanner();
	}
	
	/**
	* @fn closeBanner
	* @brief Close banner image
	*/
	public static void closeBanner() {
		banner.removeBanner();
	}
	
	public static String getZalvovanGameCode() {
		return zalvovanGameCode;
	}

	public static String getMarketType() {
		return currentMarketValue;
	}

	public static String getChannel() {
		return currentChannel;
	}

	public static SettingConfig getSettingConfig() {
		return settingConfig;
	}
}
