/*
 * Shows a full-screen dialog whose WebView loads a start page and intercepts special pseudo-links
 * to trigger native actions. Navigation is routed in shouldOverrideUrlLoading: a reward link sets
 * webViewRewardFlag and loads its action= target, a run link fetches game info over HTTP and then
 * offers a start-game or download-game alert, and other prefixes open the system browser or store,
 * or reload with the user key added. webViewLayout_ and currentPackageName are only set in
 * onCreate, which Dialog.show runs, so show must precede loadWebFirst, loadWeb and the alert
 * helpers. hasError_, firstUrl_ and the isShowing flags are shared between the WebView callbacks,
 * the button handlers and the HTTP callback. On dismiss the listener gets onReceiveReward (if a
 * reward link was seen) and then onCloseWebView.
 */
package net.zalvovan.m.achievement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.achievement.layout.WebViewLayout;
import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.common.HttpConnector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebViewLayoutListener so the layout's back and close buttons reach onClickBackButton
 * and onClickCloseButton; onCreate passes this as the layout's listener.
 */
public class WebViewDialog extends Dialog implements WebViewLayout.WebViewLayoutListener {
    
    private static final String TAG = "Achievement";
    /**
     * Used two ways: getGameInfo prepends it to a package name when no store URL matches, and
     * shouldOverrideUrlLoading opens any URL containing it through the system.
     */
    private static final String GOOGLE_MARKET_BASE_URL = "market://details?id=";

    // 動的リンク
    private static final String WEBVIEW_LINK_CURRENT_WINDOW = "http://[selfLink]";
    private static final String WEBVIEW_LINK_NEW_WINDOW = "http://[blankLink]";
    private static final String WEBVIEW_LINK_RUN = "http://[run]";
    /**
     * The text after this prefix is reloaded with userKey_ added as a userId query parameter.
     */
    private static final String WEBVIEW_LINK_NEED_USERID = "http://[userIdLink]";
    
    // WebViewDialogリスナ
    private WebViewDialogListener listener_;
    
    // 報酬受取フラグ
    boolean webViewRewardFlag = false;
    
    /**
     * Sent to the referral URL builder as this game's code when the download dialog's positive
     * button is pressed.
     */
    String zalvovanGameCode_;
    /**
     * Appended without encoding as the userId query value for userIdLink pseudo-links.
     */
    String userKey_;
    /**
     * Base of the game info request; "/extend?gameCode=" plus the code is appended to it.
     */
    private String gameInfoUrl_;
    /**
     * Picks both the JSON package key (marketName_ + "Package") and the first app store entry
     * whose type contains this name and "Mobile".
     */
    String marketName_;
    private String titleText;
    /**
     * Passed to DialogUtility.showAlertDialog for both the start and download alerts.
     */
    int dialogId_;
    
    /**
     * Home page of the dialog: the back button is hidden while it is shown, onBackPressed stops
     * history navigation at it, and onClickBackButton reloads it.
     */
    String firstUrl_;
    
    // パッケージ情報
    private String currentPackageName;
    /**
     * Null until onCreate; every method that reaches the WebView depends on onCreate having run.
     */
    WebViewLayout webViewLayout_;
    /**
     * Set by onReceivedError and cleared by loadWeb and shouldOverrideUrlLoading; onPageFinished
     * reads it to choose between the WebView and errorView.
     */
    boolean hasError_;
    
    
    
    
    /**
     * Set after the download alert is posted and cleared only by that alert's buttons, so repeated
     * run links do not stack alerts.
     */
    boolean isShowingDownloadDialog = false;
    /**
     * Same guard for the start-game alert, cleared by its two buttons.
     */
    boolean isShowingStartDialog = false;
    

