/*
 * Builds a bottom-anchored banner view with a small toggle button above a panel, and a full-size
 * image button in that panel that opens a link or looks up a game on a server. The constructor
 * loads the background and button images, using built-in black or white drawables when an id is 0,
 * and rotates each one 180 degrees. It then lays out the views in density-scaled sizes and starts
 * the first show animation, which hides the panel again ten seconds after it finishes. Toggling is
 * driven by the shared isBannerShow flag, which the toggle button and the download dialog's
 * negative button flip while hideBanner and showBanner slide the whole view by the panel height.
 * An image link containing the run marker goes through getGameInfo, whose server reply leads to a
 * start-game dialog, a download dialog or an error toast, each posted to the UI thread.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.impl.ZalvovanLog;
import net.zalvovan.m.common.HttpConnector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이미지와 버튼으로 구성된 기본 하단 배너
 * 
 */
public class BannerLayoutBottom extends RelativeLayout {
	/**
	 * Panel height in dp, used as the panel and image-button height and as the slide distance of
	 * every show and hide animation, always converted through getDpInDpi first.
	 */
	int height = 100;
	/**
	 * Left and right margin in dp for the whole banner; the constructor raises it to 100 for
	 * BOTTOM_LANDSCAPE before applying it, so changing it afterwards has no effect on the layout.
	 */
	private int widthMargine = 30;

	/**
	 * Panel holding the banner image button; it starts GONE, becomes VISIBLE when a show animation
	 * starts and GONE when a hide animation ends.
	 */
	RelativeLayout bannerMainRelativeLayout;
	/**
	 * Toggle button above the panel; its background switches to the up image when the panel has
	 * been shown and to the down image when it has been hidden.
	 */
	Button bannerClickButton;
	Bitmap backgroundBitmap;
	private BitmapDrawable backgroundDrawable;
	Bitmap buttonUpBitmap;
	BitmapDrawable buttonUpDrawable;
	Bitmap buttonDownBitmap;
	BitmapDrawable buttonDownDrawable;

	Activity activity;
	/**
	 * Screen density read in the constructor; getDpInDpi depends on it, so any size computed
	 * before it is read would come out as 0.
	 */
	private int densityDpi;
	private String gameUrl;
	private String currentPackageName;

	private int dialogPositiveTextId;
	String dialogPositiveText;
	private int dialogNegativeTextId;
	String dialogNegativeText;
	private int errorToastTextId;
	String errorToastText;
	private int downloadGameMessageTextId;
	String donwloadGameMessageText;
	private int startGameMessageTextId;
	String startGameMessageText;

	/**
	 * Listeners for the dialog being requested; each show*Dialog method overwrites both, and the
	 * posted runnable reads them when it runs, not when it is posted.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;

	/**
	 * True while the panel counts as shown; click handlers flip it as soon as they start an
	 * animation, while the first automatic hide sets it only when its animation ends.
	 */
	boolean isBannerShow = true;
	private int buttonDownDrawableId;
	private int buttonUpDrawableId;
	private int backgroundDrawableId;
	private LinearLayout bannerLinearLayout;

	/**
	 * Builds an empty layout with no banner views; only the Activity constructor sets up images,
	 * listeners and the first animation.
	 */
	public BannerLayoutBottom(Context context) {
		super(context);
	}

