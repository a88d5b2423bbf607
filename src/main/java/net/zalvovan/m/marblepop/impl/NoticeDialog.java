/*
 * Shows a full-screen dialog with a WebView that loads a notice page, and turns some links clicked
 * in that page into native actions. onCreate sets up the layout, the close and back buttons, and a
 * WebViewClient whose shouldOverrideUrlLoading sorts links by substring. "[run]" links call
 * getGameInfo, which fetches the game's data and shows either a start alert or a download alert;
 * market and "[blankLink]" links open an external VIEW intent instead. The isError flag is shared
 * by the client callbacks and the back handlers to choose between the page and the error layout.
 * onCreate must run before any alert or toast is built, because it sets the package name used for
 * string lookups.
 */
package net.zalvovan.m.marblepop.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.Session;
import net.zalvovan.m.achievement.dialog.DialogUtility;
import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.HttpConnector.HttpCallback;
import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePop.ViewType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog extends Dialog {
	Activity activity;
    int dialogId;
    ProgressBar progressBar;
    View errorView;
    Button backButton;
    String noticeUrl;
    WebView webView;

	// Show download dialog of a Game
    boolean isShowingDownloadDialog = false;
    /**
     * Shared by the download and start alerts; each show method overwrites both, and the posted
     * Runnable reads the fields when it runs.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private int downloadGameMessageTextId;
    String downloadGameMessageText;
    private int dialogPositiveTextId;
    String dialogPositiveText;
    private int dialogNegativeTextId;
    String dialogNegativeText;
    
	// Show start dialog of a Game
    boolean isShowingStartDialog = false;
    private int startGameMessageTextId;
    String startGameMessageText;
    
    /**
     * Null until onCreate runs; every getIdentifier lookup for alert and toast strings uses it.
     */
    private String currentPackageName;
    CallbackMarblePop currentCallbackMarblePop;
    
    /**
     * Set by onReceivedError and cleared at the start of each navigation or back step;
     * onPageFinished reads it to show either the WebView or the error layout.
     */
    boolean isError = false;
    private String gameUrl;
    private int errorToastTextId;
    String errorToastText;

	/**
	 * The callback's onOpened fires here in the constructor, before the dialog is shown or its
	 * content is created.
	 */
	public NoticeDialog(Activity activity, int dialogId, int theme, String noticeUrl, String gameUrl, CallbackMarblePop callback) {
		super(activity, theme);
        this.activity = activity;
        this.dialogId = dialogId;
        this.currentCallbackMarblePop = callback;
        this.noticeUrl = noticeUrl;
        this.gameUrl = gameUrl;
        
        if(currentCallbackMarblePop != null) {
        	currentCallbackMarblePop.onOpened(ViewType.TYPE_NOTICE);
        }
        
        if (Session.isLogging()) {
        }
    }
	
    /**
     * Requests gameUrl + "/extend?gameCode=" + gameCode, for example gameCode "abc" gives
     * ".../extend?gameCode=abc", and handles the answer in the callback. A non-zero result, null
     * data or any JSONException all end in the network error toast and no alert.
     */
    final void getGameInfo(final String noticeId, final String gameCode) {
        final String url = gameUrl + "/extend?gameCode=" + gameCode;
        final HttpConnector connector = new HttpConnector(url, "GET");
        final Map<String, String> headers = new HashMap<String, String>();
        connector.execute(activity, headers, new HttpCallback() {
            @Override
            public void onReceive(int result, String data) {
                if (result == 0) {
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONArray jsonArray = json.getJSONArray("games");
                            // Only the first entry of "games" is used; an empty array throws
                            // JSONException, which ends in the error toast.
                            json = jsonArray.getJSONObject(0);
                            
                            final JSONObject packageName = json.getJSONObject("packageName"); 
                            final String marketType = MarblePop.getMarketType();
                            String packageNameString = null;
                            
                            // The package key is built from the market type, for example "tStore"
                            // gives "tStorePackage"; an empty value falls back to "googlePackage".
                            packageNameString = packageName.getString(marketType + "Package");
                            if (packageNameString.length() == 0 || packageNameString.equals("")) {
                            	packageNameString = packageName.getString("googlePackage");
                            }
                            
                            final boolean isInstalled = installedPackage(packageNameString);
                            
                            final JSONArray appStores = json.getJSONArray("appStores");
                            
                            String storeUrl = null;
                            
                            // The store match uses "tstore" in lower case, while the package key
                            // above still uses "tStore".
                            String checkMarketType = marketType;
                            if(!TextUtils.isEmpty(checkMarketType) && checkMarketType.equals("tStore")) {
                            	checkMarketType = "tstore"; // tStore is changed to tstore.
                            }
                            
                            for (int i=0; i < appStores.length(); i++) {
                            	JSONObject appStore = appStores.getJSONObject(i);
                            	final String appStoreType = appStore.getString("appStoreType");
                            	final String appStoreUrl = appStore.getString("appStoreUrl");
                            	
                            	if(appStoreType.contains(checkMarketType) && appStoreType.contains("Mobile")) {
                            		storeUrl = appStoreUrl;
                            		break;
                            	}
                            }
                            
                            if (packageNameString == null || packageNameString.length() == 0) {
                            	showErrorToast();
                            	return;
                            }
                            
                            if (isInstalled) {
                                if (!isShowingStartDialog) {
                                    showStartGameDialog(packageNameString);
                                    isShowingStartDialog = true;
                                }
                            } else {
                            	if(TextUtils.isEmpty(storeUrl)) {
                                    final String marketUrl = "market://details?id=" + packageNameString; 
                            		if(!isShowingDownloadDialog) {
                                        showDownloadGameDialog(noticeId, gameCode, marketUrl, packageNameString);
                                        isShowingDownloadDialog = true;
                            		}
                            	}
                            	else {
                            		if(!isShowingDownloadDialog) {
                                        showDownloadGameDialog(noticeId, gameCode, storeUrl, packageNameString);
                            			isShowingDownloadDialog = true;
                            		}
                            	}
                            }
                        } catch (JSONException e) {
                        	showErrorToast();
                            e.printStackTrace();
                        }
                    }
                    else {
                    	showErrorToast();
                    }
                } else {
                	showErrorToast();
                }
            }
        });
    }

    /**
     * Reports true unless PackageManager throws NameNotFoundException for the package.
     */
    final boolean installedPackage(String targetPackage){
        boolean isWithPackage = true;
        
        try {
        	activity.getApplicationContext().getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
        	isWithPackage = false;
        }
        
        return isWithPackage;
    }

    // An item id that is not a plain number is logged as 0.
    private void logNoticeClick(String itemId) {
        int parseItemId = 0;
        try {
            parseItemId = Integer.parseInt(itemId);
        } catch (NumberFormatException e) {
        }
        // Logged with the application context, so logging does not hold the activity.
        ZalvovanLog.clickNoticeView(activity.getApplicationContext(), parseItemId);
    }

    /**
     * Copies every DataManager cookie into CookieManager for the given URI, with its value
     * URL-encoded as UTF-8 and fixed path and domain attributes. A failing entry is skipped and
     * the rest continue; sync at the end pushes them to the WebView store. onCreate calls this
     * only below API level 11.
     */
    private void setCookie(final String uri) {
        CookieSyncManager.createInstance(activity.getApplicationContext());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        
        final Map<String, String> cookieMap = DataManager.getCookieMap();
        final Set<String> keys = cookieMap.keySet();
        final StringBuffer keyString = new StringBuffer();
        
        for(final String key : keys) {
        	String value = cookieMap.get(key);
        	try {
        		String cookie = String.format("%s=%s; path=/; domain=zalvovan.net; sessionOnly=TRUE;", key, URLEncoder.encode(cookieMap.get(key), "UTF-8"));
        		keyString.append(cookie);
	
        		cookieManager.setCookie(uri, cookie);
    		} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
        }
        CookieSyncManager.getInstance().sync();
    }
    
	/**
	 * The positive button wraps downloadUrl in a referral URL carrying the notice id, this app's
	 * game code, the target game code and package, then opens it with ACTION_VIEW. The negative
	 * button cancels. Both clear isShowingDownloadDialog.
	 */
	final void showDownloadGameDialog(final String noticeId, final String gameCode, final String downloadUrl, final String packageName) {
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingDownloadDialog = false;
                
                try {
                    dialog.dismiss();
                    String referralUrl = ReferralReceiver.makeReferralUrl("marblePop", downloadUrl, "notice", noticeId, MarblePop.getZalvovanGameCode(), gameCode, packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(referralUrl));
                    activity.startActivity(intent);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        };

        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingDownloadDialog = false;
                dialog.cancel();
            }
        };

        // Strings are looked up by resource name at run time in the host app's package, so the
        // host must define them.
        downloadGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameMessage", "string", currentPackageName);
        downloadGameMessageText = activity.getString(downloadGameMessageTextId);

        dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGamePositiveText", "string", currentPackageName);
        dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
        
        dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameNegativeText", "string", currentPackageName);
        dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);

        // Posted to the UI thread, so this works whichever thread the HTTP callback runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		DialogUtility.showAlertDialog(activity, dialogId, downloadGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
            }
        });
    }
    
    /**
     * Resolves "NMPopupNetworkError" by name and posts a short toast on the UI thread.
     */
    final void showErrorToast() {
        errorToastTextId = activity.getResources().getIdentifier("NMPopupNetworkError", "string", currentPackageName);
        errorToastText = activity.getResources().getString(errorToastTextId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(activity.getApplicationContext(), errorToastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The positive button starts the game's launch intent and finishes the host activity. When the
     * package has no launch intent, only the alert closes.
     */
    final void showStartGameDialog(final String packageNameString) {
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	isShowingStartDialog = false;
            	
				final Intent intent = activity.getPackageManager(). getLaunchIntentForPackage(packageNameString);
		        if (intent != null) {
		            activity.startActivity(intent);
		            activity.finish();
		        }
            }
        };

        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingStartDialog = false;
                dialog.cancel();
            }
        };

        startGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogStartGameMessage", "string", currentPackageName);
        startGameMessageText = activity.getResources().getString(startGameMessageTextId);

        dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogStartGamePositiveText", "string", currentPackageName);
        dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
        
        dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogStartGameNegativeText", "string", currentPackageName);
        dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		DialogUtility.showAlertDialog(activity, dialogId, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
            }
        });
    }
    
    /**
     * Needs onCreate to have run, since webView is only assigned there.
     */
    public boolean isNoticeShowing() {
    	return webView.isShown();
    }
    
	@Override
	public void onBackPressed() {
		// Steps back through history unless the WebView is on the notice page itself. In that
		// case, or when there is no history, the dialog closes: the callback is told, the close is
		// logged, the page is blanked and the dialog is dismissed.
		if(webView.canGoBack() == true) {
	    	if (webView.getUrl().equals(noticeUrl)) {
        		if (Session.isLogging()) {
        			
        		}
        		if(currentCallbackMarblePop != null) {
        			currentCallbackMarblePop.onClosed(ViewType.TYPE_NOTICE);
        		}
        		ZalvovanLog.closeNoticeView(activity);
        		// Loading about:blank stops the notice page's content from running on after the
        		// dialog closes.
        		webView.loadUrl("about:blank");
        		super.onBackPressed();
	    	}
	    	else {				
				isError = false;
	    		webView.goBack();
	    	}
		}
		else {
    		if (Session.isLogging()) {
    			
    		}
    		if(currentCallbackMarblePop != null) {
    			currentCallbackMarblePop.onClosed(ViewType.TYPE_NOTICE);
    		}
    		ZalvovanLog.closeNoticeView(activity);
    		webView.loadUrl("about:blank");
    		super.onBackPressed();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentPackageName = activity.getPackageName();
		setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "marblepop_noticeview"));
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        progressBar = (ProgressBar)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_progressbar"));
        errorView = findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_error_layout"));
        backButton = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_backpressed"));

        // Starts hidden; onPageFinished shows it only on pages other than the notice page that
        // have history.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack() == true) {
		    		isError = false;
		    		webView.goBack();
		    	}
			}
		});
        
		final Button noticeCloseButton = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_close"));
		// Closes the dialog by cancel, then does the same notify, log and blank steps as the back
		// key, but passes the application context to the log.
		noticeCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeDialog.this.cancel();
				
	    		if (Session.isLogging()) {
	    			
	    		}
	    		if(currentCallbackMarblePop != null) {
	    			currentCallbackMarblePop.onClosed(ViewType.TYPE_NOTICE);
	    		}
	    		ZalvovanLog.closeNoticeView(activity.getApplicationContext());
	    		
	    		webView.loadUrl("about:blank");
			}
		});
		
		webView = (WebView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_webview"));
		
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (Session.isLogging()) {
					String logString = "NoticePopup onPageFinished : " + url;
				}
				
				if(isError == true) {
					webView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				}
				else {
					webView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
				
				if(progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				
				// For example, after following a notice item link the URL differs from noticeUrl
				// and history exists, so the back button appears.
				if(!(url.equals(noticeUrl)) && webView.canGoBack() == true) {
					backButton.setVisibility(View.VISIBLE);
				}
				else {
					backButton.setVisibility(View.INVISIBLE);
				}
				
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	isError = false;
            	
            	// A notice item URL ends in its id, for example ".../mobileNotice/42" logs 42. A
            	// URL ending in "/" keeps "0". The WebView still loads the page.
            	if (url.contains("mobileNotice")) {
            		if(url.equals(noticeUrl)) {
            			backButton.setVisibility(View.INVISIBLE);
            		}
            		else {
    					String itemId = "0";
    					
    					int lastIndex = url.lastIndexOf("/");
    					if((-1 != lastIndex) && (url.length() > lastIndex + 1)) {
    						itemId = url.substring(lastIndex + 1);
    					}
    					
            			logNoticeClick(itemId);
            		}
            	}
            	else if(url.contains("http://[run]")) {
        			if (Session.isLogging()) {
            			
        			}

        			int lastIndex = 0;
        			String itemId = "0";
        			String strNotice = "";
        			
        			strNotice = webView.getUrl();
        			lastIndex = strNotice.lastIndexOf("/");
            		if((-1 != lastIndex) && (strNotice.length() > lastIndex + 1)) {
            			itemId = strNotice.substring(lastIndex + 1);
            		}
            		
                	url = url.substring("http://[run]".length());
                	
                	getGameInfo(itemId, url);
                	
                	logNoticeClick(itemId);
            		return true;
        		}
            	else if(url.contains("market://details?id=")) {
            		if (Session.isLogging()) {
            			
            		}

        			// The prefix is cut by length, so it is removed correctly only when the link
        			// starts with it.
        			if(url.contains("http://[blankLink]")) {
        				url = url.substring("http://[blankLink]".length());
        			}

        			String itemId = "0";
        			String strNotice = "";

        			strNotice = webView.getUrl();
        			int lastIndex = strNotice.lastIndexOf("/");
            		if((-1 != lastIndex) && (strNotice.length() > lastIndex + 1)) {
            			itemId = strNotice.substring(lastIndex + 1);
            		}
            		
        			logNoticeClick(itemId);
        			
        			try {
        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        				intent.addCategory(Intent.CATEGORY_BROWSABLE);
        				// Clearing the component lets the system choose the handler from the URI
        				// alone.
        				intent.setComponent(null);
        					activity.startActivity(intent);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}

            		return true;
                }
        		else if(url.contains("http://[blankLink]")) {
            		if (Session.isLogging()) {
            			
            		}
            			
	    			String itemId = "0";
	    			String strNotice = "";
	    			String originalUrl = url;
	
	    			strNotice = webView.getUrl();
	    			int lastIndex = strNotice.lastIndexOf("/");
	        		if((-1 != lastIndex) && (strNotice.length() > lastIndex + 1)) {
	        			itemId = strNotice.substring(lastIndex + 1);
	        		}
	
	        		originalUrl = url.substring("http://[blankLink]".length());
	    			logNoticeClick(itemId);
	    			
	    			try {
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
	    				intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    				intent.setComponent(null);
	    					activity.startActivity(intent);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}

	        		return true;
            	}
            	
                return super.shouldOverrideUrlLoading(view, url);
            }
		});
		
		// Below API level 11, DataManager cookies are pushed before the load; this is skipped when
		// noticeUrl is empty.
		if(Build.VERSION.SDK_INT < 11) {
        	if(!TextUtils.isEmpty(noticeUrl)) {
        		this.setCookie(noticeUrl);
        	}
        }
		// Clears any earlier content so none shows while the notice page loads.
		webView.clearView();
        webView.loadUrl(noticeUrl);
        
        ZalvovanLog.showNoticeView();
	}
}
