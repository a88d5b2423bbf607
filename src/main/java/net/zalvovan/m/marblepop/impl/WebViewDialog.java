/*
 * Shows a queue of notice pages in a dialog, one entry at a time. Each entry is either an image
 * page built from cached HTML into bitmaps, or a page loaded into a WebView. The constructor
 * filters the entries and sorts them by priority, open() checks that something can be shown and
 * calls show(), and onCreate() builds the views. Each call to close() either moves to the next
 * entry through reloadWebView() and moveWebViewFirst(), or on the last entry cancels the dialog
 * and calls the onClosed callback once. Link clicks in either kind of page go through the same
 * marker prefixes, which lead to game lookup, store dialogs, external intents or in-dialog
 * loading.
 */
package net.zalvovan.m.marblepop.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.Session;
import net.zalvovan.m.achievement.dialog.DialogUtility;
import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entries in showUrls are consumed from the last index toward index 0. Entry k of the display
 * order is showUrls[size - 1 - currentrlOrder], and currentUrl always holds that entry.
 */
public class WebViewDialog extends Dialog {
	private CheckBox checkBox;
	private Button closeWebViewButton;
	private String currentPackageName;
	String dialogNegativeText;
	private int dialogNegativeTextId;
	String dialogPositiveText;
	private int dialogPositiveTextId;
	private TextView doNotShowTodayTextView;
	String downloadGameMessageText;
	private int downloadGameMessageTextId;
	String errorToastText;
	private int errorToastTextId;
	View errorView;
	private LinearLayout imageViewLayout;
	private ScrollView imageViewScrollView;
	WebView linkWebView;
	LinearLayout loadingLayout;
	View mainView;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener positiveListener;
	String startGameMessageText;
	private int startGameMessageTextId;
	/**
	 * Parallel to showUrls. A slot holds a WebView only for a non-image entry with no cached HTML
	 * file; every other slot stays null.
	 */
	View[] views;
	private WebViewClient webViewClient;
	private FrameLayout webViewFrameLayout;
	private int webViewLocation = 0;
	/**
	 * Count of entries already closed. Starts at 0, so the first entry shown is showUrls[size -
	 * 1].
	 */
	int currentrlOrder = 0;
	private ArrayList<JSONObject> showUrls = new ArrayList();
	JSONObject currentUrl = new JSONObject();
	/**
	 * Bitmaps decoded for the current image page. They are recycled and cleared on each close()
	 * before the next page is built.
	 */
	private ArrayList<Bitmap> currentBitmap = new ArrayList();
	/**
	 * These two flags stop a second store or start dialog from being stacked while one is open.
	 * Each dialog's buttons reset its flag.
	 */
	boolean isShowingDownloadDialog = false;
	boolean isShowingStartDialog = false;
	private int widthMargin = 0;
	private int heightMargin = 0;
	private int displayWidth = 0;
	private int displayHeight = 0;
	boolean isError = false;
	/**
	 * URLs whose page finished with an error. moveWebViewFirst() reloads an entry's WebView when
	 * its fileUrl is in this list.
	 */
	List<String> errorUrls = new ArrayList();
	/**
	 * Set once the last entry has been closed. Later close() calls return true early, so onClosed
	 * fires a single time.
	 */
	private boolean closeCallbackFlag = false;
	/**
	 * Sample size chosen by the latest checkHeapSize() call. getImageViewData() reads it right
	 * after that call, for the same image.
	 */
	private int bitmapSamplingValue = 1;
	Activity activity;
	private Context context;
	private MarblePop.WebViewType webViewType;
	CallbackMarblePop currentCallbackMarblePop;
	private String gameUrl;
	int dialogId;

	/**
	 * Keeps only the entries with the matching webViewLoc that were not dismissed for today, then
	 * sorts them by descending priority. It also drops leading image entries whose bitmaps would
	 * not fit in the heap. The dialog only shows images after onCreate(), so all filtering happens
	 * here.
	 */
	public WebViewDialog(Activity activity, int dialogId, int webViewLocation, MarblePop.WebViewType webViewType, int themeId, ArrayList<JSONObject> showUrls, String gameUrl, CallbackMarblePop callbackMarblePop) {
		super(activity, themeId);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.webViewType = webViewType;
		this.currentCallbackMarblePop = callbackMarblePop;
		this.gameUrl = gameUrl;
		this.dialogId = dialogId;
		this.webViewLocation = webViewLocation;

		for (JSONObject url : showUrls) {
			// The stored transaction date for this fileUrl is compared with today's yyyyMMdd
			// string. A match means the user ticked the do-not-show-today box for this entry
			// today.
			String transactionDate = DataManager.loadTransactions(this.context, url.optString("fileUrl"));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String currentDate = dateFormat.format(new Date());
			if ((!transactionDate.equals(currentDate)) && (webViewLocation == url.optInt("webViewLoc", 0))) {
				boolean isShow = true;
				String htmlContents = DataManager.getFileData(activity.getApplicationContext(), getFileNameFromUrl(url));
				if (!TextUtils.isEmpty(htmlContents)) {
					// Type code "0" marks an image page. It is shown only when every image file
					// its HTML references exists. Otherwise its cached HTML and temp files are
					// deleted, so it will not be found again.
					if (url.optString("webViewTypeCd").equals("0")) {
						isShow = checkImageViewData(htmlContents);
					}
					if (!isShow) {
						File img = new File(this.context.getFilesDir(), getFileNameFromUrl(url));
						img.delete();
						File tempFile = new File(this.context.getFilesDir(), getTempFileNameFromUrl(url));
						tempFile.delete();
					}
				}
				// An entry with empty cached HTML is kept here, because it may be a page that
				// loads from fileUrl in a WebView.
				if (isShow) {
					this.showUrls.add(url);
				}
			}
		}
		// Sorted highest priority first. For example, priorities 1, 5 and 3 become 5, 3, 1, and
		// the entry with priority 1 is shown first because display starts at the end of the list.
		Collections.sort(this.showUrls, new priorityCompare());

		if (this.showUrls.size() != 0) {
			ArrayList<JSONObject> imageViewTypeUrls = new ArrayList();
			// Only the run of image entries at the start of the sorted list is heap-checked. The
			// first non-image entry stops the scan.
			for (int i = 0; i < this.showUrls.size(); i++) {
				if (this.showUrls.get(i).optString("webViewTypeCd").equals("0")) {
					String htmlContents = DataManager.getFileData(activity.getApplicationContext(), getFileNameFromUrl((JSONObject) this.showUrls.get(i)));
					boolean heapSizeCheckFlag = getFistHeapSizeCheckResult(htmlContents);
					if (!heapSizeCheckFlag) {
						imageViewTypeUrls.add((JSONObject) this.showUrls.get(i));
					}
				} else {
					break;
				}
			}
			// Removal is done after the scan so that the indices used in the loop above stay
			// valid.
			for (int i = 0; i < imageViewTypeUrls.size(); i++) {
				this.showUrls.remove(imageViewTypeUrls.get(i));
			}
		}
	}