	public BannerLayoutBottom(Activity activity, final Bitmap bannerBitmap,
			Banner.BannerLocation bannerLocation, int bannerBackgroundId,
			int bannerButtonUpId, int bannerButtonDownId,
			final String horizontalPartBannerUrl, String gameUrl,
			Banner.BannerDefaultImage bannerImage, final String bannerLinkUrl) {
		super(activity);
		this.activity = activity;
		this.gameUrl = gameUrl;
		this.currentPackageName = activity.getPackageName();

		// 배경 설정부분
		if (bannerBackgroundId == 0) {
			// An id of 0 selects a built-in drawable looked up by name in the host package, black
			// or white according to bannerImage; the cast needs that resource to be a
			// BitmapDrawable.
			if (bannerImage.equals(Banner.BannerDefaultImage.BLACK)) {
				backgroundDrawableId = activity.getResources().getIdentifier(
						"banner_background_black", "drawable",
						currentPackageName);
				backgroundDrawable = (BitmapDrawable) activity.getResources()
						.getDrawable(backgroundDrawableId);
				backgroundBitmap = backgroundDrawable.getBitmap();
			} else {
				backgroundDrawableId = activity.getResources().getIdentifier(
						"banner_background_white", "drawable",
						currentPackageName);
				backgroundDrawable = (BitmapDrawable) activity.getResources()
						.getDrawable(backgroundDrawableId);
				backgroundBitmap = backgroundDrawable.getBitmap();
			}

		} else {
			// A nonzero id is decoded directly as a caller-supplied image resource, with no black
			// or white choice.
			backgroundBitmap = BitmapFactory.decodeResource(
					activity.getResources(), bannerBackgroundId);
		}

		// 버튼 Up 설정부분
		if (bannerButtonUpId == 0) {
			if (bannerImage.equals(Banner.BannerDefaultImage.BLACK)) {
				buttonUpDrawableId = activity.getResources().getIdentifier(
						"banner_button_up_black", "drawable",
						currentPackageName);
				buttonUpDrawable = (BitmapDrawable) activity.getResources()
						.getDrawable(buttonUpDrawableId);
				buttonUpBitmap = buttonUpDrawable.getBitmap();
			} else {
				buttonUpDrawableId = activity.getResources().getIdentifier(
						"banner_button_up_white", "drawable",
						currentPackageName);
				buttonUpDrawable = (BitmapDrawable) activity.getResources()
						.getDrawable(buttonUpDrawableId);
				buttonUpBitmap = buttonUpDrawable.getBitmap();
			}
		} else {
			buttonUpBitmap = BitmapFactory.decodeResource(this.getResources(),
					bannerButtonUpId);
		}

		// 버튼 Down 설정부분
		if (bannerButtonDownId == 0) {
			if (bannerImage.equals(Banner.BannerDefaultImage.BLACK)) {
				buttonDownDrawableId = activity.getResources().getIdentifier(
						"banner_button_down_black", "drawable",
						currentPackageName);
				buttonDownDrawable = (BitmapDrawable) activity.getResources()
						.getDrawable(buttonDownDrawableId);
				buttonDownBitmap = buttonDownDrawable.getBitmap();
			} else {
				buttonDownDrawableId = activity.getResources().getIdentifier(
						"banner_button_down_white", "drawable",
						currentPackageName);
				buttonDownDrawable = (BitmapDrawable) activity.getResources()
						.getDrawable(buttonDownDrawableId);
				buttonDownBitmap = buttonDownDrawable.getBitmap();
			}
		} else {
			buttonDownBitmap = BitmapFactory.decodeResource(this.getResources(),
					bannerButtonDownId);
		}

		// 이미지 반전처리
		Matrix matrix = new Matrix();
		matrix.postRotate(180);// 180도 회전시킴.
		// All three bitmaps are copied through the same matrix, so each image shows upside down
		// compared to its source; the filter flag smooths the copy.
		Bitmap changeImageBg = Bitmap.createBitmap(backgroundBitmap, 0, 0,
				backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
				matrix, true);
		Bitmap changeImageBu = Bitmap.createBitmap(buttonUpBitmap, 0, 0,
				buttonUpBitmap.getWidth(), buttonUpBitmap.getHeight(), matrix,
				true);
		Bitmap changeImageBd = Bitmap.createBitmap(buttonDownBitmap, 0, 0,
				buttonDownBitmap.getWidth(), buttonDownBitmap.getHeight(),
				matrix, true);

		// Replaces the drawables loaded above with the rotated copies, so every later use of these
		// three fields sees the rotated images.
		backgroundDrawable = new BitmapDrawable(activity.getResources(),
				changeImageBg);
		buttonUpDrawable = new BitmapDrawable(activity.getResources(),
				changeImageBu);
		buttonDownDrawable = new BitmapDrawable(activity.getResources(),
				changeImageBd);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		RelativeLayout.LayoutParams bannerRelativeLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchors this view to the bottom edge of a RelativeLayout parent.
		bannerRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (bannerLocation.equals(Banner.BannerLocation.BOTTOM_LANDSCAPE)) {
			widthMargine = 100;
		}
		// Example: at 320 dpi the default margin of 30 dp becomes 60 px on each side, and the
		// landscape margin of 100 dp becomes 200 px.
		bannerRelativeLayoutParams.setMargins(getDpInDpi(widthMargine), 0,
				getDpInDpi(widthMargine), 0);
		this.setLayoutParams(bannerRelativeLayoutParams);

		bannerClickButton = new Button(activity);
		bannerClickButton.setId(bannerClickButton.hashCode());
		// Starts with the down image; showBannerFirst switches it to the up image once its show
		// animation ends.
		bannerClickButton.setBackgroundDrawable(buttonDownDrawable);

		bannerClickButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The whole banner, toggle button included, slides by the panel height; the flag
				// flips right away, so a second click before the animation ends reverses the
				// direction.
				if (isBannerShow) {
					hideBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = false;
				} else {
					showBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = true;
				}
			}
		});
		// The toggle button is 70 by 25 dp; at 240 dpi that is 105 by 37 px, because getDpInDpi
		// truncates 37.5.
		RelativeLayout.LayoutParams bannerClickButtonLayoutParams = new LayoutParams(
				getDpInDpi(70f),
				getDpInDpi(25f));
		bannerClickButton.setLayoutParams(bannerClickButtonLayoutParams);

		bannerMainRelativeLayout = new RelativeLayout(activity);
		bannerMainRelativeLayout.setId(bannerMainRelativeLayout.hashCode());
		// Hidden at creation; showBannerFirst makes it visible at the end of this constructor.
		bannerMainRelativeLayout.setVisibility(View.GONE);
		// Padding of 4 dp on the left, top and right only, so the image button reaches the panel's
		// bottom edge.
		bannerMainRelativeLayout.setPadding(getDpInDpi(4f), getDpInDpi(4f),
				getDpInDpi(4f), 0);
		bannerMainRelativeLayout.setBackgroundDrawable(backgroundDrawable);

		RelativeLayout.LayoutParams bannerMainRelativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getDpInDpi(height));
		bannerMainRelativeLayout.setLayoutParams(bannerMainRelativeLayoutParams);

		Button bannerImageButton = new Button(activity);
		bannerImageButton.setId(bannerImageButton.hashCode());
		bannerImageButton.setBackgroundDrawable(new BitmapDrawable(activity
				.getResources(), bannerBitmap));

		RelativeLayout.LayoutParams bannerImageBtLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getDpInDpi(height));
		bannerImageBtLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerImageButton.setLayoutParams(bannerImageBtLayoutParams);
		bannerImageButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					// Reports the click with horizontalPartBannerUrl before the link is followed;
					// any exception here or below is printed and the click is otherwise ignored.
					ZalvovanLog.clickBanner(activity, horizontalPartBannerUrl);
					if (bannerLinkUrl.contains("http://" + "[run]")) {
						String gameCode = bannerLinkUrl.substring(("http://" + "[run]").length());
						getGameInfo(gameCode);
					} else {
						Intent myIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(bannerLinkUrl));
						activity.startActivity(myIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bannerMainRelativeLayout.addView(bannerImageButton);

		bannerLinearLayout = new LinearLayout(activity);
		bannerLinearLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams bannerLinearLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bannerLinearLayout.setLayoutParams(bannerLinearLayoutParams);
		bannerLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// The button is added before the panel, so in this vertical layout it sits on top of the
		// panel.
		bannerLinearLayout.addView(bannerClickButton);
		bannerLinearLayout.addView(bannerMainRelativeLayout);
		this.addView(bannerLinearLayout);

		// Starts the first show, which schedules the automatic hide ten seconds after it finishes.
		showBannerFirst(BannerLayoutBottom.this, getDpInDpi(height));
	}

	/**
	 * DPI 변환.
	 * 
	 * @param densityInt
	 *            (float) DPI 변환 데이터.
	 * 
	 * @return (Interger) 반환되어지는 DPI 데이터
	 */
	final int getDpInDpi(float densityInt) {
		// Scales against the 160 dpi baseline and truncates toward zero; for example, at 480 dpi
		// 100 dp gives 300 px, and at 120 dpi 25 dp gives 18 px from 18.75.
		return (int) ((densityDpi / 160f) * densityInt);
	}

	/**
	 * 서버에서 외부 게임 정보(패키지명, 마켓 URL 등)를 가져온다.
	 * 
	 * @param gameCode
	 *            (String) 게임 코드
	 */
	final void getGameInfo(final String gameCode) {
		// 1. 서버 정보 가져오기.
		// 설명 : 배너 클릭시 해당 게임이 설치 되어있는지 체크하고 패키지명을 가져오기 위한 작업
		String getGameInfoUrl = gameUrl + "/extend" + "?gameCode="
				+ gameCode;
		// The game code travels in the query string after /extend?gameCode=, so the parameter map
		// stays empty.
		HashMap<String, String> params = new HashMap<String, String>();

		new HttpConnector(getGameInfoUrl, "GET").execute(activity, params, new HttpConnector.HttpCallback() {
			public void onReceive(int statusCode, String response) {
				// A status code of 0 counts as success; any other code, or a null body, ends with
				// the error toast, and every dialog and toast below is posted through
				// runOnUiThread.
				if (statusCode == 0) {
					if (response != null) {
						try {
							JSONObject inheritCodeObject = new JSONObject(response);
							JSONArray arrayGames = inheritCodeObject.getJSONArray("games");
							// Only the first entry of "games" is used. A missing key or an empty
							// array throws JSONException, which is printed and shows the error toast.
							JSONObject gamesJsonObject = arrayGames.getJSONObject(0);
							// Each appStores entry needs appStoreType and appStoreUrl, and
							// packageName must be an object; a missing key throws JSONException
							// and leads to the error toast.
							JSONArray arrayAppStores = gamesJsonObject.getJSONArray("appStores");
							JSONObject jsonObject = gamesJsonObject.getJSONObject("packageName");
							// 2. 패키지명 설정하기.
							// 설명 : 해당 마켓의 패키지명을 가져오고, 비어 있으면 구글 마켓 패키지명을 사용한다.
							String marketName = Banner.getMarketType();
							// The key is the market type followed by Package, so a market type m
							// reads mPackage, and an empty value falls back to googlePackage.
							String packageName = jsonObject.getString(marketName + "Package");
			    			
			    			if (packageName.length() == 0 || packageName.equals("")) {
			    			    packageName = jsonObject.getString("googlePackage");
			    			}
							
							// Checked before the empty test; the result is only used once a
							// non-empty name is confirmed below.
							boolean check = installedPackage(packageName);
							String marketUrl = null;
							// Keeps the URL of the last store whose type contains the market name,
							// so with two matches the later entry wins, and with none marketUrl
							// stays null.
							for (int i = 0; i < arrayAppStores.length(); i++) {
								JSONObject jsonObOBJTwo = arrayAppStores.getJSONObject(i);
								String marketTypeJSON = jsonObOBJTwo.getString("appStoreType");
								String appStoreUrlJSON = jsonObOBJTwo.getString("appStoreUrl");
								if (marketTypeJSON.contains(marketName)) {
									marketUrl = appStoreUrlJSON;
								}
							}
							// An empty name reaches here only when the googlePackage fallback was
							// empty as well, and that case shows the error toast.
							if (packageName != null && packageName.length() != 0) {
								if (check) {
									showStartGameDialog(packageName);
								} else {
									if (marketUrl == null || marketUrl.length() == 0 || marketUrl.equals("")) {
										marketUrl = "market://details?id=" + packageName;
										showDownloadGameDialog(marketUrl);
									} else {
										showDownloadGameDialog(marketUrl);
									}
								}

							} else {
								showErrorToast();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorToast();
						}
					} else {
						showErrorToast();
					}
				} else {
					showErrorToast();
				}
			}
		});
	}

	/**
	 * 가로 배너 숨기기.
	 * 
	 * @param findView
	 *            (RelativeLayout) 애니메이션을 적용할 뷰
	 * @param findViewHeight
	 *            (int) 이동 거리(배너 높이)
	 */
	final void hideBanner(RelativeLayout findView, int findViewHeight) {
		// Slides from the current place down by findViewHeight pixels over 400 ms; the panel is
		// set GONE and the button switched to the down image only when the slide ends.
		Animation a = new TranslateAnimation(0, 0, 0, findViewHeight);
		a.setDuration(400);
		a.setFillEnabled(true);
		a.setAnimationListener(new TranslateAnimation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				bannerMainRelativeLayout.setVisibility(View.GONE);
				setBannerClickButtonDrawable(buttonDownDrawable);
			}
		});
		findView.startAnimation(a);
	}

	/**
	 * 해당 패키지명에 설치된 게임 정보 유무를 반환
	 * 
	 * @param pkg
	 *            (String) 게임 패키지 명
	 * 
	 * @return Boolean [ true : 설치된 정보가 있을경우, false : 설치된 정보가 없을경우 ]
	 */
	final boolean installedPackage(String pkg) {
		boolean check = false;
		PackageManager pm = activity.getPackageManager();
		try {
			// The result is true exactly when this lookup returns without NameNotFoundException;
			// that exception is printed and the method returns false.
			pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			check = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return check;
	}

	/**
	 * UI 스레드에서 배너 버튼의 이미지를 변경한다.
	 * 
	 * @param bitmapDrawable
	 *            (BitmapDrawable) 버튼에 적용시킬 이미지
	 */
	final void setBannerClickButtonDrawable(final BitmapDrawable bitmapDrawable) {
		// Posted to the UI thread, so the button can be changed from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				bannerClickButton.setBackgroundDrawable(bitmapDrawable);
			}
		});
	}

	/**
	 * 가로 배너 보여주기.
	 * 
	 * @param findView
	 *            (RelativeLayout) 애니메이션을 적용할 뷰
	 * @param findViewHeight
	 *            (int) 이동 거리(배너 높이)
	 */
	final void showBanner(RelativeLayout findView, int findViewHeight) {
		// Slides up from findViewHeight pixels below into place over 400 ms; the panel becomes
		// visible as the animation starts, and the button switches to the up image when it ends.
		Animation a = new TranslateAnimation(0, 0, findViewHeight, 0);
		a.setDuration(400);
		a.setFillEnabled(true);
		a.setAnimationListener(new TranslateAnimation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setBannerClickButtonDrawable(buttonUpDrawable);
			}
		});
		findView.startAnimation(a);
		bannerMainRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 가로 배너를 처음 보여주고 10초 후에 숨긴다.
	 * 
	 * @param relativeLayout
	 *            (RelativeLayout) 애니메이션을 적용할 뷰
	 * @param findViewHeight
	 *            (int) 이동 거리(배너 높이)
	 */
	private void showBannerFirst(final RelativeLayout relativeLayout, final int findViewHeight) {
		// Built first so the show listener's timer can start it later; it matches hideBanner but
		// also clears isBannerShow when it ends.
		final Animation hideAnimation = new TranslateAnimation(0, 0, 0, findViewHeight);
		hideAnimation.setDuration(400);
		hideAnimation.setFillEnabled(true);
		hideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				bannerMainRelativeLayout.setVisibility(View.GONE);
				setBannerClickButtonDrawable(buttonDownDrawable);
				isBannerShow = false;
			}
		});

		Animation showAnimation = new TranslateAnimation(0, 0, findViewHeight, 0);
		showAnimation.setDuration(400);
		showAnimation.setFillEnabled(true);
		showAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setBannerClickButtonDrawable(buttonUpDrawable);
				// One-shot timer: after 10000 ms it cancels itself, ending its thread, and posts
				// the hide animation to the UI thread, since a TimerTask runs on the timer's own
				// thread.
				final Timer mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mTimer.cancel();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								relativeLayout.startAnimation(hideAnimation);
							}
						});
					}
				}, 10000);
			}
		});
		relativeLayout.startAnimation(showAnimation);
		bannerMainRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 게임이 설치되어 있지 않은 경우 게임 설치 페이지로 연결해주는 AlertDialog
	 * 
	 * @param url
	 *            (String) 이동할 마켓 URL
	 */
	final void showDownloadGameDialog(final String url) {
		// The positive button opens the store URL with ACTION_VIEW; a failure such as no app able
		// to handle it is printed and otherwise ignored.
		positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The negative button toggles the banner exactly like the toggle button does, flipping
		// isBannerShow.
		negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isBannerShow) {
					hideBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = false;
				} else {
					showBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = true;
				}
			}
		};

		// Texts are looked up by resource name in the host package, so the
		// NMBannerDialogDownloadGame strings must exist there; a missing name yields id 0, and
		// getString then throws Resources.NotFoundException.
		downloadGameMessageTextId = activity.getResources().getIdentifier(
				"NMBannerDialogDownloadGameMessage", "string",
				currentPackageName);
		donwloadGameMessageText = activity.getResources().getString(
				downloadGameMessageTextId);

		dialogPositiveTextId = activity.getResources().getIdentifier(
				"NMBannerDialogDownloadGamePositiveText", "string",
				currentPackageName);
		dialogPositiveText = activity.getResources().getString(
				dialogPositiveTextId);

		dialogNegativeTextId = activity.getResources().getIdentifier(
				"NMBannerDialogDownloadGameNegativeText", "string",
				currentPackageName);
		dialogNegativeText = activity.getResources().getString(
				dialogNegativeTextId);

		// Shown on the UI thread because this method is reached from the server callback in
		// getGameInfo.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				DialogUtility.showAlertDialog(activity,
						donwloadGameMessageText, dialogPositiveText,
						dialogNegativeText, positiveListener, negativeListener);
			}
		});
	}

	/**
	 * 네트워크 오류 토스트 메시지를 보여준다.
	 */
	final void showErrorToast() {
		// Looked up each time the toast is needed, from the NMBannerNetworkError string of the
		// host package.
		errorToastTextId = activity.getResources().getIdentifier(
				"NMBannerNetworkError", "string", currentPackageName);
		errorToastText = activity.getResources().getString(errorToastTextId);

		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 게임이 설치되어 있는 경우 게임을 실행해주는 AlertDialog
	 * 
	 * @param packageName
	 *            스마트폰에 설치된 게임의 패키지명
	 */
	final void showStartGameDialog(final String packageName) {
		positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Launches the installed game and finishes the host activity; when the package has
				// no launch intent, neither happens.
				Intent intent = activity.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				if (intent != null) {
					activity.startActivity(intent);
					activity.finish();
				}
			}
		};
		negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The negative button only cancels the dialog; unlike the download dialog, it
				// leaves the banner as it is.
				dialog.cancel();
			}
		};

		// Uses the same name-based lookup as the download dialog, with the NMBannerDialogStartGame
		// strings.
		startGameMessageTextId = activity.getResources().getIdentifier(
				"NMBannerDialogStartGameMessage", "string", currentPackageName);
		startGameMessageText = activity.getResources().getString(
				startGameMessageTextId);

		dialogPositiveTextId = activity.getResources().getIdentifier(
				"NMBannerDialogStartGamePositiveText", "string",
				currentPackageName);
		dialogPositiveText = activity.getResources().getString(
				dialogPositiveTextId);

		dialogNegativeTextId = activity.getResources().getIdentifier(
				"NMBannerDialogStartGameNegativeText", "string",
				currentPackageName);
		dialogNegativeText = activity.getResources().getString(
				dialogNegativeTextId);

		activity.runOnUiThread(new Runnable() {
			public void run() {
				DialogUtility.showAlertDialog(activity, startGameMessageText,
						dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
			}
		});
	}
}
