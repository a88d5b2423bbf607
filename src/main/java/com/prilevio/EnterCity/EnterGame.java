package com.prilevio.EnterCity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.games.play.helper.GameHelper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.util.HashMap;

import kr.co.prilevio.linkloud.one.ResponseCallback;
import kr.co.prilevio.linkloud.one.facebook.LO_Facebook;

import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.model.ChannelUser;

import nmss.app.NmssSa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's launcher Activity. The game itself runs in the native engine (library "engine"); this
 * Activity hosts its GL surface, sound and text, joins it to the platform SDK, and answers the
 * engine's requests (MsgFromNative and the static methods the engine calls), sending the results
 * back through the native AskMessage2Game calls.
 *
 * MsgFromNative(what, arg, text):
 *  100 text keypad (text = keypad parameter table "title:text:length:mode")
 *  300 platform request, handled by mHandler as message arg with obj text
 *  400 map and location: arg 1 shows the map and starts location updates, 0 hides and stops them,
 *      2 reports the location now, 3 asks to open the location settings
 *  600 platform screens: arg 0 coupon, 1 achievement, 2 consult, 3 review, 4 push setting,
 *      5 enable push (text "true" or "false"), 6 in-game post (text "desc|link|picture"),
 *      7 Facebook app request (text = message)
 *  700 Play Games operation arg (ProcessGameCenterMessage)
 *  800 profile photo (EnterProfileSet, request 70000)
 * None of the classes declared in this file may be anonymous: the compiler would number them
 * EnterGame$1..., names that the package's own EnterGame$N classes hold.
 */
public class EnterGame extends Activity implements QuestUpdateListener {

	static EnterGame mMyActivity = null;
	static Handler mHandler = null;

	static boolean bZalvovanSInit = false;
	static boolean bWaitPersistedSignIn = false;
	static boolean isCreatePopup = false;
	static boolean mIsInnerActivityOn = false;
	static boolean mIsOuterActivityOn = false;

	// sign-in mode the engine asked for: login*, relogin*, guestlogin, checkpersist, channelswitch
	static String mNmsBundleModeData = null;
	static String sZalvovanChannel = "facebook";
	static int nPersistedSignInMode = 0;

	static int nWaitingPopupDepth = 0;
	static WaitingPopup mWaitPopup = null;

	static Popup popupNMS = null;
	static Popup.ShowViewListener showViewListener = new EnterGame$3();

	static String mChannelNickName = null;
	static String mChannelUserId = null;

	static String sCouponPostEventUrl = null;
	static String sCouponPostDesc = null;
	static String sCouponPostLink = null;
	static String sCouponPostPicture = null;
	static String sCouponRegUrl = null;
	static String sLikePostDesc = null;
	static String sLikePostLink = null;
	static String sLikePostPicture = null;
	static String sUrlSchemeParamUserCN = null;
	static String sUrlSchemeParamUserName = null;

	static int mPreviousActionStatic = -1;
	static LO_Facebook mFacebookStatic = null;
	static KeypadParamParser mKeypadParamParser = new KeypadParamParser();
	static EnterWebView mWebViewActivity = null;
	static UnlockReceiver mUnlockReceiver = null;

	static ViewGoogleMap mGoogleMapActivity = null;
	static View mLayoutViewGoogleMap = null;
	static LocationManager mLocationManager = null;
	// 0 gps, 1 network, 2 passive
	static LocationListener[] mLocationListeners = null;
	static double mMyLatPointGPS = 0, mMyLngPointGPS = 0;
	static double mMyLatPointNET = 0, mMyLngPointNET = 0;
	static double mMyLatPointPAS = 0, mMyLngPointPAS = 0;
	static String mStrLat = null;
	static String mStrLng = null;

	private static LEOMediaPlayer mMediaPlayer = null;

	boolean isTrySignIn = false;
	boolean isSignedIn = false;
	boolean isLogOut = false;
	SignInListener signInListener = new EnterGame$5(this);
	SignOutListener signOutListener = new EnterGame$6(this);
	ChannelBuddyListListener NMSChannelBuddyListListener = new EnterGame$8(this);
	LUIWebviewListener webviewListener = new EnterGame$1(this);

	int mGameCenterNextOp = -1;
	int mCurrentAction = -1;
	int mPreviousAction = -1;
	String mStrCurrentParam = null;

	LO_Facebook mFacebook = null;
	Bundle mInsParams = null;