	/**
	 * Works in whole megabytes. It compares the decoded size (width/sample × height/sample × 4
	 * bytes) plus the current heap against 90% of the maximum heap. When the image does not fit at
	 * sample 1, it tries half size and, if that fits, records sample 2. Returns false when neither
	 * fits, and also when the image does not fit at a sample larger than 1. Example: a 2000×3000
	 * image on a 1000×1500 display arrives with sample 2, giving 5 MB. With a current heap of 20
	 * and a 57 MB limit it fits, so the sample value becomes 2.
	 */
	private boolean checkHeapSize(int imgWidth, int imgHeight, int imgInSampleSize) {
		boolean heapSizeCheckFlag = true;

		// A sample of 0 comes from an image smaller than the display, for example 800/1080 = 0. It
		// is treated as full size.
		if (imgInSampleSize == 0) {
			imgInSampleSize = 1;
		}

		long curHeapSize = Runtime.getRuntime().totalMemory() / 1048576L;
		long maxHeapSize = (long) ((float) (Runtime.getRuntime().maxMemory() / 1048576L) * 0.9F);
		long imageSize = (imgWidth / imgInSampleSize) * (imgHeight / imgInSampleSize) * 4 / 1048576L;

		// Below API 11 the current usage is taken from the native heap instead of the Java heap
		// total.
		if (Build.VERSION.SDK_INT < 11) {
			curHeapSize = Debug.getNativeHeapAllocatedSize() / 1048576L;
		}

		if (Session.isLogging()) {
			String message = "HEAP SIZE CHECK > Image Size : " + imageSize + " / Current Heap Size : " + curHeapSize + " / Max Heap Size : " + maxHeapSize;
		}

		// Reaching this branch with a sample larger than 1 fails outright. Halving is only tried
		// when no sampling was requested.
		if (imageSize + curHeapSize >= maxHeapSize) {
			if (1 == imgInSampleSize) {
				if (curHeapSize + (imgWidth / 2) * (imgHeight / 2) * 4 / 1048576L >= maxHeapSize) {
					heapSizeCheckFlag = false;
					this.bitmapSamplingValue = 1;
				} else {
					this.bitmapSamplingValue = 2;
				}
			} else {
				heapSizeCheckFlag = false;
				this.bitmapSamplingValue = 1;
			}
		} else {
			this.bitmapSamplingValue = imgInSampleSize;
		}
		return heapSizeCheckFlag;
	}

	/**
	 * Sums the full-size and half-size footprints of every referenced image, decoding only their
	 * bounds. Returns false only when even the half-size total would push the heap past 90% of its
	 * maximum. HTML with no img tags passes.
	 */
	private boolean checkImageHeapData(String htmlContents) {
		boolean heapSizeCheckFlag = true;
		List<String> imageSrcUrls = new ArrayList();
		List<String> imageLinkUrls = new ArrayList();

		// The lookbehind matches only the exact text <img src=" with a double quote. The captured
		// URL runs up to the next quote.
		Pattern srcPattern = Pattern.compile("(?<=<img src=\")[^\"]*");
		Matcher srcMatcher = srcPattern.matcher(htmlContents);
		while (srcMatcher.find()) {
			imageSrcUrls.add(srcMatcher.group());
		}
		Pattern linkPattern = Pattern.compile("(?<=<a href=\")[^\"]*");
		Matcher linkMatcher = linkPattern.matcher(htmlContents);
		while (linkMatcher.find()) {
			imageLinkUrls.add(linkMatcher.group());
		}

		if (imageSrcUrls.size() != 0) {
			long imageDataSize = 0;
			long imageDataSize2 = 0;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			for (int i = 0; i < imageSrcUrls.size(); i++) {
				String urlString = imageSrcUrls.get(i);
				String[] imgUrl = urlString.split("/");
				String imgName = imgUrl[(imgUrl.length - 1)];
				BitmapFactory.decodeFile(this.activity.getFilesDir() + "/" + imgName, options);
				// Integer division per image rounds each image down to whole megabytes before it
				// is added.
				imageDataSize += options.outWidth * options.outHeight * 4 / 1048576L;
				imageDataSize2 += (options.outWidth / 2) * (options.outHeight / 2) * 4 / 1048576L;
			}
			long curHeapSize = Runtime.getRuntime().totalMemory() / 1048576L;
			long maxHeapSize = (long) ((float) (Runtime.getRuntime().maxMemory() / 1048576L) * 0.9F);

			if (imageDataSize + curHeapSize >= maxHeapSize) {
				if (curHeapSize + imageDataSize2 < maxHeapSize) {
					heapSizeCheckFlag = true;
				} else {
					heapSizeCheckFlag = false;
				}
			}
		} else {
			heapSizeCheckFlag = true;
		}
		return heapSizeCheckFlag;
	}

	/**
	 * Returns true when the HTML has no img tags, or when every referenced image file exists
	 * locally under its last path segment. It returns false at the first missing file.
	 */
	private boolean checkImageViewData(String htmlContents) {
		boolean result = false;
		List<String> imageSrcUrls = new ArrayList();
		List<String> imageLinkUrls = new ArrayList();
		Pattern srcPattern = Pattern.compile("(?<=<img src=\")[^\"]*");
		Matcher srcMatcher = srcPattern.matcher(htmlContents);
		while (srcMatcher.find()) {
			imageSrcUrls.add(srcMatcher.group());
		}

		Pattern linkPattern = Pattern.compile("(?<=<a href=\")[^\"]*");
		Matcher linkMatcher = linkPattern.matcher(htmlContents);
		while (linkMatcher.find()) {
			imageLinkUrls.add(linkMatcher.group());
		}

		if (imageSrcUrls.size() != 0) {
			for (int i = 0; i < imageSrcUrls.size(); i++) {
				String[] imgUrl = ((String) imageSrcUrls.get(i)).split("/");
				String imgName = imgUrl[(imgUrl.length - 1)];
				boolean isExistFlag = Utils.isExistFile(this.activity, imgName);

				if (!isExistFlag) {
					return false;
				}
			}
		}
		result = true;
		return result;
	}

