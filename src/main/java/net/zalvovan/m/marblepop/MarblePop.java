package net.zalvovan.m.marblepop;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import net.zalvovan.m.marblepop.impl.MarblePopImpl;

/**
 * @Brief public interface class
 * @Description Promotion popups: the exit popup, the notice list and the promotion web views.
 * Every call goes to the one MarblePopImpl, so create() must have answered before the show calls.
 */
public class MarblePop {
	/**
	 * Version string returned by getVersion() and sent as the "marblepop_version" header.
	 */
	public static final String VERSION = "1.0.0";

	public enum MarblePopType {
		FULL_SCREEN
	}

	public enum MarketValuesType {
		MVT_GOOGLE, MVT_TSTORE, MVT_OLLEH, MVT_NSTORE, MVT_UPLUS
	}

	public enum ExitType {
		PORTRAIT, LANDSCAPE
	}

	public enum ViewType {
		TYPE_NOTICE, TYPE_POPUP
	}

	public enum WebViewLocation {
		GAME_MAIN, EVENT_MENU, ETC_MENU
	}

	public enum WebViewType {
		FULL_SCREEN, SUB_SCREEN
	}

	public enum WebViewDefaultImage {
		BLACK, WHITE
	}

	private MarblePop() {
	}

	/**
	 * params: userKey, marblePopType ("0" full screen, "1" with status bar), and for kakao appId,
	 * sdkVersion and accessToken. The result arrives through listener.
	 */
	public static void create(Activity activity, Map<String, String> params, MarblePopCreateListener listener) {
		MarblePopImpl.getInstance().create(activity, params, listener);
	}

	/**
	 * Call from the game Activity's onDestroy.
	 */
	public static void onDestroy() {
		MarblePopImpl.getInstance().onDestroy();
	}

	public static void showExit(Activity activity, View.OnClickListener closeGameListener) {
		MarblePopImpl.getInstance().showExit(activity, closeGameListener);
	}

	public static void closeExit() {
		MarblePopImpl.getInstance().closeExit();
	}

	public static void setExitPopupMoreGameButtonLinkUrl(String moreLinkUrl) {
		MarblePopImpl.getInstance().setExitPopupMoreGameButtonLinkUrl(moreLinkUrl);
	}

	/**
	 * location 1 asks the server for the notice count first and opens only when there are notices.
	 */
	public static void showNotice(int location, CallbackMarblePop callback) {
		MarblePopImpl.getInstance().showNotice(location, callback);
	}

	public static void showWebView(int location, WebViewType webViewType, CallbackMarblePop callback) {
		MarblePopImpl.getInstance().showWebView(location, webViewType, callback);
	}

	/**
	 * The notice dialog of this version draws its own title, so the text is not used.
	 */
	public static void setNoticeTitleText(String title) {
	}

	/**
	 * The notice dialog of this version draws its own title, so the colour is not used.
	 */
	public static void setNoticeTitleColor(String color) {
	}

	/**
	 * The promotion dialog of this version has no default image, so the choice is not used.
	 */
	public static void setWebViewDefaultImage(WebViewDefaultImage defaultImage) {
	}

	/**
	 * The promotion dialog of this version has no text of its own, so the text is not used.
	 */
	public static void setWebViewText(String text) {
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getZalvovanGameCode() {
		return MarblePopImpl.getInstance().getZalvovanGameCode();
	}

	public static String getMarketType() {
		return MarblePopImpl.getInstance().getMarketType();
	}

	public static String getUserKey() {
		return MarblePopImpl.getInstance().getUserKey();
	}

	public static boolean isCreated() {
		return MarblePopImpl.getInstance().isCreated();
	}
}
