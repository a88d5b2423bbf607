/*
 * Runs an exit dialog over a host activity with four buttons: a promoted game, more games, close
 * the game, and close the dialog. The constructor and setExitViewData parse a JSON payload into
 * imgUrl, link and seq. onCreate then inflates a landscape or portrait layout, sizes views from
 * the display, loads the game image and wires the buttons. A game link carrying the run marker
 * leads to getGameInfo, whose HTTP callback picks showStartGameDialog or showDownloadGameDialog;
 * two boolean flags stop each secondary dialog from stacking. Every string lookup uses
 * currentPackageName, which onCreate sets, so those helpers expect onCreate to have run.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import net.zalvovan.m.Session;
import net.zalvovan.m.achievement.dialog.DialogUtility;
import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.push.gcm.impl.GetBitmapListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog whose promoted-game data (imgUrl, link, seq) can be replaced after construction, while
 * layout and button wiring happen once in onCreate.
 */
class ExitDialog extends Dialog{
    
    /**
     * Empty means onCreate shows the bundled default drawable; optString yields an empty string
     * when the key is absent.
     */
    private String imgUrl = "";
    /**
     * Either a URL opened with ACTION_VIEW, or the run-marker prefix followed by a game code that
     * getGameInfo resolves; read at click time, so later updates apply to later clicks.
     */
    String link = "";
    /**
     * When null or empty, the more-games button falls back to getMoreGameUrl.
     */
    String moreLink = "";
    
    /**
     * Reported to logging when the view is shown and when the game button is clicked, and passed
     * into the referral URL; optInt gives 0 when the key is missing.
     */
    int seq = 0;

    /**
     * Set when a download dialog is requested and cleared by either of its buttons, so repeated
     * game-button taps do not open a second one while it is up.
     */
    boolean isShowingDownloadDialog = false;
    /**
     * Same guard as isShowingDownloadDialog, for the start-game dialog.
     */
    boolean isShowingStartDialog = false;
    
    private Button closeGameButton;
    private Button moreGameButton; 
    Button gameButton;
    private Button closeExitDialogButton;
    
    Activity activity;
    int dialogId;    
    private MarblePop.ExitType exitType;

    /**
     * Assigned in onCreate from the activity and used as the package argument for every
     * getIdentifier lookup.
     */
    String currentPackageName;
    
    private String gameUrl;

    /**
     * Supplied by the host and invoked by the close-game button after the session is cleared.
     */
    View.OnClickListener closeGameListener;
    
    private int downloadGameMessageTextId;
    private int dialogPositiveTextId;
    private int dialogNegativeTextId;
    
    /**
     * These text and listener fields are shared by the download and start dialogs, so the Runnable
     * posted to the UI thread can read them; each show call overwrites them.
     */
    String downloadGameMessageText;
    String dialogPositiveText;
    String dialogNegativeText;
    
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    
  //add start_game dialog contents
    private int startGameMessageTextId;
    String startGameMessageText;
    
  //error toast contents
    private int errorToastTextId;
    String errorToastText; 
    