	// 1 Google Play; 2 selects the second Maps key
	int mGameMarketCode = 1;

	EnterGameSurfaceView mGLView = null;
	GameHelper mGameHelper = null;
	LocalActivityManager mMapManager = null;
	Uri mTempProfileImageUri = null;
	Uri mTempProfileCropImageUri = null;

	static {
		System.loadLibrary("engine");
	}

	/********************************************************************
	 * engine
	 ********************************************************************/
	public native void AskMessage2Game(int what, int arg, String data);

	static native void AskMessage2GameLocation(int what, String lat, String lng);

	static native void AppKeypadResult(String text);

	static native String AppGetString(String key);

	static native void AppPause();

	static native void AppResume();

	static native void AppDestroy();

	static native void AppSetMarketCode(int marketCode);

	static native void AppSetTIDInfo(String tid);

	static native void AppSetProfileImage(byte[] png);

	static native int GetNeighborCnt();

	static native int GetNeighborLat(int index);

	static native int GetNeighborLng(int index);

	static native String GetNeighborId(int index);

	static native String GetNeighborNickname(int index);

	static native String GetNeighborFacebook(int index);

	static native String GetThumbnailBaseURL();

	static native double GetMyLocationLat();

	static native double GetMyLocationLng();

	static native void GoNeighborCity(String id);

	/********************************************************************
	 * lifecycle
	 ********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyActivity = this;
		mHandler = new EnterGame$9(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mMediaPlayer = new LEOMediaPlayer(this);
		new LEOTextBox(this);

		mGLView = new EnterGameSurfaceView(this);
		mGLView.setStatus(P_STATUS.START);
		mGLView.setRenderSemaphore(EnterGameSurfaceView.systemSemaphore);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(mGLView);

		// The neighbour map is a MapActivity shown over the game's surface, hidden until the
		// engine asks for it.
		mMapManager = new LocalActivityManager(this, true);
		mMapManager.dispatchCreate(savedInstanceState);
		mLayoutViewGoogleMap = mMapManager.startActivity("ViewGoogleMap", new Intent(this, ViewGoogleMap.class)).getDecorView();
		mGoogleMapActivity = (ViewGoogleMap) mMapManager.getActivity("ViewGoogleMap");
		mLayoutViewGoogleMap.setVisibility(View.GONE);
		layout.addView(mLayoutViewGoogleMap);
		setContentView(layout);

		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mLocationListeners = new LocationListener[] { new LocationTracker(0), new LocationTracker(1), new LocationTracker(2) };

		NmssSa.getInstObj().init(this, new EnterGame$2());

		mFacebook = new LO_Facebook(this);
		mFacebook.initialize(savedInstanceState);
		mFacebookStatic = mFacebook;

		mGameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		mGameHelper.setup(new EnterGame$4(this));

		readUrlScheme(getIntent());
		try {
			DownloaderService.startDownloadServiceIfRequired(this, getIntent(), SampleDownloaderService.class);
		} catch (Exception e) {
			Log.e(Log.TAG, "EnterGame: expansion files -> " + e.getMessage(), e);
		}

		EnterGameLogAPI.Init(this);
		MobilePlatform.initialize(this, new EnterGame$30(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readUrlScheme(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGameHelper.onStart(this);
	}

	/**
	 * Public so that the game's inner screens (keypad, web page, photo) can pause the game when
	 * they go to the background. While one of them covers this Activity (mIsInnerActivityOn and
	 * not mIsOuterActivityOn) the game keeps running.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mIsInnerActivityOn && !mIsOuterActivityOn) {
			return;
		}
		mGLView.setStatus(P_STATUS.PAUSE);
		mGLView.stopRendering(false);
		mGLView.onPause();
		mMapManager.dispatchPause(isFinishing());
		LEOMediaPlayer.PauseGame();
		AppPause();
		MobilePlatform.onPause(this);
		// Unlocking the screen resumes the game (UnlockReceiver).
		if (mUnlockReceiver == null && !isFinishing()) {
			mUnlockReceiver = new UnlockReceiver();
			registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLView.setStatus(P_STATUS.RESTART);
		mGLView.onResume();
		mGLView.restartRendering();
		mMapManager.dispatchResume();
		LEOMediaPlayer.ResumeGame();
		AppResume();
		MobilePlatform.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGameHelper.onStop();
		MobilePlatform.onStop(this);
	}

	@Override
	protected void onDestroy() {
		mGLView.setStatus(P_STATUS.DESTROY);
		mGLView.stopRendering(true);
		mMapManager.dispatchDestroy(isFinishing());
		for (LocationListener listener : mLocationListeners) {
			mLocationManager.removeUpdates(listener);
		}
		if (mUnlockReceiver != null) {
			unregisterReceiver(mUnlockReceiver);
			mUnlockReceiver = null;
		}
		AppDestroy();
		LEOMediaPlayer.FreeLEOSoundPlayer();
		MobilePlatform.destroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 70000) {
			// the profile photo from EnterProfileSet: PNG bytes in "data"
			mIsInnerActivityOn = false;
			if (resultCode == RESULT_OK && data != null) {
				AppSetProfileImage(data.getByteArrayExtra("data"));
			}
			return;
		}
		MobilePlatform.onActivityResult(this, requestCode, resultCode, data);
		mFacebook.onActivityResult(requestCode, resultCode, data);
		mGameHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			runOnUiThread(new EnterGame$26());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A link that opens the game may name the user who shared it ("cn" and "name"). */
	private void readUrlScheme(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		if (data != null && data.isHierarchical() && data.getQueryParameter("cn") != null) {
			sUrlSchemeParamUserCN = data.getQueryParameter("cn");
			sUrlSchemeParamUserName = data.getQueryParameter("name");
		}
	}