	/**
	 * Decides whether open() may show the dialog. A single image entry must have non-empty HTML,
	 * all of its image files and room in the heap. A single non-image entry always passes. With
	 * several entries, the check passes as soon as any entry is non-image, or is an image entry
	 * whose files all exist. An empty list falls through and returns false.
	 */
	private boolean checkShowUrls() {
		boolean result = false;

		if (1 == this.showUrls.size()) {
			JSONObject url = (JSONObject) this.showUrls.get(this.showUrls.size() - 1);
			String type = url.optString("webViewTypeCd", "");
			if (type.equals("0")) {
				String htmlContents = DataManager.getFileData(this.activity.getApplicationContext(), getFileNameFromUrl(url));
				if (!TextUtils.isEmpty(htmlContents)) {
					result = checkImageViewData(htmlContents);
					if (result) {
						result = checkImageHeapData(htmlContents);
					}
				}
			} else {
				result = true;
			}
			return result;
		}

		for (JSONObject url : this.showUrls) {
			String type = url.optString("webViewTypeCd", "");
			if (!type.equals("0")) {
				result = true;
				break;
			}
			String htmlContents = DataManager.getFileData(this.activity.getApplicationContext(), getFileNameFromUrl(url));
			if ((!TextUtils.isEmpty(htmlContents)) && (checkImageViewData(htmlContents))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Recycles every bitmap of the page being left before the list is cleared, so the next page's
	 * decoded images do not add to the heap.
	 */
	private void clearImageViewData() {
		Iterator localIterator = this.currentBitmap.iterator();
		while (localIterator.hasNext()) {
			Bitmap deleteBitmap = (Bitmap) localIterator.next();
			deleteBitmap.recycle();
		}
		this.currentBitmap.clear();
	}

	private String getFileNameFromUrl(JSONObject url) {
		String urlStr = url.optString("fileUrl", "");
		String[] getFileNameUrl = urlStr.split("/");
		String fileName = getFileNameUrl[(getFileNameUrl.length - 1)];
		return fileName;
	}

	/**
	 * First records the display size, which getImageViewData() later divides by. It then
	 * heap-checks each image at a sample of min(width/displayWidth, height/displayHeight) and
	 * stops at the first failure. With no img tags, the result is the checkImageViewData() result,
	 * or false for empty HTML.
	 */
	private boolean getFistHeapSizeCheckResult(String htmlContents) {
		boolean heapSizeCheckFlag = false;
		if (!TextUtils.isEmpty(htmlContents)) {
			heapSizeCheckFlag = checkImageViewData(htmlContents);
		}

		// The flag computed from checkImageViewData() above is overwritten by each heap check. A
		// missing image file therefore shows up here only through its decoded bounds.
		List<String> imageSrcUrls = new ArrayList();
		Pattern srcPattern = Pattern.compile("(?<=<img src=\")[^\"]*");
		Matcher srcMatcher = srcPattern.matcher(htmlContents);
		while (srcMatcher.find()) {
			imageSrcUrls.add(srcMatcher.group());
		}
		WindowManager wm = (WindowManager) this.activity.getSystemService("window");
		Display display = wm.getDefaultDisplay();
		this.displayWidth = display.getWidth();
		this.displayHeight = display.getHeight();

		for (int i = 0; i < imageSrcUrls.size(); i++) {
			String[] imgUrl = ((String) imageSrcUrls.get(i)).split("/");
			String imgName = imgUrl[(imgUrl.length - 1)];
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(this.activity.getFilesDir() + "/" + imgName, options);
			int width = options.outWidth;
			int height = options.outHeight;
			int snImage = Math.min(width / this.displayWidth, height / this.displayHeight);
			heapSizeCheckFlag = checkHeapSize(width, height, snImage);
			if (Session.isLogging()) {
				String message = "heapSizeCheckFlag : " + heapSizeCheckFlag;
			}
			if (!heapSizeCheckFlag) {
				break;
			}
		}
		return heapSizeCheckFlag;
	}

	/**
	 * Runs asynchronously. It fetches game details for a code taken from a [run] link and decides
	 * between a start dialog for an installed game and a download dialog. Any non-zero status,
	 * null data or JSON error ends in the network error toast.
	 */
	final void getGameInfo(final String marbleGameCode) {
		String urlStr = this.gameUrl + "/extend?gameCode=" + marbleGameCode;
		HttpConnector httpConn = new HttpConnector(urlStr, "GET");
		HashMap args = new HashMap();
		httpConn.execute(this.activity, args, new HttpConnector.HttpCallback() {
			public void onReceive(int status, String data) {
				if (status == 0) {
					if (data == null) {
						WebViewDialog.this.showErrorToast();
						return;
					}
					try {
						JSONObject obj = new JSONObject(data);
						JSONObject game = obj.getJSONArray("games").getJSONObject(0);
						JSONObject packageName = game.getJSONObject("packageName");
						String marketType = MarblePop.getMarketType();
						// The package key is the market type plus "Package". An empty value falls
						// back to googlePackage. getString throws JSONException when a key is
						// absent, and that exception leads to the error toast.
						String gamePackageName = packageName.getString(marketType + "Package");
						if ((gamePackageName.length() == 0) || (gamePackageName.equals(""))) {
							gamePackageName = packageName.getString("googlePackage");
						}
						boolean installedFlag = WebViewDialog.this.installedPackage(gamePackageName);
						JSONArray appStores = game.getJSONArray("appStores");
						String appStoreUrl = null;
						if (!TextUtils.isEmpty(marketType)) {
							if (marketType.equals("tStore")) {
								marketType = "tstore";
							}
						}
						// only a mobile store of the current market type counts
						for (int i = 0; i < appStores.length(); i++) {
							JSONObject arrayObj = appStores.getJSONObject(i);
							String appStoreType = arrayObj.getString("appStoreType");
							String storeUrl = arrayObj.getString("appStoreUrl");
							// When marketType is empty, contains("") is true, so the first store
							// whose type contains "Mobile" is chosen.
							if ((appStoreType.contains(marketType)) && (appStoreType.contains("Mobile"))) {
								appStoreUrl = storeUrl;
								break;
							}
						}

						if ((gamePackageName == null) || (gamePackageName.length() == 0)) {
							WebViewDialog.this.showErrorToast();
							return;
						}
						if (installedFlag) {
							if (!WebViewDialog.this.isShowingStartDialog) {
								WebViewDialog.this.showStartGameDialog(gamePackageName);
								WebViewDialog.this.isShowingStartDialog = true;
							}
						} else if (TextUtils.isEmpty(appStoreUrl)) {
							String urlStr = "market://details?id=" + gamePackageName;
							if (!WebViewDialog.this.isShowingDownloadDialog) {
								WebViewDialog.this.showDownloadGameDialog(marbleGameCode, urlStr, gamePackageName);
								WebViewDialog.this.isShowingDownloadDialog = true;
							}
						} else if (!WebViewDialog.this.isShowingDownloadDialog) {
							WebViewDialog.this.showDownloadGameDialog(marbleGameCode, appStoreUrl, gamePackageName);
							WebViewDialog.this.isShowingDownloadDialog = true;
						}
						// Returning here keeps the success path from reaching the error toast
						// below. Only the status, null and exception paths get there.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				WebViewDialog.this.showErrorToast();
			}
		});
	}

	/**
	 * Rebuilds the image page inside the given layout. The i-th href is paired with the i-th img
	 * src by position, and an image without a matching href gets no click handler. Each image is
	 * heap-checked and decoded at bitmapSamplingValue. It is then scaled to the dialog width with
	 * its aspect ratio kept. A failed check, a failed decode or missing files calls close(), which
	 * moves on to the next entry.
	 */
	private void getImageViewData(String htmlContents, View getWebViewLayout) {
		((ViewGroup) getWebViewLayout).removeAllViews();

		boolean isShow = false;
		if (!TextUtils.isEmpty(htmlContents)) {
			isShow = checkImageViewData(htmlContents);
		}
		if (isShow) {
			List<String> imageSrcUrls = new ArrayList();
			List<String> imageLinkUrls = new ArrayList();

			Pattern srcPattern = Pattern.compile("(?<=<img src=\")[^\"]*");
			Matcher srcMatcher = srcPattern.matcher(htmlContents);
			while (srcMatcher.find()) {
				imageSrcUrls.add(srcMatcher.group());
			}

			Matcher linkMatcher = Pattern.compile("(?<=<a href=\")[^\"]*").matcher(htmlContents);
			while (linkMatcher.find()) {
				imageLinkUrls.add(linkMatcher.group());
			}
			if (imageSrcUrls.size() != 0) {
				for (int i = 0; i < imageSrcUrls.size(); i++) {
					String urlStr = (String) imageSrcUrls.get(i);
					final String urlLinkStr = i < imageLinkUrls.size() ? (String) imageLinkUrls.get(i) : "";
					String[] imgUrl = urlStr.split("/");
					String imgName = imgUrl[(imgUrl.length - 1)];

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(this.activity.getFilesDir() + "/" + imgName, options);
					int width = options.outWidth;
					int height = options.outHeight;
					int snImage = Math.min(width / this.displayWidth, height / this.displayHeight);

					// This check must come right before decoding, because it sets
					// bitmapSamplingValue for this particular image.
					if (!checkHeapSize(width, height, snImage)) {
						Session.isLogging();
						close();
						return;
					}
					options.inJustDecodeBounds = false;
					options.inSampleSize = this.bitmapSamplingValue;
					options.inPurgeable = true;
					options.inDither = false;

					Bitmap bitmap = BitmapFactory.decodeFile(this.activity.getFilesDir() + "/" + imgName, options);
					// A file that cannot be decoded is deleted together with the entry's HTML
					// file. Later existence checks then reject this entry instead of retrying it.
					if (bitmap == null) {
						Session.isLogging();
						File img = new File(this.activity.getFilesDir() + "/" + imgName);
						if (img.exists()) {
							boolean isDelete = img.delete();
							if (Session.isLogging()) {
								String message = "file is deleted : " + isDelete;
							}
						}
						File file = new File(this.context.getFilesDir(), getFileNameFromUrl(this.currentUrl));
						if (file.exists()) {
							boolean isDelete = file.delete();
							if (Session.isLogging()) {
								String message = "html file is deleted : " + isDelete;
							}
						}
						close();
						return;
					}
					this.currentBitmap.add(bitmap);
					// Example: on a 1080-pixel-wide display with a 54-pixel margin, the width is
					// 972. A 500×1000 bitmap then gets a height of 1000 × 972 / 500 = 1944.
					width = this.activity.getWindowManager().getDefaultDisplay().getWidth() - 2 * this.widthMargin;
					height = bitmap.getHeight() * width / bitmap.getWidth();
					ImageView imageView = new ImageView(this.activity);

					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
					imageView.setImageBitmap(bitmap);
					if (!TextUtils.isEmpty(urlLinkStr)) {
						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Each marker is found with contains(). The remainder is taken
								// from just past the marker's length, which treats the marker as
								// the start of the link. [run] looks up a game, [blankLink] opens
								// an external viewer, and [userIdLink] loads the link in the
								// overlay WebView with userId appended. [selfLink] loads it there
								// unchanged, market links open the store, and other links without
								// "#" load in the overlay.
								if (urlLinkStr.contains("http://[run]")) {
									Session.isLogging();
									String gameCode = urlLinkStr.substring("http://[run]".length());
									WebViewDialog.this.getGameInfo(gameCode);
									WebViewDialog.this.sendClickLog();
								} else if (urlLinkStr.contains("http://[blankLink]")) {
									Session.isLogging();
									String urlStr = urlLinkStr.substring("http://[blankLink]".length());
									try {
										Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlStr));
										WebViewDialog.this.activity.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									WebViewDialog.this.sendClickLog();
								} else if (urlLinkStr.contains("http://[userIdLink]")) {
									Session.isLogging();
									String urlStr = urlLinkStr.substring("http://[userIdLink]".length());
									WebViewDialog.this.linkWebView.setVisibility(0);
									// The user key is appended with "&" when the URL already has a
									// query string, and with "?" otherwise.
									if (urlStr.contains("?")) {
										String loadUrl = urlStr + "&userId=" + MarblePop.getUserKey();
										WebViewDialog.this.linkWebView.loadUrl(loadUrl);
									} else {
										String loadUrl = urlStr + "?userId=" + MarblePop.getUserKey();
										WebViewDialog.this.linkWebView.loadUrl(loadUrl);
									}
									WebViewDialog.this.sendClickLog();
								} else if (urlLinkStr.contains("http://[selfLink]")) {
									Session.isLogging();
									String urlStr = urlLinkStr.substring("http://[selfLink]".length());
									WebViewDialog.this.linkWebView.setVisibility(0);
									WebViewDialog.this.linkWebView.loadUrl(urlStr);
									WebViewDialog.this.sendClickLog();
								} else if (urlLinkStr.contains("market://details?id=")) {
									Session.isLogging();
									try {
										Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlLinkStr));
										WebViewDialog.this.activity.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									WebViewDialog.this.sendClickLog();
								} else if ((!TextUtils.isEmpty(urlLinkStr)) && (!urlLinkStr.contains("#"))) {
									Session.isLogging();
									WebViewDialog.this.linkWebView.setVisibility(0);
									WebViewDialog.this.linkWebView.loadUrl(urlLinkStr);
									WebViewDialog.this.sendClickLog();
								}
							}
						});
					}
					((ViewGroup) getWebViewLayout).addView(imageView);
				}
			}
		} else {
			Session.isLogging();
			close();
		}
	}