    /**
     * The dialog is themed and owned by the given activity; exitViewdata may be null, in which
     * case the promoted-game fields keep their empty defaults.
     */
    public ExitDialog(Activity activity, int dialogId, android.view.View.OnClickListener marblePopCloseGameListener, int theme, String exitViewdata, String gameUrl, MarblePop.ExitType exitType, String moreGameUrl) {
        super(activity, theme);
        this.activity = activity;
        this.closeGameListener = marblePopCloseGameListener;
        this.exitType = exitType; 
        this.gameUrl = gameUrl;
        this.dialogId = dialogId;
        this.moreLink = moreGameUrl;
        // take over the window flags of the host activity
        WindowManager.LayoutParams windowManager = activity.getWindow().getAttributes();
        int currentFlag = windowManager.flags;
        getWindow().setFlags(currentFlag, currentFlag);
        if(exitViewdata != null){
            JSONObject responseJSON;
            try {
                responseJSON = new JSONObject(exitViewdata);
                // getJSONObject throws if "game" is missing, and the catch below leaves imgUrl,
                // link and seq unchanged.
                JSONObject responseJSONObject = responseJSON.getJSONObject("game");
                this.imgUrl = responseJSONObject.optString("imgUrl");
                this.link = responseJSONObject.optString("link");
                this.seq = responseJSONObject.optInt("seq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }

        
        
    }
    /**
     * Looks up the game for the given game code. If it is installed, a dialog offering to start it
     * is shown, otherwise a dialog offering to download it from the matching app store.
     * @param gameCode
     */
    
    final void getGameInfo(final String gameCode){
        // With base G and code abc the request goes to G + "/extend?gameCode=abc"; the parameter
        // map stays empty, so nothing else is sent.
        String requestUrl = this.gameUrl + "/extend?gameCode=" + gameCode;
        
        HttpConnector httpConnector = new HttpConnector(requestUrl, "GET");
        HashMap<String, String> parameter = new HashMap<String, String>();
        HttpConnector.HttpCallback callback = new HttpConnector.HttpCallback(){
            @Override
            public void onReceive(int resultCode, String responseData) {
                // A result code of 0 with a non-null body is the only path that reaches the JSON
                // handling; every other outcome shows the network error toast.
                if(resultCode == 0){
                    if(responseData != null){
                    JSONObject responseJSONObject;
                    String installedPackageName = "";
                    String appStoreUrl = "";
                    try {
                        responseJSONObject = new JSONObject(responseData);
                        // Only the first entry of "games" is used; an empty array throws
                        // JSONException and ends in the error toast.
                        responseJSONObject = responseJSONObject.getJSONArray("games").getJSONObject(0);
                        JSONObject packageNameJSONObject = responseJSONObject.getJSONObject("packageName");
                        String marketType = MarblePopImpl.getInstance().getMarketType();
                        String appStoreType = null;
                        // The key is the market type plus "Package", so market type m reads
                        // "mPackage"; if that key is absent getString throws and the toast is
                        // shown, so the fallback below only applies when the key exists with an
                        // empty value.
                        installedPackageName = packageNameJSONObject.getString(marketType+"Package");
                        if(installedPackageName.length() == 0 || installedPackageName.equals("")){
                            // fall back to the google package name
                            installedPackageName = packageNameJSONObject.getString("googlePackage"); 
                        }
                        // The install check runs before the store lookup, so its result is already
                        // fixed when the branch below is chosen.
                        boolean isInstalled = installedPackage(installedPackageName);
                        JSONArray appStoresJSONArray =  responseJSONObject.getJSONArray("appStores");
                        
                        // Picks the first store whose type contains both the market type and
                        // "Mobile". With market m and entries [mWeb, mMobile], the first is reset
                        // to null and the second breaks out with its URL; if nothing matches, the
                        // resets leave appStoreUrl null.
                        for(int i=0; i<appStoresJSONArray.length(); i++){
                            JSONObject appStoresJSONObject = appStoresJSONArray.getJSONObject(i);
                            appStoreType = appStoresJSONObject.getString("appStoreType");
                            appStoreUrl = appStoresJSONObject.getString("appStoreUrl");
                            if(appStoreType.contains(marketType) && appStoreType.contains("Mobile"))
                                break;
                            appStoreType = null;
                            appStoreUrl = null;
                        }
                        //no package name available
                        if(installedPackageName == null || installedPackageName.length() == 0){
                            showErrorToast();
                            return;
                        }
                        else{
                            // Installed games get the start dialog; the flag is set after the
                            // call, and the dialog's buttons clear it.
                            if(isInstalled){
                                if(!isShowingStartDialog){
                                    showStartGameDialog(installedPackageName);
                                    isShowingStartDialog = true;
                                }
                            }
                            else{
                                if(appStoreUrl != null && appStoreUrl.length() != 0 && !appStoreUrl.equals("")){    
                                    if(!isShowingDownloadDialog){
                                        showDownloadGameDialog(gameCode, appStoreUrl, installedPackageName);
                                        isShowingDownloadDialog = true;
                                    }
                                }
                                else
                                {
                                    String googleUrl = "market://details?id=" + installedPackageName;
                                    
                                    
                                    if(!isShowingDownloadDialog){
                                        showDownloadGameDialog(gameCode, googleUrl, installedPackageName);
                                        isShowingDownloadDialog = true;
                                    }
                                }
                            }
                                
                        }
                        
                    } catch (JSONException e) {
                        showErrorToast();
                        e.printStackTrace();
                    } 
                    }
                    else
                        showErrorToast();
                }
                else
                    showErrorToast();
            }
        };
        // The application context is passed so the request does not hold on to the activity.
        httpConnector.execute(this.activity.getApplicationContext(), parameter, callback);
    }
    
    /**
     * The message is looked up by resource name, and the toast is posted with runOnUiThread
     * because this can be reached from the HTTP callback.
     */
    final void showErrorToast(){
        errorToastTextId = activity.getResources().getIdentifier("NMPopupNetworkError", "string", currentPackageName);
        errorToastText = activity.getResources().getString(errorToastTextId);
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();
            }
        });
    }    
    