	/********************************************************************
	 * requests from the engine
	 ********************************************************************/
	static int MsgFromNative(int what, int arg, String text) {
		Log.i(Log.TAG, "MsgFromNative(" + what + ", " + arg + ", " + text + ")");
		if (what == 300) {
			mHandler.sendMessage(mHandler.obtainMessage(arg, text));
			return 1;
		}
		if (what != 100 && what != 400 && what != 600 && what != 700 && what != 800) {
			return 0;
		}
		mMyActivity.runOnUiThread(mMyActivity.new NativeRequest(what, arg, text));
		return 1;
	}

	/** An engine request run on the UI thread. */
	final class NativeRequest implements Runnable {
		private final int what;
		private final int arg;
		private final String text;

		NativeRequest(int what, int arg, String text) {
			this.what = what;
			this.arg = arg;
			this.text = text;
		}

		@Override
		public void run() {
			switch (what) {
			case 100:
				mKeypadParamParser.parse(text);
				mIsInnerActivityOn = true;
				startActivity(new Intent(EnterGame.this, EnterKeyboard.class));
				break;
			case 400:
				if (arg == 0 || arg == 1) {
					new EnterGame$15(arg).run();
				} else if (arg == 2) {
					new EnterGame$16().run();
				} else if (arg == 3) {
					new EnterGame$29().run();
				}
				break;
			case 600:
				showPlatformScreen(arg, text);
				break;
			case 700:
				ProcessGameCenterMessage(arg, text);
				break;
			case 800:
				mIsInnerActivityOn = true;
				new EnterGame$20(EnterGame.this, new Intent(EnterGame.this, EnterProfileSet.class)).run();
				break;
			default:
				break;
			}
		}
	}

	private void showPlatformScreen(int screen, String text) {
		switch (screen) {
		case 0:
			MobilePlatform.showCoupon(this, new HashMap<String, String>(), new EnterGame$27());
			break;
		case 1:
			MobilePlatform.showAchievement(this, new HashMap<String, String>(), new EnterGame$28());
			break;
		case 2:
			MobilePlatform.showConsult(this, new EnterGame$31());
			break;
		case 3:
			MobilePlatform.showReview(this, new EnterGame$32());
			break;
		case 4:
			MobilePlatform.getPushNotification(this, new EnterGame$17(this));
			break;
		case 5:
			MobilePlatform.enablePushNotification(this, Boolean.parseBoolean(text), new EnterGame$18(this));
			break;
		case 6:
			String[] post = text.split("[|]");
			if (post.length == 3) {
				doPostInGame(post[0], post[1], post[2]);
			}
			break;
		case 7:
			mInsParams = new Bundle();
			mInsParams.putString("message", text);
			runOnUiThread(new EnterGame$19(this));
			break;
		default:
			break;
		}
	}

	public static void ShowWaitingPopup(int mode, String text) {
		mMyActivity.runOnUiThread(new EnterGame$12(mode, text));
	}