	/**
	 * Same cache name as getFileNameFromUrl() with "temp" appended. The constructor deletes this
	 * file together with the main file.
	 */
	private String getTempFileNameFromUrl(JSONObject url) {
		String urlStr = url.optString("fileUrl", "");
		String[] getFileNameUrl = urlStr.split("/");
		String fileName = getFileNameUrl[(getFileNameUrl.length - 1)];
		return fileName + "temp";
	}

	/**
	 * Returns true unless the package manager throws NameNotFoundException for the package.
	 */
	final boolean installedPackage(String marketPackageName) {
		boolean installedPackageFlag = true;
		PackageManager pkgMgr = this.activity.getPackageManager();
		try {
			pkgMgr.getPackageInfo(marketPackageName, 1);
		} catch (PackageManager.NameNotFoundException name) {
			installedPackageFlag = false;
		}
		return installedPackageFlag;
	}

	/**
	 * Called after currentrlOrder has been advanced. currentIndex = size - currentrlOrder is the
	 * slot of the entry just closed, whose view is hidden here, while size - 1 - currentrlOrder is
	 * the new entry. A WebView entry whose earlier load ended in an error is reloaded. An image
	 * entry with no HTML is skipped through close(). An image entry with HTML is rebuilt in the
	 * scroll view.
	 */
	private void moveWebViewFirst() {
		String htmlContents = DataManager.getFileData(this.activity.getApplicationContext(), getFileNameFromUrl(this.currentUrl));
		int currentIndex = this.showUrls.size() - this.currentrlOrder;

		if (TextUtils.isEmpty(htmlContents)) {
			if (!this.currentUrl.optString("webViewTypeCd").equals("0")) {
				if (this.imageViewScrollView.getVisibility() != 8) {
					this.imageViewScrollView.setVisibility(8);
				}
				if (this.views[currentIndex] != null) {
					this.views[currentIndex].setVisibility(8);
				}
				String urlStr = this.currentUrl.optString("fileUrl", "");
				if (this.imageViewScrollView.getVisibility() == 0) {
					this.imageViewScrollView.setVisibility(8);
				}
				if ((this.errorUrls.contains(urlStr)) && ((this.views[(this.showUrls.size() - 1 - this.currentrlOrder)] instanceof WebView))) {
					((WebView) this.views[(this.showUrls.size() - 1 - this.currentrlOrder)]).loadUrl(urlStr);
				}
			} else {
				// This close() call can chain through reloadWebView() back to this method,
				// skipping every following entry that cannot be shown.
				close();
			}
		} else if (this.currentUrl.optString("webViewTypeCd").equals("0")) {
			if (this.views[currentIndex] != null) {
				this.views[currentIndex].setVisibility(8);
			}
			if (this.imageViewScrollView.getVisibility() != 0) {
				this.imageViewScrollView.setVisibility(0);
			}
			getImageViewData(htmlContents, this.imageViewLayout);
		}
	}