    /**
     * Builds the fallback more-games address with query "?market=M&platform=P". An empty market
     * type or channel is replaced by a fixed default, so a channel "c" with no market type yields
     * the default market and platform=c.
     */
    static String getMoreGameUrl(){
        String marketType = MarblePopImpl.getInstance().getMarketType();
        
        if(TextUtils.isEmpty(marketType)){
            marketType = "google";
        }   
        
        String platform = MarblePopImpl.getInstance().getChannel();
        
        if (TextUtils.isEmpty(platform)) {
            platform = "netmarbles";
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append("http://m.gameportal.example/smart")
                .append("?")
                .append("market").append("=").append(marketType)
                .append("&")
                .append("platform").append("=").append(platform);
        String url = buf.toString();
        return url;
    }
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; only that
     * exception is caught, and it maps to false.
     */
    final boolean installedPackage(String packageName){
        boolean isInstalled = false;
        PackageManager packageManager = this.activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
        
    /**
     * Accepting builds a referral URL from the store URL, seq, both game codes and the package,
     * dismisses the alert, clears the flag and opens the URL with ACTION_VIEW. Declining clears
     * the flag and cancels. Any exception in the accept path is printed and swallowed.
     */
    final void showDownloadGameDialog(final String gameCode, final String url, final String packageName){
        
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String appPackageUrl = ReferralReceiver.makeReferralUrl("marblePop", url, "exit", Integer.toString(seq), MarblePopImpl.getInstance().getZalvovanGameCode(), gameCode, packageName);
                    dialog.dismiss();
                    isShowingDownloadDialog = false;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageUrl));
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
        
        // All three strings are resolved before posting, so the Runnable only reads ready fields.
        downloadGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameMessage", "string", currentPackageName);
        downloadGameMessageText = activity.getResources().getString(downloadGameMessageTextId);

        dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGamePositiveText", "string", currentPackageName);
        dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);

        dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameNegativeText", "string", currentPackageName);
        dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);

        // DialogUtility is called on the UI thread because this method runs from the HTTP
        // callback.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                    DialogUtility.showAlertDialog(activity, dialogId, downloadGameMessageText, dialogPositiveText, dialogNegativeText,  positiveListener, negativeListener);
                }
        });
    }
     
    /**
     * Accepting dismisses the alert and starts the game's launch intent, then finishes the host
     * activity; if the package has no launch intent, nothing is started and the activity stays
     * open. Declining clears the flag and cancels.
     */
    final void showStartGameDialog(final String packageName){
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isShowingStartDialog = false;
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if ( intent != null) {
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
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                    DialogUtility.showAlertDialog(activity, dialogId, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
                }
        });
    }
    
    /**
     * Every dismissal first goes through Session.isLogging, the same call that show and the button
     * handlers make.
     */
    @Override
    public void dismiss() {
    	Session.isLogging();
        super.dismiss();
    }

    public MarblePop.ExitType getExitType() {
        return this.exitType;
    }

    /**
     * Only LANDSCAPE and PORTRAIT select a layout, and both branches assign gameButton, which the
     * later wiring and image loading dereference.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any getIdentifier call below or in the helper methods.
        currentPackageName = activity.getPackageName();
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if(this.exitType.equals(MarblePop.ExitType.LANDSCAPE)){
            setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "marblepop_exitview_landscape"));
            // Side margins are 10% of the display width, so a 1280 px wide display gets 128 px on
            // each side.
            int padding = (int) (display.getWidth()*0.1); 
            View mainLayout = (findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_mainview")));
            // The cast assumes the main view sits in a LinearLayout in the landscape layout; the
            // portrait branch casts to FrameLayout.LayoutParams, so changing either XML parent
            // breaks the matching cast.
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mainLayout.getLayoutParams();
            params.leftMargin = padding;
            params.rightMargin = padding;
            mainLayout.setLayoutParams(params);
            
            this.gameButton = (Button) (findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_gamebutton")));
            LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) this.gameButton.getLayoutParams();
            // Wide-to-tall ratio below 1.4 gives the game button 40% of the height, otherwise 50%.
            // A 1024x768 display (ratio 1.33) gets 307 px; a 1280x800 display (ratio 1.6) gets 400
            // px.
            if((float)display.getWidth()/(float)display.getHeight() < 1.4)
                params2.height = (int) (display.getHeight()*0.4);
            else
                params2.height = (int) (display.getHeight()*0.5);
            this.gameButton.setLayoutParams(params2);
        }
        else if(this.exitType.equals(MarblePop.ExitType.PORTRAIT)){
            setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "marblepop_exitview_portrait"));
            // Portrait margins are 5% of the width, so a 720 px wide display gets 36 px on each
            // side.
            int padding = (int) (display.getWidth()*0.05); 
            View mainLayout = (findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_mainview")));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            params.leftMargin = padding;
            params.rightMargin = padding;
            mainLayout.setLayoutParams(params);
            
            this.gameButton = (Button) (findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_gamebutton")));
            LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) this.gameButton.getLayoutParams();
            // Tall-to-wide ratio below 1.4 gives 25% of the height, otherwise 20%; a 720x1280
            // display (ratio 1.78) gets 256 px.
            if((float)display.getHeight()/(float)display.getWidth() < 1.4){
                params2.height = (int) (display.getHeight()*0.25);
            }
            else{
                params2.height = (int) (display.getHeight()*0.2);
            }
            
            this.gameButton.setLayoutParams(params2);
        }   
        
        this.closeExitDialogButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_closebutton"));
        this.moreGameButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_moregamebutton"));
        this.closeGameButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_exitbutton"));

        // The locale string is searched for "JP" and then for "en", and both checks can match, so
        // the later one wins; for "en_JP" the buttons end at 15 sp.
        if(Locale.getDefault().toString().contains("JP") && this.exitType.equals(MarblePop.ExitType.PORTRAIT)){
            this.moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            this.closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        
        if(Locale.getDefault().toString().contains("en") && this.exitType.equals(MarblePop.ExitType.PORTRAIT)){
            this.moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            this.closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        
        // Shadows use a near-zero radius with a 4 px offset, giving a hard-edged drop shadow.
        this.moreGameButton.setShadowLayer(0.01f, 4, 4, Color.WHITE);
        this.closeGameButton.setShadowLayer(0.01f, 4, 4, Color.parseColor("#333333"));
        
        TextView centerTextView = (TextView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_exitview_centertextview"));
        centerTextView.setShadowLayer(0.01f, 4, 4, Color.WHITE);
        
        // Click codes passed to clickExitView are -3 for closing the dialog, -2 for closing the
        // game, -1 for more games, and seq for the promoted game.
        this.closeExitDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(MarblePopImpl.getInstance().isCreated())
                        ZalvovanLog.clickExitView(activity, -3);
                ExitDialog.this.cancel();
            }
        });
        // Logging happens before Session.clear so it still runs with the current session; the
        // host's listener then receives the clicked view.
        this.closeGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(MarblePopImpl.getInstance().isCreated()){
                    ZalvovanLog.backGround(activity);
                    ZalvovanLog.clickExitView(activity, -2);
                }                
                Session.isLogging();
                Session.clear();
                closeGameListener.onClick(arg0);
            }
        });
        
        this.gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Session.isLogging();
                if(!TextUtils.isEmpty(link))
                {
                    if(MarblePop.isCreated())
                        ZalvovanLog.clickExitView(activity, seq);
                    if (link.contains("http://[run]")) {
                        String gameCode = link.substring("http://[run]".length());
                        getGameInfo(gameCode);
                    } else {
                        // A missing handler for the URI or a parse failure is caught and printed,
                        // so the click has no visible effect.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        
        // The image is fetched asynchronously. A result code of 0 applies the bitmap on the UI
        // thread; any other code falls back to the bundled default drawable.
        if(this.imgUrl.length()>0){
            GetBitmapListener getBitmapListener = new GetBitmapListener(){
                @Override
                public void onGetGMC2(int  resultCode, final Bitmap bitmap) {
                    if(resultCode == 0)
                    {                      
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() { 
                                gameButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                               
                            }
                        });
                    }
                    else{
                        int defaultGameId = activity.getResources().getIdentifier("marblepop_exit_default_game", "drawable", currentPackageName);
                        Drawable defaultGameDrawable = activity.getResources().getDrawable(defaultGameId);
                        gameButton.setBackgroundDrawable(defaultGameDrawable);
                    }
                }            
            };
            Network.getBitmap(activity.getApplicationContext(), this.imgUrl, getBitmapListener);
        } else{ 
                // With no image URL, the default drawable is applied at once.
                int defaultGameId = activity.getResources().getIdentifier("marblepop_exit_default_game", "drawable", currentPackageName);
                Drawable defaultGameDrawable = activity.getResources().getDrawable(defaultGameId);
                gameButton.setBackgroundDrawable(defaultGameDrawable);
        }
        
        // moreLink takes priority when non-empty. The click is logged with -1 only after the
        // browser intent has been started.
        this.moreGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	Session.isLogging();
                String url = null;
                if(moreLink == null || moreLink.length() == 0)
                    url = getMoreGameUrl();
                else 
                    url = moreLink;
                
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                if(MarblePop.isCreated())
                    ZalvovanLog.clickExitView(activity, -1);
            }
        });
        
        // The show event is logged with the seq that is current when onCreate runs.
        if(MarblePop.isCreated())
            ZalvovanLog.showExitView(activity, seq);
    }
    
    /**
     * Parses the same "game" object as the constructor. imgUrl only matters if this runs before
     * onCreate, while link and seq are read at click time, so later calls still change click
     * behaviour.
     */
    public void setExitViewData(String exitViewData){
        if(exitViewData != null){
            JSONObject responseJSON;
            try {
                responseJSON = new JSONObject(exitViewData);
                JSONObject responseJSONObject = responseJSON.getJSONObject("game");
                this.imgUrl = responseJSONObject.optString("imgUrl");
                this.link = responseJSONObject.optString("link");
                this.seq = responseJSONObject.optInt("seq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Besides registering the listener, replaces a null link with an empty string so the
     * game-button check sees an empty link.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
        if(this.link == null)
            this.link = "";
    }
    
    /**
     * Calls Session.isLogging before showing, matching dismiss.
     */
    @Override
    public void show() {
    	Session.isLogging();
        super.show();   
    }
}
