/*
 * Builds a collapsible top banner: a body holding a clickable image sits above a small toggle
 * button in a vertical stack, and the whole layout slides up or down to hide or show the body. The
 * constructor picks the background and toggle images from the caller's resource ids, or from black
 * or white default drawables found by name. It then assembles the views and starts an intro
 * animation that slides the banner in and slides it out again 10 seconds later. The shared
 * isBannerShow flag records the state, and the toggle button and the download dialog's decline
 * button both flip it. Tapping the image either opens its link or fetches game info over HTTP,
 * then offers to start an installed game or open a store page.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

//MARK: @Top, Default
public class BannerLayoutTop extends RelativeLayout {

	// Default dp
	int height    = 100;
	/**
	 * Side margin in dp. The constructor raises it to 100 for TOP_LANDSCAPE before converting it
	 * to pixels with getDpInDpi.
	 */
	private int widthMargine = 30;
	/**
	 * True while the body is meant to be shown. Both toggle handlers flip it, and the intro hide
	 * animation sets it false when it ends.
	 */
	boolean isBannerShow = true;
	
	// Device dpi
	private int densityDpi;

	// Param
	Activity activity;
	/**
	 * Base URL for getGameInfo, which appends /extend?gameCode= and the code to it.
	 */
	private String gameUrl;
	/**
	 * The host app's own package, where default drawables and dialog and toast strings are looked
	 * up by name with getIdentifier.
	 */
	private String currentPackageName;
	/**
	 * These ids are resolved by name only when the caller passes 0 for the matching drawable.
	 */
	private int backgroundDrawableId;
	private int buttonUpDrawableId;
	private int buttonDownDrawableId;
	
	/**
	 * Ids of string resources, looked up again each time a dialog or toast is shown.
	 */
	private int downloadGameMessageTextId;
	private int startGameMessageTextId;
	private int dialogPositiveTextId;
	private int dialogNegativeTextId;
	
	private int errorToastTextId;
	/**
	 * Bitmaps decoded from caller-supplied drawable ids. They stay null when the defaults are
	 * used.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap buttonUpBitmap;
	private Bitmap buttonDownBitmap;
	
	private BitmapDrawable backgroundDrawable;
	/**
	 * The two toggle faces: up is set when a slide-in ends, and down when a slide-out ends.
	 */
	BitmapDrawable buttonUpDrawable;
	BitmapDrawable buttonDownDrawable;
	Button bannerClickButton;
	/**
	 * Texts and listeners are kept in fields because the Runnables posted to the UI thread read
	 * them after the setting method returns. Each dialog call overwrites them.
	 */
	String errorToastText;
	String donwloadGameMessageText;
	String startGameMessageText;
	String dialogPositiveText;
	String dialogNegativeText;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	/**
	 * Holds the banner image. It is GONE while collapsed, which leaves only the toggle button on
	 * screen.
	 */
	RelativeLayout bannerMainRelativeLayout;
	
	// Set Layout
	private LinearLayout bannerLinearLayout;
	
	
	//	init
	public BannerLayoutTop(Context context) {
		// Only calls the superclass; none of the fields below are set up by this constructor.
		super(context);
	}
		
	/**
	 * A drawable id of 0 selects the default asset named banner_background_, banner_button_up_ or
	 * banner_button_down_, ending in black when defaultImage is BLACK and in white otherwise.
	 * originalBitmap becomes the clickable image and bannerLinkURL is where a tap leads.
	 * bannerURL360x48 is only passed to the click log, and bannerLocation only changes the side
	 * margin.
	 */
	public BannerLayoutTop(
			Activity activity104
				,Bitmap originalBitmap
				,Banner.BannerLocation bannerLocation
				,int backgroundDrawable
				,int buttonUpDrawable
				,int buttonDownDrawable
				,String bannerLinkURL
				,String gameUrl
				,Banner.BannerDefaultImage defaultImage
				,String bannerURL360x48) {
		super(activity104);
		
		// Activity
		this.activity = activity104;
		this.gameUrl = gameUrl;		
		
		
		// Package name
		this.currentPackageName = activity104.getPackageName();
		
		
		// Set backgroundDrawable
		if( backgroundDrawable == 0 ){
			// Default drawables are looked up in the host package, so the app must ship them, and
			// the cast expects them to be bitmap drawables.
			if( defaultImage.equals(Banner.BannerDefaultImage.BLACK) ){
				backgroundDrawableId = activity104.getResources().getIdentifier("banner_background_black", "drawable", currentPackageName);
				this.backgroundDrawable =(BitmapDrawable)activity104.getResources().getDrawable(backgroundDrawableId);
			
			} else { 
				backgroundDrawableId = activity104.getResources().getIdentifier("banner_background_white", "drawable", currentPackageName); 
				this.backgroundDrawable = (BitmapDrawable)activity104.getResources().getDrawable(backgroundDrawableId);
			}	
		
		} else {
			// A caller-supplied id is decoded to a Bitmap and wrapped in a BitmapDrawable.
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawable);
			this.backgroundDrawable = new BitmapDrawable(activity104.getResources(), backgroundBitmap);
		}

		
		// Set buttonUpDrawable
		if( buttonUpDrawable == 0 ){
			if( defaultImage.equals(Banner.BannerDefaultImage.BLACK) ){
				buttonUpDrawableId = activity104.getResources().getIdentifier("banner_button_up_black", "drawable", currentPackageName);
				this.buttonUpDrawable = (BitmapDrawable)activity104.getResources().getDrawable(buttonUpDrawableId);
				
			} else {
				buttonUpDrawableId = activity104.getResources().getIdentifier("banner_button_up_white", "drawable", currentPackageName);
				this.buttonUpDrawable = (BitmapDrawable)activity104.getResources().getDrawable(buttonUpDrawableId);
			}		
			
		} else {
			buttonUpBitmap = BitmapFactory.decodeResource(getResources(), buttonUpDrawable );
			this.buttonUpDrawable = new BitmapDrawable(activity104.getResources(), buttonUpBitmap);
		}
		
		
		// Set buttonDownDrawable
		if( buttonDownDrawable == 0 ){
			if( defaultImage.equals(Banner.BannerDefaultImage.BLACK) ){
				buttonDownDrawableId = activity104.getResources().getIdentifier("banner_button_down_black", "drawable", currentPackageName);
				this.buttonDownDrawable = (BitmapDrawable)activity104.getResources().getDrawable(buttonDownDrawableId);
				
			} else {
				buttonDownDrawableId = activity104.getResources().getIdentifier("banner_button_down_white", "drawable", currentPackageName);
				this.buttonDownDrawable = (BitmapDrawable)activity104.getResources().getDrawable(buttonDownDrawableId);
			}
			
		} else {
			buttonDownBitmap = BitmapFactory.decodeResource(getResources(), buttonDownDrawable );
			this.buttonDownDrawable = new BitmapDrawable(activity104.getResources(), buttonDownBitmap);	
		}


		// Default densityDpi
		DisplayMetrics metrics = new DisplayMetrics();
		// densityDpi must be set before any getDpInDpi call below, because every pixel size in the
		// layout is converted through it.
		activity104.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Device Density
		densityDpi = metrics.densityDpi;

		
		
		// Set bannerLayout
		LayoutParams     bannerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		// Example: at 320 dpi, 30 dp gives 60 px on each side, while in landscape 100 dp gives 200
		// px.
		if( bannerLocation.equals(Banner.BannerLocation.TOP_LANDSCAPE)  ){
			widthMargine = 100;
		}
		bannerLayoutParams.setMargins(getDpInDpi(widthMargine), 0, getDpInDpi(widthMargine), 0);	
		this.setLayoutParams(bannerLayoutParams);
	
		
		
		
		// Banner Default Button		
		bannerClickButton = new Button(activity104);
		bannerClickButton.setId( bannerClickButton.hashCode() );
		// Starts with the down face, matching the collapsed body. The intro animation switches it
		// to the up face once the slide-in ends.
		bannerClickButton.setBackgroundDrawable(this.buttonDownDrawable);
		bannerClickButton.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				
				// Button click event
				if( isBannerShow ){
					// The flag flips as soon as the tap arrives, not when the 400 ms animation
					// ends, so a second tap during a slide starts the opposite slide.
					hideBanner(BannerLayoutTop.this, getDpInDpi(height));
					isBannerShow = false;
					
				} else {
					showBanner(BannerLayoutTop.this, getDpInDpi(height));
					isBannerShow = true;
				}			
			}
		});
		// The toggle is 70 by 25 dp, which is 140 by 50 px at 320 dpi.
		RelativeLayout.LayoutParams bannerClickButtonLayoutParams = new  RelativeLayout.LayoutParams(getDpInDpi(70), getDpInDpi(25));
		bannerClickButton.setLayoutParams(bannerClickButtonLayoutParams);

		
		// Banner Main Relative layout
		bannerMainRelativeLayout = new RelativeLayout(activity104);		
		bannerMainRelativeLayout.setId( bannerMainRelativeLayout.hashCode() );
		// Starts GONE; showBannerFirst makes it VISIBLE as it begins the slide-in.
		bannerMainRelativeLayout.setVisibility( View.GONE );
		// Set padding left,top,right,bottom
		bannerMainRelativeLayout.setPadding(getDpInDpi(4), 0, getDpInDpi(4), getDpInDpi( 4 ));		// top -> 0
		bannerMainRelativeLayout.setBackgroundDrawable(this.backgroundDrawable);
		// The body and its image are both height dp tall, so the slide distance in the animations
		// equals the body height.
		RelativeLayout.LayoutParams bannerMainRelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(height));		
		bannerMainRelativeLayout.setLayoutParams(bannerMainRelativeLayoutParams);

			
		// Banner Image Button	
		Button bannerImageButton = new Button(activity104);
		bannerImageButton.setId( bannerImageButton.hashCode() );
		bannerImageButton.setBackgroundDrawable(new BitmapDrawable(activity104.getResources(), originalBitmap));
		RelativeLayout.LayoutParams bannerImageButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(height));
		bannerImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerImageButton.setLayoutParams(bannerImageButtonParams);
		bannerImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any exception from logging, parsing or starting the activity, such as no app
				// handling the URL, is caught and printed, so a bad link does nothing visible.
				try {
					// Log Banner Image URL
					ZalvovanLog.clickBanner(activity104, bannerURL360x48 );					
					
					// Intent - Run Game or Link
					if( (bannerLinkURL).contains("http://[run]") ){
							String     gameCode;
							gameCode  = bannerLinkURL;
							gameCode  = gameCode.substring("http://[run]".length());
						
							getGameInfo(gameCode);
						
					} else {
						// Any other link is opened with ACTION_VIEW, and the system picks the app
						// that handles it.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkURL));
						activity104.startActivity(intent);
					}					
					
				} catch( Exception e1 ){	
					
					e1.printStackTrace();
				}
				
			}
		});
		
		
		// Set Interface
		bannerMainRelativeLayout.addView(bannerImageButton);
				
		// Centred vertical stack with the body on top and the toggle underneath, so when the body
		// is GONE the button moves up to the top edge.
		bannerLinearLayout = new LinearLayout(activity104);
		bannerLinearLayout.setGravity(Gravity.CENTER);
		bannerLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bannerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bannerLinearLayout.addView(bannerMainRelativeLayout);
		bannerLinearLayout.addView(bannerClickButton);
		
		this.addView(bannerLinearLayout);

		// Animation
		showBannerFirst(BannerLayoutTop.this, getDpInDpi(height));
		
	}
	
	
	
	//MARK: Internel Method
	//Button click event
	final void showBanner(RelativeLayout layout, int dpi){


		int fullHeight = dpi;
	    
	    // Slides the whole layout from fullHeight px above its place down into place over 400 ms.
	    // The body is made VISIBLE just after the start so it is drawn during the slide, and the
	    // up face is set when the slide ends.
	    TranslateAnimation showAnimation = new TranslateAnimation( 0, 0, -fullHeight, 0);
        showAnimation.setDuration(400);
        showAnimation.setFillEnabled(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart( Animation animation ) {               
			}

			@Override
                		public void onAnimationRepeat( Animation animation ) {                     
                		}

			@Override
			public void onAnimationEnd( Animation animation ) {
				setBannerClickButtonDrawable(buttonUpDrawable);
				
			}
		} );
        layout.startAnimation(showAnimation);
        
        
        // Show View
        bannerMainRelativeLayout.setVisibility( View.VISIBLE );
	}
	
	
	//Button click event
	final void hideBanner(RelativeLayout layout, int dpi){

		//Default dp
		int dp = dpi;
	    
		// Slides the layout up by dp px. The body is set GONE only when the slide ends, so it
		// stays visible while it moves out, and then the layout collapses to the toggle.
		TranslateAnimation hideAnimation = new TranslateAnimation( 0, 0, 0, -dp);
        hideAnimation.setDuration(400);
        hideAnimation.setFillEnabled(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart( Animation animation ) {
			}

			@Override
			public void onAnimationRepeat( Animation animation ) {
			}

			@Override
			public void onAnimationEnd( Animation animation ) {
				
				
				// Hide View
				bannerMainRelativeLayout.setVisibility( View.GONE );
				setBannerClickButtonDrawable(buttonDownDrawable);
											
			}
		} );
		layout.startAnimation(hideAnimation);		 
		
	}
	
	
	
	// Initial animation: show the banner, then hide it again after a delay
	private void showBannerFirst(RelativeLayout layout, int dpi){
		
		//Default dp
		int dp = dpi;
		
		// Built first but started only by the timer after the slide-in. Unlike hideBanner, it also
		// clears isBannerShow when it ends.
		TranslateAnimation hideAnimation = new TranslateAnimation( 0, 0, 0, -dp);
	    hideAnimation.setDuration(400);
	    hideAnimation.setFillEnabled(true);
	    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
	    
	    	@Override
	    	public void onAnimationStart( Animation animation ) {
	    	}
	    
			@Override
			public void onAnimationRepeat( Animation animation ) {}
	    
			@Override
			public void onAnimationEnd( Animation animation ) {
				
				// Hide View
				bannerMainRelativeLayout.setVisibility( View.GONE );
					setBannerClickButtonDrawable(buttonDownDrawable);
					isBannerShow = false;
		      
			}
	    } );
        
	    
        // Runs first and uses the same slide-in as showBanner. When it ends it sets the up face
        // and schedules the hide.
        TranslateAnimation showAnimation = new TranslateAnimation( 0, 0, -dp, 0);
        showAnimation.setDuration(400);
        showAnimation.setFillEnabled(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart( Animation animation ) {
			}

			@Override
        	public void onAnimationRepeat( Animation animation ) {
        	}

			@Override
			public void onAnimationEnd( Animation animation ) {
				
				setBannerClickButtonDrawable(buttonUpDrawable);
				
				// Hide layout after 10 seconds
				final Timer hideTimer = new Timer();
				TimerTask hideLayoutTask = new TimerTask() {
					@Override
					public void run() {
						// Cancelling inside the task ends the timer thread once the task has
						// fired. The animation itself must start on the UI thread, which is why
						// runOnUiThread is used.
						hideTimer.cancel();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								layout.startAnimation(hideAnimation);
							}
						});
					}
				};
				
				// A new Timer is created for each call and ends once its task has run, so the hide
				// animation fires 10 seconds later whatever the toggle state is by then.
				hideTimer.schedule(hideLayoutTask, 10000);
				
			}
		} );
        layout.startAnimation(showAnimation);
        
        
        // Show View
        bannerMainRelativeLayout.setVisibility( View.VISIBLE );
	}
	
	
	
	//dp to pixels
	final int getDpInDpi( float dp ) {
		
		// Converts dp to px with 160 dpi as the baseline and truncates the result. At 480 dpi, 25
		// dp gives 480/160*25 = 75 px; at 240 dpi it gives 37.5, truncated to 37.
		int marginWitdhPixel = (int) (densityDpi / 160f * dp);
		return marginWitdhPixel;
	}
	

	// returns false if the package is not installed
	final boolean installedPackage( String packageID ) {
		
		PackageManager  pm = this.activity.getPackageManager();
		boolean app_installed = false;
		
		// getPackageInfo throws NameNotFoundException for an unknown package. That is the only
		// check made, so reaching the next line means the package is installed.
		try {
			pm.getPackageInfo(packageID, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			app_installed = false;
		}

		return app_installed;		
	}

	
	
	//Set Background and image
	final void setBannerClickButtonDrawable( final BitmapDrawable drawable ){
		
		// Posting makes this callable from any thread, since view changes have to happen on the UI
		// thread.
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				bannerClickButton.setBackgroundDrawable(drawable);
				
			}
		});
	}

	
	
	final void getGameInfo(String gameCode) {

		// Example: code abc123 gives <gameUrl>/extend?gameCode=abc123. The code is appended as it
		// is, without encoding.
		String urlString = gameUrl + "/extend?gameCode=" + gameCode; 
		new HttpConnector(urlString, "GET").execute(this.activity, new HashMap<String, String>(), new HttpConnector.HttpCallback() {
			@Override
			public void onReceive( int statusCode, String content ) {

				// Only statusCode 0 counts as success here; any other value shows the error toast.
				if( statusCode != 0 ) {
					showErrorToast();
					return;
				}
				
				if (content != null) {
					
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Expects games[0] to hold a packageName object and an appStores array of
						// appStoreType and appStoreUrl entries. Only the first game is read, and a
						// missing key or an empty array throws JSONException, which ends in the
						// error toast.
						JSONArray  gamesArray = jsonObject.getJSONArray("games");
						
						// first game entry
						jsonObject = gamesArray.getJSONObject(0);
						JSONObject packageNameObject = jsonObject.getJSONObject("packageName");
		
						String     marketType = Banner.getMarketType();
						// The key is the market type plus Package, so market type google reads
						// googlePackage. An empty value falls back to googlePackage.
						String     packageName = packageNameObject.getString(marketType + "Package");
		
						if (packageName.length() == 0 || packageName.equals("")) {
							packageName = packageNameObject.getString("googlePackage");
						}
						
						boolean isInstalledPackage = installedPackage(packageName);
						String  url = null;
		
						JSONArray linkArray = jsonObject.getJSONArray("appStores");
						// Scans every store entry, and the last entry whose type contains the
						// market type wins. url stays null if no entry matches.
						for (int ii = 0; ii < linkArray.length(); ii++) {
							jsonObject = linkArray.getJSONObject(ii);
							
							String appStoreType = jsonObject.getString("appStoreType");
							String appStoreURL = jsonObject.getString("appStoreUrl");
							if( appStoreType.contains(marketType) ) {
								url = appStoreURL;
							}
						}							
		
						if (packageName == null || packageName.length() == 0) {
							showErrorToast();
		
						} else if (isInstalledPackage) {
							//Intent run
							showStartGameDialog(packageName);
						
						} else {
		
							if (url == null || url.length() == 0 || url.equals("")) {
								// Fall back to the market page of the package
								String marketURL = "market://details?id=" + packageName;
								showDownloadGameDialog(marketURL);
								
							} else {
								showDownloadGameDialog(url);
							}

						}
						
					
					} catch( JSONException e1 ) {
						e1.printStackTrace();
						showErrorToast();
					}

				} else {
					showErrorToast();

				}
			}
		}); 
	}
	
	
	
	final void showErrorToast() {

		// The message is looked up by name on every call. It is stored in a field so the posted
		// Runnable can read it.
		errorToastTextId = activity.getResources().getIdentifier("NMBannerNetworkError", "string", currentPackageName);
		errorToastText = activity.getResources().getString(errorToastTextId);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
	
	final void showDownloadGameDialog(final String url) {

		positiveListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				
				// Opening the URL may throw if no app handles it; the error is only printed.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		
		negativeListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// Declining the download toggles the banner the same way the toggle button does.
				if( isBannerShow ){
					hideBanner(BannerLayoutTop.this, getDpInDpi(height));
					isBannerShow = false;
					
				} else {
					showBanner(BannerLayoutTop.this, getDpInDpi(height));
					isBannerShow = true;
				}
			}
		};
	
		// Strings are resolved before posting, so the Runnable only reads fields. The positive and
		// negative texts share fields with the start-game dialog.
		downloadGameMessageTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGameMessage", "string", currentPackageName);
		donwloadGameMessageText = activity.getResources().getString(downloadGameMessageTextId);
		dialogPositiveTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGamePositiveText", "string", currentPackageName);
		dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		dialogNegativeTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGameNegativeText", "string", currentPackageName);
		dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtility.showAlertDialog(
						activity, 
						donwloadGameMessageText, 
						dialogPositiveText, 
						dialogNegativeText, 
						positiveListener, 
						negativeListener);	
				
			}
		});
		
	}
	
	
	final void showStartGameDialog(final String packageName) {
		
		positiveListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity, and then nothing happens. Otherwise the game starts and the host
				// activity finishes.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			    if ( intent != null) {
					activity.startActivity(intent);
					activity.finish();	
				}				
				
			}
		};
		
		
		negativeListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
			
				// Declining just closes the dialog and leaves the banner as it is.
				dialog.cancel();
			}
		};
	
		startGameMessageTextId = activity.getResources().getIdentifier("NMBannerDialogStartGameMessage", "string", currentPackageName);
		startGameMessageText = activity.getResources().getString(startGameMessageTextId);
		dialogPositiveTextId = activity.getResources().getIdentifier("NMBannerDialogStartGamePositiveText", "string", currentPackageName);
		dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		dialogNegativeTextId = activity.getResources().getIdentifier("NMBannerDialogStartGameNegativeText", "string", currentPackageName);
		dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtility.showAlertDialog(
						activity, 
						startGameMessageText, 
						dialogPositiveText, 
						dialogNegativeText, 
						positiveListener, 
						negativeListener);					
			}
		});
		 
	}
	
}
//MARK: @Top, END