	/**
	 * Moves to the next entry and resets the do-not-show box for it. The box and its label are
	 * hidden when the entry's todayEnableFlag is "N".
	 */
	private void reloadWebView() {
		this.currentrlOrder += 1;
		if (Session.isLogging()) {
			String str = "WebViewPopup " + this.currentrlOrder + "'s popUp closed";
		}
		this.currentUrl = this.showUrls.get(this.showUrls.size() - 1 - this.currentrlOrder);
		moveWebViewFirst();

		if (this.showUrls.size() - this.currentrlOrder - 1 >= 0) {
			this.checkBox.setChecked(false);
			if (this.currentUrl.optString("todayEnableFlag").equals("N")) {
				this.checkBox.setVisibility(4);
				this.doNotShowTodayTextView.setVisibility(4);
			} else {
				this.checkBox.setVisibility(0);
				this.doNotShowTodayTextView.setVisibility(0);
			}
		}
	}

	/**
	 * Records today's yyyyMMdd date against the current fileUrl only when the box is ticked. The
	 * constructor compares this date to skip the entry for the rest of the day.
	 */
	private void saveTransaction() {
		if (this.checkBox.isChecked()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String dateString = dateFormat.format(new Date());
			JSONObject todayRead = new JSONObject();
			try {
				todayRead.put("date", dateString);
				todayRead.put("noticeUrl", this.currentUrl.optString("fileUrl", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (Session.isLogging()) {
				String message = "User clicked checkbox. save info.\n" + todayRead;
			}
			DataManager.saveTransaction(this.activity, todayRead);
		}
	}

	/**
	 * Reports a click on the current entry with its seq, defaulting to 0. The segment ids csId,
	 * hId and sId default to -1 when absent.
	 */
	final void sendClickLog() {
		int workspaceId = -1;
		long hashId = -1L;
		long sampleId = -1L;
		if (this.currentUrl != null) {
			int seq = this.currentUrl.optInt("seq", 0);
			JSONObject segment = this.currentUrl.optJSONObject("segmentInfo");
			if (segment != null) {
				workspaceId = segment.optInt("csId", -1);
				hashId = segment.optLong("hId", -1L);
				sampleId = segment.optLong("sId", -1L);
			}
			ZalvovanLog.clickPopupView(this.activity.getApplicationContext(), this.webViewLocation, seq, workspaceId, hashId, sampleId);
		}
	}

	/**
	 * Copies every stored cookie into the WebView cookie store for the given URL, with each value
	 * URL-encoded. The store is then synced. onCreate() calls this only below API 11.
	 */
	private void setCookie(String url) {
		CookieSyncManager.createInstance(this.activity.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		Map noticeCookieStore = DataManager.getCookieMap();
		Set keySet = noticeCookieStore.keySet();
		StringBuffer cookieSb = new StringBuffer();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) noticeCookieStore.get(key);
			try {
				String setCookieString = String.format("%s=%s; path=/; domain=games.example; sessionOnly=TRUE;", new Object[]{key, URLEncoder.encode((String) noticeCookieStore.get(key), "UTF-8")});
				cookieSb.append(setCookieString);
				cookieManager.setCookie(url, setCookieString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Prepares the store dialog and shows it on the UI thread, because getGameInfo() reaches here
	 * from an HTTP callback. The positive button opens a referral URL built from the market URL,
	 * the entry's seq and the game codes. The negative button closes the current entry. The
	 * strings are looked up by resource name in currentPackageName, which onCreate() sets.
	 */
	final void showDownloadGameDialog(final String marbleGameCode, final String marketUrl, final String marketPackageName) {
		this.positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				WebViewDialog.this.isShowingDownloadDialog = false;
				try {
					dialog.dismiss();
					int seq = WebViewDialog.this.currentUrl.optInt("seq");
					String referralUrl = ReferralReceiver.makeReferralUrl("marblePop", marketUrl, "webview", Integer.toString(seq), MarblePop.getZalvovanGameCode(), marbleGameCode, marketPackageName);
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(referralUrl));
					WebViewDialog.this.activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		this.negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				WebViewDialog.this.isShowingDownloadDialog = false;
				WebViewDialog.this.close();
			}
		};
		this.downloadGameMessageTextId = this.activity.getResources().getIdentifier("NMPopupDialogDownloadGameMessage", "string", this.currentPackageName);
		this.downloadGameMessageText = this.activity.getResources().getString(this.downloadGameMessageTextId);
		this.dialogPositiveTextId = this.activity.getResources().getIdentifier("NMPopupDialogDownloadGamePositiveText", "string", this.currentPackageName);
		this.dialogPositiveText = this.activity.getResources().getString(this.dialogPositiveTextId);
		this.dialogNegativeTextId = this.activity.getResources().getIdentifier("NMPopupDialogDownloadGameNegativeText", "string", this.currentPackageName);
		this.dialogNegativeText = this.activity.getResources().getString(this.dialogNegativeTextId);
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				DialogUtility.showAlertDialog(WebViewDialog.this.activity, WebViewDialog.this.dialogId, WebViewDialog.this.downloadGameMessageText, WebViewDialog.this.dialogPositiveText, WebViewDialog.this.dialogNegativeText, WebViewDialog.this.positiveListener, WebViewDialog.this.negativeListener);
			}
		});
	}

	/**
	 * Looks up the network error string and shows it as a toast on the UI thread, because callers
	 * include the HTTP callback.
	 */
	final void showErrorToast() {
		this.errorToastTextId = this.activity.getResources().getIdentifier("NMPopupNetworkError", "string", this.currentPackageName);
		this.errorToastText = this.activity.getResources().getString(this.errorToastTextId);
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(WebViewDialog.this.activity, WebViewDialog.this.errorToastText, 0).show();
			}
		});
	}

	/**
	 * The positive button launches the installed game and finishes the host activity, but only
	 * when a launch intent exists. The negative button closes the current entry.
	 */
	final void showStartGameDialog(final String packageName) {
		this.positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WebViewDialog.this.isShowingStartDialog = false;
				Intent i = WebViewDialog.this.activity.getPackageManager().getLaunchIntentForPackage(packageName);
				if (i != null) {
					WebViewDialog.this.activity.startActivity(i);
					WebViewDialog.this.activity.finish();
				}
			}
		};
		this.negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				WebViewDialog.this.isShowingStartDialog = false;
				dialog.cancel();
				WebViewDialog.this.close();
			}
		};
		this.startGameMessageTextId = this.activity.getResources().getIdentifier("NMPopupDialogStartGameMessage", "string", this.currentPackageName);
		this.startGameMessageText = this.activity.getResources().getString(this.startGameMessageTextId);
		this.dialogPositiveTextId = this.activity.getResources().getIdentifier("NMPopupDialogStartGamePositiveText", "string", this.currentPackageName);
		this.dialogPositiveText = this.activity.getResources().getString(this.dialogPositiveTextId);
		this.dialogNegativeTextId = this.activity.getResources().getIdentifier("NMPopupDialogStartGameNegativeText", "string", this.currentPackageName);
		this.dialogNegativeText = this.activity.getResources().getString(this.dialogNegativeTextId);

		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				DialogUtility.showAlertDialog(WebViewDialog.this.activity, WebViewDialog.this.dialogId, WebViewDialog.this.startGameMessageText, WebViewDialog.this.dialogPositiveText, WebViewDialog.this.dialogNegativeText, WebViewDialog.this.positiveListener, WebViewDialog.this.negativeListener);
			}
		});
	}

	/**
	 * Closes the current entry. With entries left, it blanks that entry's WebView, saves the today
	 * choice, logs the close and advances to the next entry, returning false. On the last entry it
	 * cancels the dialog, logs the close, fires onClosed once and returns true. Example with three
	 * entries: closes at orders 0 and 1 advance, and the close at order 2 ends the dialog.
	 */
	public boolean close() {
		boolean isReleaseWebView = false;
		this.isError = false;

		// Blanking the overlay WebView before hiding it stops a linked page from staying loaded
		// behind the next entry.
		if ((this.linkWebView != null) && (this.linkWebView.getVisibility() == 0)) {
			this.linkWebView.loadUrl("about:blank");
		}
		this.linkWebView.setVisibility(8);
		this.imageViewScrollView.smoothScrollTo(0, 0);
		clearImageViewData();
		if (this.currentrlOrder < this.showUrls.size() - 1) {
			if ((WebView) this.views[(this.showUrls.size() - 1 - this.currentrlOrder)] != null) {
				((WebView) this.views[(this.showUrls.size() - 1 - this.currentrlOrder)]).loadUrl("about:blank");
			}
			saveTransaction();
			int seq = this.currentUrl.optInt("seq", 0);
			JSONObject segment = this.currentUrl.optJSONObject("segmentInfo");
			int workspaceId = -1;
			long hashId = -1L;
			long sampleId = -1L;
			if (segment != null) {
				workspaceId = segment.optInt("csId", -1);
				hashId = segment.optLong("hId", -1L);
				sampleId = segment.optLong("sId", -1L);
			}
			ZalvovanLog.closePopupView(this.activity.getApplicationContext(), this.webViewLocation, seq, workspaceId, hashId, sampleId);
			ZalvovanLog.showPopupView();
			reloadWebView();
		} else {
			// Guards against a second onClosed when close() is reached again after the last entry
			// has ended.
			if (this.closeCallbackFlag) {
				return true;
			}
			if ((WebView) this.views[(this.showUrls.size() - 1 - this.currentrlOrder)] != null) {
				((WebView) this.views[(this.showUrls.size() - 1 - this.currentrlOrder)]).loadUrl("about:blank");
			}

			saveTransaction();
			cancel();
			int seq = this.currentUrl.optInt("seq", 0);
			JSONObject segment = this.currentUrl.optJSONObject("segmentInfo");
			int workspaceId = -1;
			long hashId = -1L;
			long sampleId = -1L;
			if (segment != null) {
				workspaceId = segment.optInt("csId", -1);
				hashId = segment.optLong("hId", -1L);
				sampleId = segment.optLong("sId", -1L);
			}

			ZalvovanLog.closePopupView(this.activity.getApplicationContext(), this.webViewLocation, seq, workspaceId, hashId, sampleId);
			Session.isLogging();
			if (this.currentCallbackMarblePop != null) {
				this.currentCallbackMarblePop.onClosed(MarblePop.ViewType.TYPE_POPUP);
			}
			this.closeCallbackFlag = true;
			isReleaseWebView = true;
		}
		return isReleaseWebView;
	}

	/**
	 * Removes the dialog's content children before the normal dismiss.
	 */
	public void dismiss() {
		if (this.mainView != null) {
			((ViewGroup) this.mainView).removeAllViews();
		}
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.currentPackageName = this.activity.getPackageName();
		this.currentUrl = ((JSONObject) this.showUrls.get(this.showUrls.size() - 1));
		// SUB_SCREEN dims the screen behind the dialog at 0.7.
		if (this.webViewType.equals(MarblePop.WebViewType.SUB_SCREEN)) {
			Window window = getWindow();
			WindowManager.LayoutParams lpWindow = window.getAttributes();
			lpWindow.flags = 2;
			lpWindow.dimAmount = 0.7F;
			window.setAttributes(lpWindow);
		}
		setContentView(Utils.getResourceId(this.activity.getApplicationContext(), "layout", "marblepop_webview"));

		getWindow().setFlags(16777216, 16777216);

		this.mainView = findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_layout"));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mainView.getLayoutParams();
		WindowManager wm = (WindowManager) this.activity.getSystemService("window");
		Display display = wm.getDefaultDisplay();

		this.displayWidth = display.getWidth();
		this.displayHeight = display.getHeight();

		if (this.webViewType.equals(MarblePop.WebViewType.SUB_SCREEN)) {
			// SUB_SCREEN insets the content by 5% on each side. On a 1080×1920 display that is 54
			// and 96 pixels. getImageViewData() subtracts twice the width margin when it sizes
			// images.
			this.widthMargin = ((int) (this.displayWidth * 0.05D));
			this.heightMargin = ((int) (this.displayHeight * 0.05D));
			params.setMargins(this.widthMargin, this.heightMargin, this.widthMargin, this.heightMargin);
		}

		this.mainView.setLayoutParams(params);
		this.imageViewLayout = ((LinearLayout) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_imageview_layout")));
		this.imageViewScrollView = ((ScrollView) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_scrollview")));

		this.loadingLayout = ((LinearLayout) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_loading")));
		this.checkBox = ((CheckBox) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_checkbox")));

		this.doNotShowTodayTextView = ((TextView) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_textview")));
		int orientation = this.activity.getResources().getConfiguration().orientation;
		// In portrait SUB_SCREEN the do-not-show label is set to size 15.
		if ((this.webViewType.equals(MarblePop.WebViewType.SUB_SCREEN)) && (1 == orientation)) {
			this.doNotShowTodayTextView.setTextSize(2, 15.0F);
		}

		this.closeWebViewButton = ((Button) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_closebutton")));
		this.closeWebViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewDialog.this.close();
			}
		});

		// Only the first entry's flag is checked here. reloadWebView() applies the flag for each
		// later entry.
		final String todayEnableFlag = this.currentUrl.optString("todayEnableFlag", "Y");
		if (todayEnableFlag.equals("N")) {
			this.checkBox.setVisibility(4);
			this.doNotShowTodayTextView.setVisibility(4);
		}
		this.errorView = findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_noticeview_error_layout"));

		// One client is shared by the overlay WebView and every entry WebView, so isError,
		// errorUrls and the view toggles apply to whichever page is loading.
		this.webViewClient = new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				if (WebViewDialog.this.loadingLayout.getVisibility() == 0) {
					WebViewDialog.this.loadingLayout.setVisibility(8);
				}
				// onReceivedError runs before onPageFinished and sets isError. A failed page
				// therefore shows the error view, hides its WebView and is recorded for a retry in
				// moveWebViewFirst().
				if (WebViewDialog.this.isError) {
					if (WebViewDialog.this.errorView.getVisibility() == 4) {
						WebViewDialog.this.errorView.setVisibility(0);
					}
					if (view.getVisibility() == 0) {
						view.setVisibility(4);
					}
					WebViewDialog.this.errorUrls.add(url);
				} else {
					if (WebViewDialog.this.mainView.getVisibility() == 4) {
						WebViewDialog.this.mainView.setVisibility(0);
					}
					if (view.getVisibility() == 4) {
						view.setVisibility(0);
					}
					if (WebViewDialog.this.errorView.getVisibility() == 0) {
						WebViewDialog.this.errorView.setVisibility(4);
					}
				}
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (WebViewDialog.this.loadingLayout.getVisibility() == 0) {
					WebViewDialog.this.loadingLayout.setVisibility(8);
				}
				if (WebViewDialog.this.mainView.getVisibility() == 4) {
					WebViewDialog.this.mainView.setVisibility(0);
				}
				WebViewDialog.this.isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Each navigation clears isError first. A reward URL fires onRewarded and loads
			// whatever follows "action=". The marker links act as in the image pages. [userIdLink]
			// and [selfLink] load in the same view and return false. Other URLs log a click unless
			// they equal the entry's own fileUrl, ignoring case, and market links open the store.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				WebViewDialog.this.isError = false;
				if ((url.startsWith("http://receiveRewardOk")) || (url.startsWith("http://receiverewardok"))) {
					if (WebViewDialog.this.currentCallbackMarblePop != null) {
						WebViewDialog.this.currentCallbackMarblePop.onRewarded(MarblePop.ViewType.TYPE_POPUP);
					}
					int index = url.indexOf("action=");
					if (index >= 0) {
						String actionUrl = url.substring(index + "action=".length());
						if (Session.isLogging()) {
							String message = "reload url : " + actionUrl;
						}
						view.loadUrl(actionUrl);
					}
					return result;
				}

				if (url.contains("http://[run]")) {
					Session.isLogging();
					String gameCode = url.substring("http://[run]".length());
					WebViewDialog.this.getGameInfo(gameCode);
					WebViewDialog.this.sendClickLog();
				} else if (url.contains("http://[blankLink]")) {
					Session.isLogging();
					String urlStr = url.substring("http://[blankLink]".length());
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlStr));
						WebViewDialog.this.activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WebViewDialog.this.sendClickLog();
				} else if (url.contains("http://[userIdLink]")) {
					Session.isLogging();
					String userIdUrl = url.substring("http://[userIdLink]".length());
					if (userIdUrl.contains("?")) {
						String loadUrl = userIdUrl + "&userId=" + MarblePop.getUserKey();
						view.loadUrl(loadUrl);
					} else {
						String loadUrl = userIdUrl + "?userId=" + MarblePop.getUserKey();
						view.loadUrl(loadUrl);
					}
					WebViewDialog.this.sendClickLog();
					result = false;
				} else if (url.contains("http://[selfLink]")) {
					Session.isLogging();
					String urlStr = url.substring("http://[selfLink]".length());
					view.loadUrl(urlStr);
					WebViewDialog.this.sendClickLog();
					result = false;
				} else {
					if (!WebViewDialog.this.currentUrl.optString("fileUrl", "").equalsIgnoreCase(url)) {
						Session.isLogging();
						WebViewDialog.this.sendClickLog();
					}
					if (url.contains("market://details?id=")) {
						try {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
							WebViewDialog.this.activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						result = super.shouldOverrideUrlLoading(view, url);
					}
				}

				return result;
			}
		};
		this.linkWebView = ((WebView) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_link_webview")));
		this.linkWebView.getSettings().setJavaScriptEnabled(true);
		this.linkWebView.setScrollBarStyle(33554432);

		this.linkWebView.setWebViewClient(this.webViewClient);
		this.webViewFrameLayout = ((FrameLayout) findViewById(Utils.getResourceId(this.activity.getApplicationContext(), "id", "marblepop_webview_framelayout")));
		if (Build.VERSION.SDK_INT < 11) {
			int len = this.showUrls.size();
			for (int i = 0; i < len; i++) {
				String urlStr = ((JSONObject) this.showUrls.get(i)).optString("fileUrl", "");
				if (!TextUtils.isEmpty(urlStr)) {
					setCookie(urlStr);
				}
			}
		}
		// Only non-image entries with no cached HTML get a WebView. They are added to the frame in
		// index order and start loading at once, so later entries are preloaded beneath the first.
		this.views = new View[this.showUrls.size()];
		for (int i = 0; i < this.showUrls.size(); i++) {
			JSONObject url = (JSONObject) this.showUrls.get(i);
			String htmlContents = DataManager.getFileData(this.activity.getApplicationContext(), getFileNameFromUrl(url));
			String webViewTypeStr = url.optString("webViewTypeCd");
			if ((TextUtils.isEmpty(htmlContents)) && (!webViewTypeStr.equals("0"))) {
				this.views[i] = new WebView(this.activity);
				FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(-1, -1);
				this.views[i].setLayoutParams(viewParams);

				((WebView) this.views[i]).getSettings().setJavaScriptEnabled(true);
				((WebView) this.views[i]).setScrollBarStyle(33554432);

				((WebView) this.views[i]).setWebViewClient(this.webViewClient);
				this.webViewFrameLayout.addView(this.views[i]);

				((WebView) this.views[i]).loadUrl(url.optString("fileUrl"));
				if (this.imageViewScrollView.getVisibility() == 0) {
					this.imageViewScrollView.setVisibility(8);
				}
			}
		}
		// The first entry shown is the last list element. If it is an image page, it is built now.
		JSONObject url = (JSONObject) this.showUrls.get(this.showUrls.size() - 1);
		if (url.optString("webViewTypeCd").equals("0")) {
			String htmlContents = DataManager.getFileData(this.activity.getApplicationContext(), getFileNameFromUrl(url));
			if (this.imageViewScrollView.getVisibility() != 0) {
				this.imageViewScrollView.setVisibility(0);
			}
			getImageViewData(htmlContents, this.imageViewLayout);
		}
		if (this.loadingLayout.getVisibility() == 0) {
			this.loadingLayout.setVisibility(8);
		}
		if (this.mainView.getVisibility() == 4) {
			this.mainView.setVisibility(0);
		}
	}

	/**
	 * Returns a status message. The dialog is shown only when the list is non-empty and
	 * checkShowUrls() passes, with onOpened or onFailed called to match.
	 */
	public String open() {
		String result = null;
		if (this.showUrls.size() > 0) {
			if (!checkShowUrls()) {
				Session.isLogging();
				if (this.currentCallbackMarblePop != null) {
					this.currentCallbackMarblePop.onFailed(MarblePop.ViewType.TYPE_POPUP);
				}
				result = "There is no data to show WebView";
			} else {
				show();
				Session.isLogging();
				if (this.currentCallbackMarblePop != null) {
					this.currentCallbackMarblePop.onOpened(MarblePop.ViewType.TYPE_POPUP);
				}
				result = "WebView has been opened successfully";
			}
		} else {
			Session.isLogging();
			if (this.currentCallbackMarblePop != null) {
				this.currentCallbackMarblePop.onFailed(MarblePop.ViewType.TYPE_POPUP);
			}
			result = "There is no data to show WebView";
		}
		return result;
	}

	private class priorityCompare implements Comparator<JSONObject> {
		private priorityCompare() {
		}

		/**
		 * Orders by descending priority, treating a missing priority as 0. Equal priorities
		 * compare as 0, and the list sort keeps their original order.
		 */
		public int compare(JSONObject s1, JSONObject s2) {
			int priority1 = s1.optInt("priority", 0);
			int priority2 = s2.optInt("priority", 0);
			int result = 0;
			if (priority1 > priority2) {
				result = -1;
			} else if (priority1 < priority2) {
				result = 1;
			}
			return result;
		}
	}
}