	public static void ShowAlertPopup(String message, int type) {
		mMyActivity.runOnUiThread(new EnterGame$13(message, type));
	}

	public static void ShowAlertLoginReConnect(String message, boolean retry) {
		mMyActivity.runOnUiThread(new EnterGame$14(message));
	}

	public static void ExitGame() {
		mMyActivity.runOnUiThread(new EnterGame$11());
	}

	public static void showNotice(int type) {
		if (popupNMS == null || !isCreatePopup) {
			return;
		}
		if (type == 1) {
			mMyActivity.runOnUiThread(new EnterGame$24());
		} else if (type == 2) {
			mMyActivity.runOnUiThread(new EnterGame$25());
		}
	}

	/** The promotion page at a location (1 game main, 2 event menu, 3 other), once the popup was created. */
	public static void showWebView(int location) {
		if (popupNMS == null || !isCreatePopup) {
			return;
		}
		mMyActivity.runOnUiThread(new PromotionRequest(location));
	}

	/** Opens the promotion page; showViewListener (EnterGame$3) hears how it went. */
	static final class PromotionRequest implements Runnable {
		private final int location;

		PromotionRequest(int location) {
			this.location = location;
		}

		@Override
		public void run() {
			popupNMS.showWebView(Popup.WebViewType.FULL_SCREEN, location, showViewListener);
		}
	}

