/*
 * Shows a page for setting a profile nickname in the activity's WebView, optionally preceded by an
 * agreement page. onCreate reads the start, agreement and completion URLs plus game and device
 * values from the launching Intent, builds the first URL and loads it. The WebViewClient renames
 * the header as pages start and closes the activity with result 0 once a URL contains the
 * completion URL. Back navigation steps through the WebView history and closes with result 69635
 * when none is left. A shared isError flag keeps the error view visible after a failed load until
 * refresh clears it.
 */
package net.zalvovan.m.community.impl.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.controller.CommunityController;

@SuppressLint("SetJavaScriptEnabled")
public class SetNicknameController implements CommunityController {
	
	WebView contents;
	Activity mActivity;
	String profileUrl = "";
	String agreementUrl;
	View progressbar;
	String profileEndUrl = "";
	RelativeLayout errorLayout;
	/**
	 * Set by onReceivedError and cleared only by the refresh button. While it is true,
	 * onPageFinished leaves the error layout showing.
	 */
	boolean isError = false;
	
	TextView headText;
	
	private String gameCode;
	private String encryptedDeviceKey;
	
    // Returns the URL from its first ':' on, so that the scheme does not matter when matching.
    final String getUrlWithoutProtocol(final String src) {
    	String ret = null;
    	if(src != null) {
    		ret = src;
    		final int pos = src.indexOf(':');
    		if(-1 != pos) {
    			ret = src.substring(pos);
    		}
    	}
    	return ret;
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Same as the header back button: go back through the history first, then close with 69635 as
	 * the result.
	 */
	@Override
	public void onBackPressed() {
		
		if(contents.canGoBack()){
			contents.goBack();
		}
		else{
			mActivity.setResult(69635);
			mActivity.finish();	
		}
	}
	
	@Override
	public void onCreate(Activity activity, Bundle bundle) {

		mActivity = activity;
		
		Intent intent = activity.getIntent();
		
		profileUrl = intent.getStringExtra("set_profile_url");
		agreementUrl = intent.getStringExtra("agreement_url");
		gameCode = intent.getStringExtra("game_code");
		encryptedDeviceKey = intent.getStringExtra("encrypted_device_key");
		profileEndUrl = intent.getStringExtra("set_profile_complete_url");	
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int resId;
		resId = ResourceUtility.getLayoutId(activity,"nm_community_activity");
		final int nicknameTextId = ResourceUtility.getStringId(activity,"nm_profile_name");
		final int agreementTextId = ResourceUtility.getStringId(activity,"nm_sign_agreement");
		int resIdRefresh = ResourceUtility.getDrawableId(activity,"navigation_refresh");
		
		activity.setContentView(resId);
		
		contents = (WebView) activity.findViewById(ResourceUtility.getViewId(activity,"nm_community_activity_web_view"));
		progressbar = activity.findViewById(ResourceUtility.getViewId(activity,"nm_community_activity_progress_bar"));
				
		errorLayout = (RelativeLayout) activity.findViewById(ResourceUtility.getViewId(activity,"nm_community_activity_error"));
        headText = (TextView) activity.findViewById(ResourceUtility.getViewId(activity, "nm_base_header_title"));
        
		
		Button backbtn = (Button) activity.findViewById(ResourceUtility.getViewId(activity,"nm_base_header_backpress_button"));
        Button infobtn = (Button) activity.findViewById(ResourceUtility.getViewId(activity, "nm_base_header_info_button"));  
        
        // The header's info button is reused as a refresh button.
        infobtn.setBackgroundResource(resIdRefresh);
        infobtn.setVisibility(View.VISIBLE);
        
		
        WebSettings settings = contents.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setNeedInitialFocus(false);
		settings.setLoadWithOverviewMode(true);

		contents.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage){
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				if(newProgress == 100){

					progressbar.setVisibility(View.GONE);
				}
				else{

					progressbar.setVisibility(View.VISIBLE);
				}
			}
		});	
		
		contents.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
				// Also checked here, not only in shouldOverrideUrlLoading, so a completion URL
				// loaded without passing through that callback still ends the activity with result
				// 0.
				if(url.contains(getUrlWithoutProtocol(profileEndUrl))) {					

					mActivity.setResult(0);
					mActivity.finish();	
				}				

				if(isError == false){
					
					errorLayout.setVisibility(View.GONE);
				}			

			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// The profile URL is tested first, so a URL that matches both gets the nickname
				// title. The agreement test is skipped when no agreement URL was given.
				if(url.contains(getUrlWithoutProtocol(profileUrl))) {		
					
					headText.setText(nicknameTextId);	
				}
				else if(!TextUtils.isEmpty(agreementUrl) && url.contains(getUrlWithoutProtocol(agreementUrl))) {	
					
					headText.setText(agreementTextId);
				}
				
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				errorLayout.setVisibility(View.VISIBLE);
				isError = true;
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){	
				
				// Returning true keeps the WebView from loading the completion page; the activity
				// finishes with result 0 instead.
				if(url.contains(getUrlWithoutProtocol(profileEndUrl))) {	
									
					mActivity.setResult(0);
					mActivity.finish();	
					return true;
				}					

				return false;				
			}
			
		});
		
		String targetUrl;
		// The agreement page comes first when an agreement URL exists. Otherwise the profile page
		// loads directly under the nickname title.
		headText.setText(agreementTextId);
		
		if(agreementUrl == null || agreementUrl.length() == 0) {
			headText.setText(nicknameTextId);
			targetUrl = profileUrl;	
		}
		else {
			targetUrl = agreementUrl;
		}
		
		String locale = Locale.getDefault().toString();
		if(targetUrl.contains("?")) {
			targetUrl += "&locale=" + locale;
		}
		else {
			targetUrl += "?locale=" + locale;
		}	
		if(gameCode != null) {
			targetUrl += "&gameCode=" + gameCode;
		}
		if(encryptedDeviceKey != null) {
			targetUrl += "&encryptedDeviceKey=" + encryptedDeviceKey;
		}
		contents.loadUrl(targetUrl);	


     	backbtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(contents.canGoBack()){
					contents.goBack();
				}
				else{
					mActivity.setResult(69635);
					mActivity.finish();	
				}
			}
		});	        
        
		infobtn.setOnClickListener(new View.OnClickListener() {
			
		     
		@Override
			public void onClick(View v) {
		
				// reload is asynchronous, so the flag is cleared before the new page finishes, and
				// a fresh error sets it again.
				contents.reload();
				isError = false;
			}
		});	        


	}

	/**
	 * This and the remaining lifecycle callbacks are empty; the WebView is neither paused nor
	 * destroyed here.
	 */
	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

}