    /**
     * Supplies resources, the package manager, the UI thread and startActivity for every native
     * action.
     */
    final Activity activity_;
    /**
     * コンストラクタ
     * @param activity
     */
    public WebViewDialog(Activity activity,String title, int theme, String zalvovanGameCode, String userKey, String gameInfoUrl, String marketName, int dialogId, WebViewDialogListener listener) {
        // Only stores arguments; no views exist until onCreate.
        super(activity, theme);
        this.activity_ = activity;
        this.listener_ = listener;
        this.zalvovanGameCode_ = zalvovanGameCode;
        this.userKey_ = userKey;
        this.gameInfoUrl_ = gameInfoUrl;
        this.marketName_ = marketName;
        this.dialogId_ = dialogId;
        this.titleText = title;
    }
    /**
     * Dialogを閉じようとしたとき呼び出される
     */
    @Override
    public void dismiss() {
        
        // The window is dismissed before the callbacks, and the reward callback fires before the
        // close callback; a null listener skips both.
        super.dismiss();
        
        // 報酬受取えしていた場合
        if(listener_ != null) {

            // Set by reward links in shouldOverrideUrlLoading or, below API 11, in onPageStarted;
            // nothing here resets it.
            if(webViewRewardFlag == true) {
                listener_.onReceiveReward();
            }
            
            // WebViewを閉じたとき
            listener_.onCloseWebView();
        }
    }
    
    /**
     * web画面をロードする
     * @param URL
     */
    public void loadWeb(String URL) {
        
        // エラーを初期化して、そのあとWebViewを表示
        hasError_ = false;
        
        // WebViewを表示
        webViewLayout_.getProgressBar().setVisibility(View.VISIBLE);
        // Shows the progress bar, which onProgressChanged hides again at 100; hasError_ is cleared
        // first so a previous failure does not hide this page.
        webViewLayout_.getWebView().loadUrl(URL);
    }
    
    /**
     * web画面をファーストロードをする
     * @param URL
     */
    public void loadWebFirst(String URL) {
        
        // firstUrl_ is recorded before loading so onPageFinished already compares the first page
        // against it.
        firstUrl_ = URL;
        loadWeb(URL);
    }
    