	/** Opens a page in EnterWebView with OK and cancel buttons; the page gets no extra headers. */
	public static void OpenWebBrowserForCoupon(String url, String title, String okText, String cancelText) {
		Intent intent = new Intent(mMyActivity, EnterWebView.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("cookie", "");
		intent.putExtra("btn_ok", okText);
		intent.putExtra("btn_cancel", cancelText);
		mIsInnerActivityOn = true;
		mMyActivity.startActivity(intent);
	}

	public static void CloseWebBrowser() {
		if (mWebViewActivity != null) {
			mWebViewActivity.finish();
			mWebViewActivity = null;
		}
	}

	public static void doPostLike(String desc, String link, String picture) {
		MobilePlatform.execute(mMyActivity, MobilePlatform.FunctionCode.SHARE_SNS, shareParams(desc, link, picture), null, new EnterGame$21());
	}

	static void doPostInGame(String desc, String link, String picture) {
		MobilePlatform.execute(mMyActivity, MobilePlatform.FunctionCode.SHARE_SNS, shareParams(desc, link, picture), null, new EnterGame$22());
	}

	private static Bundle shareParams(String desc, String link, String picture) {
		Bundle params = new Bundle();
		params.putString("link", link);
		params.putString("picture", picture);
		params.putString("description", desc);
		return params;
	}

	public static LEOMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/********************************************************************
	 * platform
	 ********************************************************************/
	void loginComplete(String userKey) {
		Log.i(Log.TAG, "loginComplete -> userKey=" + userKey + ", mNmsBundleModeData=" + mNmsBundleModeData);
		isSignedIn = true;
		isTrySignIn = false;
		boolean relogin = mNmsBundleModeData != null && mNmsBundleModeData.startsWith("relogin");
		AskMessage2Game(500, relogin ? 3 : 1, userKey);
		MobilePlatform.access(this, new EnterGame$10(this));
		MobilePlatform.getChannelUser(this, new EnterGame$7(this));
		if (popupNMS == null) {
			popupNMS = MobilePlatform.createPopup(this, true, new EnterGame$23());
		}
		// An action that waited for the Facebook channel runs once it is there.
		if (mFacebook.isSessionValid()) {
			if (mPreviousAction == 3) {
				mHandler.sendEmptyMessage(3);
			}
			if (mPreviousActionStatic == 6) {
				LUIWebview.doPost();
			}
		}
	}

	/**
	 * Hands a platform result to the engine as 500/2 with a JSON object: "response", "message",
	 * then params as key/value pairs, an odd last one as "task".
	 */
	void MobileManagerTask(Result result, String[] params) {
		JSONObject json = new JSONObject();
		try {
			json.put("response", result.getResponse());
			json.put("message", result.getMessage());
			for (int i = 0; i + 1 < params.length; i += 2) {
				json.put(params[i], params[i + 1]);
			}
			if (params.length % 2 == 1) {
				json.put("task", params[params.length - 1]);
			}
		} catch (JSONException e) {
			Log.e(Log.TAG, "MobileManagerTask -> " + e.getMessage(), e);
		}
		AskMessage2Game(500, 2, json.toString());
	}

	/** Channel data from the platform; the signed-in channel user's key is kept for the coupon links. */
	private void onChannelData(Result result, String name, Object data) {
		Log.i(Log.TAG, "ZalvovanS:" + name + " -> response=" + result.getResponse());
		if (result.isSuccess() && data instanceof ChannelUser) {
			mChannelUserId = ((ChannelUser) data).getChannelUserKey();
		}
	}

	static void access$7(EnterGame game, Result result, String[] params) {
		game.MobileManagerTask(result, params);
	}

	static void access$9(EnterGame game, Result result, String name, Object data) {
		game.onChannelData(result, name, data);
	}

	void SetGameMarketCode() {
		AppSetMarketCode(GetGameMarketCode());
	}

	/** The platform's device id (the tracking id its logs send as "TID") for the engine, once the platform is initialised. */
	void SetGameTIDInfo() {
		if (bZalvovanSInit) {
			AppSetTIDInfo(NMLog.getTrackingId());
		}
	}

	int GetGameMarketCode() {
		return mGameMarketCode;
	}

	/********************************************************************
	 * Play Games
	 ********************************************************************/
	// request code of the Play Games screens
	static final int RC_PLAY_GAMES = 5001;

	/**
	 * op 0 signs in, 1 signs out; 4, 5 and 7 open the achievements, leaderboards and quests screens,
	 * which need a signed-in player, so without one they wait for the sign-in (EnterGame$4 runs them
	 * afterwards).
	 */
	void ProcessGameCenterMessage(int op, String param) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (op == 0) {
			mGameHelper.beginUserInitiatedSignIn();
		} else if (op == 1) {
			mGameHelper.signOut();
			prefs.edit().putString("playservice", "logout").commit();
		} else if ((op == 4 || op == 5 || op == 7) && !mGameHelper.isSignedIn()) {
			mGameCenterNextOp = op;
			mGameHelper.beginUserInitiatedSignIn();
		} else if (op == 4) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(mGameHelper.getApiClient()), RC_PLAY_GAMES);
		} else if (op == 5) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGameHelper.getApiClient()), RC_PLAY_GAMES);
		} else if (op == 7) {
			startActivityForResult(Games.Quests.getQuestsIntent(mGameHelper.getApiClient(), Quests.SELECT_ALL_QUESTS), RC_PLAY_GAMES);
		} else {
			Log.w(Log.TAG, "ProcessGameCenterMessage(" + op + ") -> unknown operation.");
		}
	}

	/** A completed Play Games quest offers its reward (registered once signed in, EnterGame$4). */
	@Override
	public void onQuestCompleted(Quest quest) {
		runOnUiThread(new EnterGame$33(this, quest));
	}

	/********************************************************************
	 * profile photo (EnterProfileSet)
	 ********************************************************************/
	void SetTempProfileImageUri(Uri uri) {
		mTempProfileImageUri = uri;
	}

	Uri GetTempProfileImageUri() {
		return mTempProfileImageUri;
	}

	void SetTempProfileCropImageUri(Uri uri) {
		mTempProfileCropImageUri = uri;
	}

	Uri GetTempProfileCropImageUri() {
		return mTempProfileCropImageUri;
	}

	/** Keeps each location source's last fix and reports the location to the engine. */
	static final class LocationTracker implements LocationListener {
		private final int source;

		LocationTracker(int source) {
			this.source = source;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (source == 0) {
				mMyLatPointGPS = location.getLatitude();
				mMyLngPointGPS = location.getLongitude();
			} else if (source == 1) {
				mMyLatPointNET = location.getLatitude();
				mMyLngPointNET = location.getLongitude();
			} else {
				mMyLatPointPAS = location.getLatitude();
				mMyLngPointPAS = location.getLongitude();
			}
			mMyActivity.runOnUiThread(new EnterGame$16());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/** Result of the Facebook app request (EnterGame$19). */
	class FacebookAppRequestListener implements ResponseCallback {

		FacebookAppRequestListener(byte unused) {
		}

		@Override
		public void onSuccess(Object response) {
			Log.i(Log.TAG, "FacebookAppRequestListener -> sent.");
		}

		@Override
		public void onFailure() {
			Log.i(Log.TAG, "FacebookAppRequestListener -> not sent.");
		}
	}
}
