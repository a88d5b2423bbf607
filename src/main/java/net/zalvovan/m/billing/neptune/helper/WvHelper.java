/*
 * A bottom-aligned layout that hosts a WebView for a web payment flow and turns page events into
 * WvHelperListener callbacks. init must be called first: it stores the listener and the error and
 * completion URL prefixes, and it builds the WebView that every request method and dispose rely
 * on. Each request records its address as mBaseUrl. When a page finishes, RollingWebViewClient
 * compares the loaded URL's prefix with the base, completion and error URLs to choose the
 * callback. A progress dialog shows while each page loads. dispose sets mFinished, after which
 * requests fail with INITIALIZE_FAIL and page callbacks stay silent.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;

import net.zalvovan.m.billing.neptune.helper.WvHelperListener.WvHelperResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WvHelper extends LinearLayout {
	
	private static final String TAG = "WvHelper";
		
	private static final int BTN_WIDTH = 60;
	private static final int BTN_HEIGHT = 60;
	
	private static final String LOADING = "Loading...";
	
	private Paint mInner;
	private Paint mBorder;
	private Activity mActivity;
	WebView mWebview;
	private Button mButton;
	private Context mContext;
	private ProgressDialog mLoading;
	
	/**
	 * mInited records that onInitialize has already fired in the current session, and mFinished
	 * records that dispose was called; init clears both.
	 */
	private boolean mInited = false;
	private boolean mFinished = false;
	
	private String mBaseUrl;
	private String mErrorUrl;
	private String mCompleteUrl;
	private String mLoadingDisplayMsg = LOADING;
	
	WvHelperListener mListener;

	public WvHelper(Context context) {
		super(context);
		mContext = context;
		
	}

	public WvHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Affects only dialogs created after this call, because startLoading reads the message each
	 * time a page starts.
	 */
	public void changeLodingDisplayMsg(String msg){
		mLoadingDisplayMsg = msg;
	}
	
	private void createExitButton(LinearLayout parnet){
		
		mButton = new Button(mContext);
		mButton.setLayoutParams(new RelativeLayout.LayoutParams(BTN_WIDTH, BTN_HEIGHT));
		mButton.setText("X");
		mButton.setTextSize(10.0f);
		mButton.setWidth(BTN_WIDTH);
		mButton.setHeight(BTN_HEIGHT);
		mButton.setGravity(Gravity.CENTER);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mWebview.stopLoading();
				
				mListener.onPaymentError(WvHelperResponse.PAYMENT_CANCEL, null);
			}
		});

		parnet.addView(mButton);
	}
	
	
	private void createWebView(LinearLayout parent){
		
		mWebview = new WebView(mContext);
		mWebview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setUseWideViewPort(false);
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setVerticalScrollbarOverlay(true);		
		
		mWebview.setWebViewClient(new RollingWebViewClient());
		mWebview.setWebChromeClient(new RollingWebChromeClient());
		
		parent.addView(mWebview);
		mWebview.requestFocus();
	}
	
	
	/**
	 * Fills the whole measured area with a rounded rectangle and then strokes a 2-pixel white
	 * outline, using the Paints built in viewCreate. This happens before super draws the children,
	 * so the web view appears on top of this background.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		RectF temp = new RectF();
		temp.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
		
		canvas.drawRoundRect(temp, 5.0f, 5.0f, mInner);
		canvas.drawRoundRect(temp, 5.0f, 5.0f, mBorder);
		super.dispatchDraw(canvas);
	}
	
	
	public void dispose(){
		
		// Set before the dialog is dismissed, so any page callback that arrives afterwards returns
		// early instead of notifying the listener.
		mFinished = true;
		
		if(mLoading != null && mLoading.isShowing()){
			
			stopLoading();
		}
		
		// The web view is only hidden and stays attached to this layout.
		mWebview.setVisibility(INVISIBLE);
	}
	

	public void enableJavascriptInterface(Object JavascriptObject, String interfaceName){
		
		// Page scripts can reach the object under interfaceName only from the next page load on.
		mWebview.addJavascriptInterface(JavascriptObject, interfaceName);
		mWebview.getSettings().setJavaScriptEnabled(true);
	}
	
	
	public void execJavaScript(String function, String params)
	{
		// escape params so it stays inside the quoted string literal
		String safeParams = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'");
		// With function "show" and params "it's", the code becomes show( 'it\'s' ). Backslashes
		// are doubled first so the backslashes added before quotes are not doubled again. A null
		// params is formatted as the text null inside the quotes.
		String jsCode = String.format("%s( '%s' )", function, safeParams);
		mWebview.loadUrl("javascript:"+jsCode);
	}
	

	private boolean getFinished(){
		
		return mFinished;
	}
	
	
	private boolean getInited(){
		
		return mInited;
	}
		

	public void init(Activity activity, WvHelperListener listener, String errorUrl, String completeUrl){
		
		mActivity = activity;
		mListener = listener;
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
		
		viewCreate();
		
		mInited = false;
		mFinished = false;
	}
	
	
	/**
	 * Joins the map into name=value pairs, each followed by "&", with no URL encoding. {a=1, b=2}
	 * gives "a=1&b=2&" in the map's iteration order, an empty map gives "", and a null map gives
	 * null.
	 */
	private String makeEntity(Map<String, String> params)
	{
		String equation = "";
				
		if(params == null) return null;
				
		for (String key : params.keySet() ) {
			String str = params.get(key);
			NameValuePair temp = new BasicNameValuePair(key, str);
			equation += temp.toString() + "&";
		}		
		return equation;
	}
	
	
	/**
	 * Errors reach the caller through the listener, not as exceptions. The disposed check comes
	 * first, so a disposed helper reports INITIALIZE_FAIL even when the arguments are null.
	 */
	public void purchaseWithGetData(String address, String data){
		
		if(getFinished()){
			
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			
		}else if(address == null || data == null){
			
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			
		}else{
			
			// mBaseUrl keeps the address without the query, so the loaded "address?data" starts
			// with it and the first finished page triggers onInitialize.
			mBaseUrl = address;
			address = address + "?" + data;
			mWebview.loadUrl(address);
		}
	}
	
	
	public void purchaseWithGetData(String address, Map<String, String> params){
		
		if(getFinished()){
			
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			
		}else if(address == null || params == null){
			
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			
		}else{
			
			mBaseUrl = address;
			// Same flow as the string overload, with the query built by makeEntity; for example,
			// {a=1} loads address + "?a=1&".
			address = address + "?" + makeEntity(params);
			mWebview.loadUrl(address);
		}
	}
	
	
	public void purchaseWithPostData(String address, String data){
		
		if(getFinished()){
			
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			
		}else if(address == null || data == null){
			
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			
		}else{
			
			mBaseUrl = address;
			byte postData[] = EncodingUtils.getBytes(data, "BASE64");
			// mBaseUrl is the posted address itself, so a page that finishes at that address is
			// matched just as in the GET overloads.
			mWebview.postUrl(address, postData);
		}
	}
	

	public void purchaseWithPostData(String address, Map<String, String> params){
		
		if(getFinished()){
			
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			
		}else if(address == null || params == null){
			
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			
		}else{
			
			mBaseUrl = address;
			
			String data = makeEntity(params);
			byte postData[] = EncodingUtils.getBytes(data, "BASE64");
			
			mWebview.postUrl(address, postData);
		}
	}
	
	
	public void requestWithUrl(String url){
		
		if(getFinished()){
			
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			
		}else if(url == null){
			
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			
		}else{
	
			// The whole URL becomes the base, so onInitialize fires only for a finished page whose
			// URL starts with all of it.
			mBaseUrl = url;
			mWebview.loadUrl(mBaseUrl);
		}
	}
	
	
	/**
	 * Shows the page's JavaScript alert and confirm calls as native dialogs instead of the WebView
	 * defaults.
	 */
	public class RollingWebChromeClient extends WebChromeClient {
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{			
			new AlertDialog.Builder(view.getContext())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("")
			.setMessage(message)
			.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.show();
			// Returning true tells the WebView the alert is handled here. The page's script stays
			// paused until the OK button calls result.confirm().
			return true;
		}
		
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(view.getContext())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("")
			.setMessage(message)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			})
			.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.show();
			// Cancel makes the page's confirm() return false and OK makes it return true.
			return true;
		}		
				
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			super.onProgressChanged(view, newProgress);
		}		
	}
	
	
	public class RollingWebViewClient extends WebViewClient {
			
		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
			
			String logMsg = "onLoadResource : " + url;
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			String logMsg = "onPageFinished : " + mBaseUrl + "/" + url;
			
			// The dialog is dismissed on every finished page, including after dispose.
			stopLoading();
		
			if(getFinished()) return;
			
			// NORMAL_OK is reported for every finished page before any prefix check, so a
			// completion page first triggers onPaymentFinish and then onPaymentComplete.
			mListener.onPaymentFinish(WvHelperResponse.NORMAL_OK, url);
			
			try{
				
				// The branches are tried in order and at most one runs. The base branch applies
				// only while mInited is false, so it fires once per init. Matching is a
				// case-insensitive prefix test: a base of "abc" matches "ABCdef?x=1". The length
				// check keeps substring from throwing on a shorter URL.
				if (!getInited() && mBaseUrl != null
						&& url.length() >= mBaseUrl.length()
						&& url.substring(0, mBaseUrl.length()).equalsIgnoreCase(mBaseUrl)) {
					
					mInited = true;
					stopLoading();
					
					mListener.onInitialize(WvHelperResponse.RESPONSE_OK, url);
					
				}else if (mCompleteUrl != null
						&& url.length() >= mCompleteUrl.length()
						&& url.substring(0, mCompleteUrl.length()).equalsIgnoreCase(mCompleteUrl)) {
					
					mWebview.stopLoading();				
				
					mListener.onPaymentComplete(WvHelperResponse.RESPONSE_OK, url);
					
				}else if (mErrorUrl != null
						&& url.length() >= mErrorUrl.length()
						&& url.substring(0, mErrorUrl.length()).equalsIgnoreCase(mErrorUrl)) {
					
					mWebview.stopLoading();
				
					mListener.onPaymentError(WvHelperResponse.PAYMENT_FAIL, url);
				}
				
			}catch(Exception e){
				
				// Any exception in the matching, such as from a null URL, is printed, and no
				// further callback runs for this page.
				e.printStackTrace();
			}				
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			String logMsg = "onPageStarted : " + url;
			
			// Dismissing first keeps only one dialog on screen, because startLoading creates a new
			// one each time.
			stopLoading();
			startLoading();
		}
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
			String logMsg = "onReceivedError : " + description;
			
			stopLoading();
			
			if(getFinished()) return;
			
			// The failing URL goes to the listener as PROTOCOL_ERROR unless dispose has been
			// called.
			mListener.onPaymentError(WvHelperResponse.PROTOCOL_ERROR, failingUrl);
		}
		
		
		@Override
		public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
			
			// reject pages whose certificate fails validation
			handler.cancel();
		}
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String strUrl){
			
			// Every navigation is loaded in this same WebView. Returning true stops the WebView
			// from also handling the original request itself.
			view.loadUrl(strUrl);
			return true;
		}
	}	
	
	private void setFinished(boolean loadingFinish){
		
		mFinished = loadingFinish;
	}
	
	
	private void setInited(boolean isInited){
		
		mInited = isInited;
	}
		
	
	/**
	 * Builds a new cancelable, indeterminate dialog on each call. Cancelling it closes only the
	 * dialog, and the page keeps loading.
	 */
	private void startLoading(){
				
		mLoading = new ProgressDialog(mContext);
		mLoading.setTitle("");
		mLoading.setMessage(mLoadingDisplayMsg);
		mLoading.setIndeterminate(true);
		mLoading.setCancelable(true);
		mLoading.show();		
	}
	
	
	private void stopLoading(){
				
		if(mLoading != null && mLoading.isShowing()){
			
			mLoading.dismiss();
		}
	}
	
	
	private void viewCreate(){
		
		// requestWindowFeature must run before the activity's content is added, so init has to be
		// called before that point in the activity's setup.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mInner = new Paint();
		mInner.setARGB(0xff, 0x4b, 0x4b, 0x4b);
		mInner.setAntiAlias(true);
		mBorder = new Paint();
		mBorder.setARGB(0xff, 0xff, 0xff, 0xff);
		mBorder.setAntiAlias(true);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2.0f);
		
		// Places the frame holding the web view at the bottom of this layout.
		setGravity(Gravity.BOTTOM);
			
		LinearLayout frame = new LinearLayout(mContext);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				
		createWebView(frame);
		
		addView(frame);
	}
		
}// end of class