    /**
     * ゲーム情報を取得する
     */
    final void getGameInfo(final String gameCode, final String seq) {
        
        // The code is concatenated without encoding; base B and code "g1" give
        // "B/extend?gameCode=g1".
        String getURL = gameInfoUrl_ + "/extend?gameCode=" + gameCode;
        HashMap<String, String> params = new HashMap<String, String>();
        // A GET with an empty parameter map; the callback treats returnCode 0 as success and
        // anything else as a network error.
        HttpConnector connector = new HttpConnector(
                                                    getURL,
                                                    "GET");
        connector.execute(activity_, params, new HttpConnector.HttpCallback() {

            @Override
            public void onReceive(int returnCode, String response) {
              
                // Non-zero codes only show the error toast; no dialog flag changes.
                if(returnCode != 0) {
                    
                    showErrorToast();
                    
                } else {
                    
                    if(response != null) {

                        try {

                            // Expects games[0] to hold a packageName object and an appStores
                            // array; a missing key or empty array throws JSONException, which ends
                            // in the error toast.
                            JSONObject json = new JSONObject(response);
                            JSONArray gameInfoArray = json.getJSONArray("games");
                            JSONObject gameInfo = gameInfoArray.getJSONObject(0);

                            // パッケージ名の取得
                            JSONObject packagenames = gameInfo.getJSONObject("packageName");
                            // With marketName_ "X" the key is "XPackage"; if it is absent or
                            // empty, "googlePackage" is read, which throws when that key is
                            // missing too.
                            String packageStoreName = marketName_ + "Package";
                            String packagename = packagenames.has(packageStoreName) ? packagenames.getString(packageStoreName) : null;
                            if(TextUtils.isEmpty(packagename)) {
                              
                                // 取得できなかったらGoogle用のパッケージ名を取得する
                                packagename = packagenames.getString("googlePackage");
                            }

                            boolean isInstallPackage = installedPackage(packagename);
                          
                            JSONArray appStoreArray = gameInfo.getJSONArray("appStores");
                            String appStoreUrl = null;
                          
                            // Stops at the first entry whose type contains both marketName_ and
                            // "Mobile"; if none matches, appStoreUrl stays null and the market URL
                            // is used later.
                            for(int i = 0; i < appStoreArray.length(); i++) {

                                JSONObject appStore = appStoreArray.getJSONObject(i);
                                String appStoreType  = appStore.getString("appStoreType");
                                String storeUrl = appStore.getString("appStoreUrl");

                                /**
                                 * AppStoreTypeにマーケット名と"Mobile"が含まれる場合は
                                 * そのストアのURLを使う
                                 */
                                if(appStoreType.contains(marketName_) && appStoreType.contains("Mobile")) {
                                    appStoreUrl = storeUrl;
                                    break;
                                }
                            }
                          
                            // Empty package → toast; installed → start alert; otherwise → download
                            // alert, using the matched store URL or a market URL built from the
                            // package.
                            if(TextUtils.isEmpty(packagename)) {
                                
                                // パッケージ名が取得出来なかった時
                                showErrorToast();
                              
                            } else if(isInstallPackage == true) {
                              
                                // インストールされていたらスタートゲームダイアログ（まだゲームを開始してない場合）
                                if(isShowingStartDialog == false) {
                                    // The flag is raised right after the alert is posted, so a
                                    // second run link while it is open does nothing.
                                    showStartGameDialog(packagename);
                                    isShowingStartDialog = true;
                                }
                              
                            } else {
                              
                                // インストールされていなかったらダウンロードゲームダイアログを表示
                                if(TextUtils.isEmpty(appStoreUrl)) {
                                  
                                    String marketUrl = GOOGLE_MARKET_BASE_URL + packagename;
                                  
                                    if(isShowingDownloadDialog == false) {
                                      
                                        showDownloadGameDialog(gameCode, marketUrl, packagename, seq);
                                        isShowingDownloadDialog = true;
                                    }
                                  
                                } else {
                                  
                                    if(isShowingDownloadDialog == false) {
                                      
                                        showDownloadGameDialog(gameCode, appStoreUrl, packagename, seq);
                                        isShowingDownloadDialog = true;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            
                            showErrorToast();
                            e.printStackTrace();
                        }
                        
                    } else {
                        
                        showErrorToast();
                    }
                }
            }
        });
    }
    
    /**
     * インストールされているかを確認する。
     * @param packagename
     * @return
     */
    final boolean installedPackage(String packagename) {
        
        // True unless getPackageInfo throws NameNotFoundException; the returned info is discarded,
        // so GET_ACTIVITIES has no effect on the result.
        boolean ret = true;
        PackageManager pm =  activity_.getPackageManager();
        try {

            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
          
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * ゲームダウンロードダイアログ
     * @param gameCode
     * @param url
     * @param packageName
     * @param seq
     */
    String downloadGameMessageText,dialogPositiveText, dialogNegativeText;
    /**
     * These texts and the two listener fields are written by both showDownloadGameDialog and
     * showStartGameDialog and read later inside runOnUiThread, so whichever method ran last
     * supplies the values a pending runnable sees.
     */
    private int downloadGameMessageTextId,dialogPositiveTextId,dialogNegativeTextId;
    OnClickListener positiveListener, negativeListener;
    final void showDownloadGameDialog(final String gameCode, final String url, final String packageName,final String seq){

        // Clears the guard, closes the alert, then opens the referral URL with ACTION_VIEW; any
        // exception, such as no app handling the URI, is only printed.
        positiveListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                isShowingDownloadDialog = false;
              
                try {
                    /*
                     * The level: [level]
                     * An owner: [owner]
                     * A category: [category]
                     * Observation date: [obsdate]
                     * Game code(Zalvovan ): [netmarblegame]
                     * Game code(other company): [othergame]
                     * Package name(other company): [otherpackage]
                     */
                    dialog.dismiss();
                    // The referral string is built from the store URL, the seq taken from the
                    // page, both game codes and the package name, and is then parsed as the URI to
                    // open.
                    String referralUrl = ReferralReceiver.makeReferralUrl(
                                                                        "marblePop",
                                                                        url,
                                                                        "detailview",
                                                                        seq,
                                                                        zalvovanGameCode_,
                                                                        gameCode,
                                                                        packageName
                                                                        );
                  
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(referralUrl));
                    activity_.startActivity(intent);
                  
                } catch(Exception e) {
                  
                    e.printStackTrace();
                }
            }
        };
        
        // Only clears the guard and closes the alert, so a later run link can show it again.
        negativeListener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              
                isShowingDownloadDialog = false;
                dialog.dismiss();
            }
        };
        
        // Strings are looked up by name in the host app's package; if a name is missing,
        // getIdentifier returns 0 and getString throws Resources.NotFoundException.
        downloadGameMessageTextId = activity_.getResources().getIdentifier("achievement_dialog_downloadgame_message", "string", currentPackageName);
        downloadGameMessageText = activity_.getResources().getString(downloadGameMessageTextId);
        dialogPositiveTextId = activity_.getResources().getIdentifier("achievement_dialog_downloadgame_positive_button_text", "string", currentPackageName);
        dialogPositiveText = activity_.getResources().getString(dialogPositiveTextId);
        dialogNegativeTextId = activity_.getResources().getIdentifier("achievement_dialog_downloadgame_negative_button_text", "string", currentPackageName);
        dialogNegativeText = activity_.getResources().getString(dialogNegativeTextId);
        
        // Called from the HttpConnector callback, so the alert is posted to the activity's UI
        // thread.
        activity_.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
              
                DialogUtility.showAlertDialog(activity_, dialogId_, downloadGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
            }
        });
    }
    
    /**
     * エラートースト
     */
    String errorToastText;
    private int errorToastTextId;
    /**
     * Used from the HTTP callback and on JSON errors; the toast is posted to the UI thread and the
     * text is resolved by resource name in the host package.
     */
    final void showErrorToast() {
        
        errorToastTextId = activity_.getResources().getIdentifier("achievement_dialog_network_error", "string", currentPackageName);
        errorToastText = activity_.getResources().getString(errorToastTextId);
        activity_.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                Toast.makeText(activity_, errorToastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ゲームスタートダイアログ
     * @param packagename 
     */
    String startGameMessageText;
    private int startGameMessageTextId;
    final void showStartGameDialog(final String packagename) {
      
        // Dismisses, clears the guard and launches the installed game; when a launch intent exists
        // the host activity is also finished, and with no launch intent nothing else happens.
        positiveListener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              
                dialog.dismiss();
                isShowingStartDialog = false;
              
                // アプリ起動処理
                Intent intent = activity_.getPackageManager().getLaunchIntentForPackage(packagename);

                if(intent != null) {
                  
                    activity_.startActivity(intent);
                    activity_.finish();
                }
            }
        };
      
        negativeListener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              
                isShowingStartDialog = false;
                dialog.dismiss();
            }
        };
      
        // Same name-based lookup as the download alert, using the startgame resource names.
        startGameMessageTextId = activity_.getResources().getIdentifier("achievement_dialog_startgame_message", "string", currentPackageName);
        startGameMessageText = activity_.getResources().getString(startGameMessageTextId);
        dialogPositiveTextId = activity_.getResources().getIdentifier("achievement_dialog_startgame_positive_button_text", "string", currentPackageName);
        dialogPositiveText = activity_.getResources().getString(dialogPositiveTextId);
        dialogNegativeTextId = activity_.getResources().getIdentifier("achievement_dialog_startgame_negative_button_text", "string", currentPackageName);
        dialogNegativeText = activity_.getResources().getString(dialogNegativeTextId);
        activity_.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
              
                DialogUtility.showAlertDialog(activity_, dialogId_, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
            }
        });
    }

    /**
     * 戻るボタンが押された
     */
    @Override
    public void onBackPressed() {

        WebView webView =  webViewLayout_.getWebView();

        // Steps back through history unless there is none or the current page equals firstUrl_
        // ignoring case; otherwise default Dialog handling runs, which closes a cancelable dialog
        // and so reaches dismiss.
        if( webView.canGoBack() == true && !webView.getUrl().equalsIgnoreCase(firstUrl_)) {
            
            webView.goBack();

        } else {
            
            super.onBackPressed();
        }
    }

    // 戻るボタンがタップされた場合のオーバーライド
    @Override
    public void onClickBackButton() {
        // Unlike onBackPressed, this does not step back one page: any history means firstUrl_ is
        // reloaded, and the error view is hidden first.
        WebView webView = webViewLayout_.getWebView();
        Button backButton = webViewLayout_.getBackButton();
        if (webView.canGoBack() == true) {
            errorView.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            webView.loadUrl(firstUrl_);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    // クローズ処理
    @Override
    public void onClickCloseButton() {
        // Goes through the overridden dismiss so the listener receives its callbacks.
        this.dismiss();
    }

    // Viewを作っている
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // currentPackageName must be set here, before any resource lookup in the alert and toast
        // helpers.
        super.onCreate(savedInstanceState);

        // パッケージ名
        currentPackageName = activity_.getPackageName();

        // 画面を常に点灯
        Window window = getWindow();
        // FLAG_KEEP_SCREEN_ON keeps the display on while this dialog's window is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features must be requested before content is set, so the title bar is removed
        // first; the layout is built here and receives this dialog as its button listener.
        webViewLayout_ = new WebViewLayout(activity_,titleText,this);

        // レイアウトの設定
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        webViewLayout_.setPadding(0, 0, 0, 0);
        setContentView(webViewLayout_, layoutParams);
        // The current window attributes are copied, set to MATCH_PARENT in both directions and
        // applied, so the dialog window, not just its content, fills the screen.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.copyFrom(getWindow().getAttributes());
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lpWindow);
        // 背景の絵を外す
        getWindow().setBackgroundDrawable(null);

        // webView用のTextView
        final TextView webViewTextView = webViewLayout_.getWebViewTextView();
        // Stored in a field because onClickBackButton also hides it.
        errorView = webViewLayout_.getErrorView();
        final WebView webView = webViewLayout_.getWebView();

        // WebViewの設定
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The back button is hidden only when the finished URL exactly equals firstUrl_;
                // any other page shows it.
                super.onPageFinished(webView, url);
                Button backButton = webViewLayout_.getBackButton();
                if(url.equals(firstUrl_)){
                    backButton.setVisibility(View.INVISIBLE);
                }else{
                    backButton.setVisibility(View.VISIBLE);
                }
                String message = "onPageFinished: " + url;
                // After show hides the WebView, it is revealed only here when no error occurred;
                // the text view is hidden in both cases.
                if (hasError_ != true) {
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                    webViewTextView.setVisibility(View.INVISIBLE);
                } else {
                    webView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    webViewTextView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(webView, url, favicon);

                String message = "onPageStarted: " + url;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    && (
                        url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")
                        )
                	) {
                    // API Level 11未満で報酬受取URLへの遷移が始まった場合

                    // ページの描画を止めるための処理
                    view.stopLoading();

                    // 報酬処理を
                    webViewRewardFlag = true;

                    // url:http://receiveRewardOk?action=実際に読みたいページのURL
                    int startIndex = url.indexOf("action=");
                    // Without "action=" the page is only stopped and the reward still counts.
                    if (startIndex >= 0) {
                        url = url.substring(startIndex + "action=".length());

                        view.loadUrl(url);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String message = "onReceivedError: " + failingUrl;

                // The error stays set until the next loadWeb or intercepted navigation;
                // onPageFinished then keeps errorView shown.
                hasError_ = true;
                webViewTextView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            }

            // URLの読み込み直前に動的リンクのハンドリング
            // 動的リンクハンドリング
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true means this code handled the URL and the WebView must not load it;
                // false lets the WebView load it normally.
                boolean returnValue = false;

                // The back button is updated for the target URL before any routing, even for links
                // that are then not loaded.
                Button backButton = webViewLayout_.getBackButton();
                if(url.equals(firstUrl_)){
                    backButton.setVisibility(View.INVISIBLE);
                }else{
                    backButton.setVisibility(View.VISIBLE);
                }

                // URLのエラー初期化
                hasError_ = false;

                // URLs containing this host substring skip every pseudo-link check and load
                // normally.
                if(url.contains("gamesite.example") == true) {

                    // noop
                } else {

                    // Reward links set the flag and load the action= target through loadWeb, which
                    // also resets the error state and shows progress; the original URL is never
                    // loaded.
                    if (url.startsWith("http://receiveRewardOk")
                    || url.startsWith("http://receiverewardok"))  {

                        // 報酬処理を
                        webViewRewardFlag = true;

                        // url:http://receiveRewardOk?action=実際に読みたいページのURL
                        int startIndex = url.indexOf("action=");
                        if (startIndex >= 0) {
                            url = url.substring(startIndex + "action=".length());

                            loadWeb(url);
                        }
                      
                        returnValue = true;
                      
                    } else if (url.contains(WEBVIEW_LINK_RUN) == true) {

                        // [run]が入っていた場合は該当ゲームの情報を取得する
                        // gameCodeはURLから割出しを行う
                        String gameCode = url.substring(WEBVIEW_LINK_RUN.length());

                        //　現在読み込んでるURLから分析情報を取り出し、getGameInfoにわたす
                        String[] params = webView.getUrl().split("detailview/");
                        // seq is the text after "detailview/" in the current page URL, so
                        // ".../detailview/42" gives "42"; with no such segment it stays "0".
                        String seq = "0";
                        if(params.length > 1){
                            seq = params[1];
                        }

                        // getGameInfo returns at once; the start or download alert appears later
                        // from the HTTP callback.
                        getGameInfo(gameCode,seq);

                        returnValue = true;

                    } else if(url.contains(WEBVIEW_LINK_NEW_WINDOW) == true) {

                        // [blankLink]をはずして、ブラウザで開く
                        String tempUrl = url.substring(WEBVIEW_LINK_NEW_WINDOW.length());

                        // The text after the prefix goes to the system as an ACTION_VIEW intent;
                        // if no app can open it, the exception is printed and the link is still
                        // consumed.
                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(tempUrl));
                            activity_.startActivity(intent);

                        } catch(Exception e) {
                          
                            e.printStackTrace();
                        }
                      
                        returnValue = true;

                    } else if(url.contains(WEBVIEW_LINK_NEED_USERID) == true) {

                        // [userIdLink] があった場合はuserIdを付け加えた状態でwebViewに読み込み直す
                        String tempUrl = url.substring(WEBVIEW_LINK_NEED_USERID.length());

                        // urlの[?]の有無によって引数の付け方を変える
                        if(tempUrl.contains("?")) {

                            // With a query already present the key is joined with "&", otherwise
                            // with "?": "P?a=1" becomes "P?a=1&userId=K" and "P" becomes
                            // "P?userId=K".
                            tempUrl += ("&userId=" + userKey_);
                            webView.loadUrl(tempUrl);

                        } else {

                            tempUrl += ("?userId=" + userKey_);
                            webView.loadUrl(tempUrl);
                        }

                        // 読み込み直したURLを表示するので元のURLの読み込みは止める
                        returnValue = true;

                    } else if(url.contains(WEBVIEW_LINK_CURRENT_WINDOW) == true) {

                        // The prefix is removed and the remainder is loaded in this same WebView.
                        String tempUrl = url.substring(WEBVIEW_LINK_CURRENT_WINDOW.length());
                        webView.loadUrl(tempUrl);
                        returnValue = true;

                    } else if(url.contains(GOOGLE_MARKET_BASE_URL) == true) {
                        
                        // マーケットへのリンクだった場合
                        try {

                            // The whole market URL is handed to the system unchanged.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            activity_.startActivity(intent);

                        } catch(Exception e) {
                          
                            e.printStackTrace();
                        }
                      
                        returnValue = true;
                    }
                }
                
                return returnValue;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                ProgressBar progressBar = webViewLayout_.getProgressBar();

                // At 100 the bar is set to GONE and stays hidden until loadWeb makes it visible
                // again; lower values only update its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.getSettings().setNeedInitialFocus(false);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * クッキーをセットします
     *
     * @param url
     * @param cookieMap
     */
    public void setCookie(String url, Map<String, String> cookieMap) {

        // Each entry becomes a session cookie for the fixed domain with path "/" and a URL-encoded
        // value, so key "sid" with value "a b" gives "sid=a+b; path=/; ..."; keys are not encoded.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String DOMAIN = ".gamesite.example";
        String oneCookiePerLine = "%s=%s; path=/; domain=" + DOMAIN + "; sessionOnly=TRUE;";

        for (String key : cookieMap.keySet()) {
            String value = cookieMap.get(key);
            try {

                // A null value makes URLEncoder.encode throw; the generic catch prints it and the
                // loop moves on to the next key.
                String cookieString = String.format(oneCookiePerLine, key, URLEncoder.encode(cookieMap.get(key), "UTF-8"));
                cookieManager.setCookie(url, cookieString);

            } catch (UnsupportedEncodingException e) {
              
                e.printStackTrace();
              
            } catch (Exception e) {
              
                e.printStackTrace();
            }
        }

        // CookieSyncManager.getInstance throws unless CookieSyncManager.createInstance was called
        // beforehand.
        CookieSyncManager.getInstance().sync();
    }
  
    /**
     * ダイアログを表示する
     */
    @Override
    public void show() {
        
        // 読み込み完了までWebViewを隠す
        super.show();
        // super.show runs onCreate on first display, so the layout exists here; the WebView stays
        // hidden until onPageFinished shows it for a page without errors.
        WebView webView = webViewLayout_.getWebView();
        webView.setVisibility(View.INVISIBLE);
    }
    
    
    /**
     * リスナー
     */
    public interface WebViewDialogListener {
        
        /**
         * 報酬を受け取るときのリスナ
         */
        public void onReceiveReward();
        
        /**
         * Dialogを閉じてもうとしたときのリスナ
         */
        public void onCloseWebView();
    }
    

    

    // エラー表示用のView
    View errorView;
}
