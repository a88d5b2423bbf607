/*
 * Shows a web payment page inside a rounded-rectangle LinearLayout and reports its progress to a
 * WvHelperListener. init must run before any request method, since it builds the WebView and sets
 * the listener and the error and complete URL prefixes. Each request method records its URL as the
 * base and loads it by GET or POST. The nested WebViewClient then matches every finished page
 * against the base, complete and error prefixes. dispose sets the finished flag, after which
 * requests report INITIALIZE_FAIL and the page-finish and error callbacks stop notifying.
 */
package net.zalvovan.m.billing.pluto.helper;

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

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

@SuppressWarnings("deprecation")
public class WvHelper extends LinearLayout {

	/**
	 * Replaces the browser's JavaScript alert and confirm popups with native dialogs built on the
	 * WebView's context.
	 */
	public class RollingWebChromeClient extends WebChromeClient {
		/**
		 * Returning true marks the alert as handled here, and the page's script waits until OK
		 * calls result.confirm().
		 */
		@Override
		public boolean onJsAlert(WebView view, String url
				, final String message, final JsResult result)
		{
			AlertDialog.Builder alertJs = new AlertDialog.Builder(view.getContext())
			.setIcon(android.R.drawable.ic_dialog_alert) 
			.setTitle("") 
			.setMessage(message) 
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			alertJs.show();
			return true;
		}
		
		/**
		 * Cancel resolves the page's confirm() as false through result.cancel(), and OK resolves
		 * it as true through result.confirm().
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url
				, final String message, final JsResult result)
		{
			AlertDialog.Builder alertJs = new AlertDialog.Builder(view.getContext())
			.setIcon(android.R.drawable.ic_dialog_alert) 
			.setTitle("") 
			.setMessage(message) 
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			})
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			alertJs.show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}
	}

	public class RollingWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			String logMsg = "onLoadResource : " + url;
		}

		/**
		 * Every finished page first gets onPaymentFinish with NORMAL_OK, then at most one of the
		 * three prefix branches below fires. Prefixes are compared case-insensitively: with a
		 * 20-character base, only the first 20 characters of the URL are compared, and a shorter
		 * URL never matches.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			String logMsg = "onPageFinished : " + mBaseUrl + "/" + url;
			
			// Dismisses the progress dialog opened by onPageStarted before anything else, even
			// when already finished.
			stopLoading();
			if (getFinished())
				return;
			
			mListener.onPaymentFinish(WvHelperListener.WvHelperResponse.NORMAL_OK, url);
		
			try {
				// The base prefix is checked first and only once: the first page under the base
				// URL sets mInited and fires onInitialize, and later pages under it fall through
				// to the complete and error checks.
				if (getInited() == false && mBaseUrl != null &&
						url.length() >= mBaseUrl.length() &&
						url.substring(0, mBaseUrl.length()).equalsIgnoreCase(mBaseUrl)) {
					mInited = true;
					stopLoading();
					mListener.onInitialize(WvHelperListener.WvHelperResponse.RESPONSE_OK, url);
				} else if (mCompleteUrl != null &&
						url.length() >= mCompleteUrl.length() &&
						url.substring(0, mCompleteUrl.length()).equalsIgnoreCase(mCompleteUrl)) {
					mWebview.stopLoading();
					mListener.onPaymentComplete(WvHelperListener.WvHelperResponse.RESPONSE_OK, url);
				} else if (mErrorUrl != null &&
						url.length() >= mErrorUrl.length() &&
						url.substring(0, mErrorUrl.length()).equalsIgnoreCase(mErrorUrl)) {
					mWebview.stopLoading();
					mListener.onPaymentError(WvHelperListener.WvHelperResponse.PAYMENT_FAIL, url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Dismisses any dialog still showing before opening a new one, so each new page shows a
		 * single fresh loading dialog.
		 */
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			String logMsg = "onPageStarted : " + url;
			stopLoading();
			startLoading();
		}

		/**
		 * Reports load failures as PROTOCOL_ERROR with the failing URL, unless dispose has already
		 * run.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode
				, String description, String failingUrl) {
			String logMsg = "onReceivedError : " + description;
			stopLoading();
			if (!getFinished()) {
				mListener.onPaymentError(WvHelperListener.WvHelperResponse.PROTOCOL_ERROR, failingUrl);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Refuse pages whose certificate cannot be verified
			handler.cancel();
		}
		
		/**
		 * Loads every link in this same WebView and returns true, so navigation never leaves for
		 * another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private final static String TAG = "WvHelper";
	private final static String LOADING = "Loading...";
	private final static int BTN_WIDTH = 60;
	private final static int BTN_HEIGHT = 60;

	/**
	 * Becomes true when the first page under the base URL finishes; init resets it to false.
	 */
	private boolean mInited;
	/**
	 * Set by dispose; while true, requests are refused and page callbacks stop notifying the
	 * listener.
	 */
	private boolean mFinished;
	private Activity mActivity;
	private Button mButton;
	private Context mContext;
	protected WebView mWebview;
	WvHelperListener mListener;
	private Paint mBorder;
	private Paint mInner;
	private ProgressDialog mLoading;
	/**
	 * Prefixes that, when a finished page's URL starts with them, trigger the error or complete
	 * callbacks; setUrl can replace them after init.
	 */
	private String mErrorUrl;
	private String mCompleteUrl;
	/**
	 * Recorded by each request method and used to detect the first page of the flow.
	 */
	private String mBaseUrl;
	
	/**
	 * Message shown in the loading dialog; changeLodingDisplayMsg affects only dialogs opened
	 * after the change.
	 */
	private String mLoadingDisplayMsg = LOADING;

	public WvHelper(Context context) {
		super(context);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Adds a 60 by 60 "X" button that stops loading and reports PAYMENT_CANCEL with a null URL; it
	 * does not check the finished flag.
	 */
	protected void createExitButton(LinearLayout llWv) {
		// wv header 영역
		mButton = new Button(mContext);
		RelativeLayout.LayoutParams relParaBtn =
				new RelativeLayout.LayoutParams(BTN_WIDTH, BTN_HEIGHT);
		mButton.setLayoutParams(relParaBtn);
		
		mButton.setText("X");
		mButton.setTextSize(10);
		mButton.setWidth(BTN_WIDTH);
		mButton.setHeight(BTN_HEIGHT);
		mButton.setGravity(Gravity.CENTER);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWebview.stopLoading();
				mListener.onPaymentError(WvHelperListener.WvHelperResponse.PAYMENT_CANCEL, null);
			}
		});
		
		llWv.addView(mButton);
	}

	private void createWebView(LinearLayout llWv) {
		mWebview = new WebView(mContext);
		RelativeLayout.LayoutParams relPara =
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mWebview.setLayoutParams(relPara);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setUseWideViewPort(false);
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setVerticalScrollbarOverlay(true);
		mWebview.setWebViewClient(new RollingWebViewClient());
		mWebview.setWebChromeClient(new RollingWebChromeClient());
		llWv.addView(mWebview);
		mWebview.requestFocus();
	}

	private static String escapeJsString(String s) {
		if (s == null)
			return null;
		
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&'
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	protected boolean getFinished() {
		return mFinished;
	}
	
	protected boolean getInited() {
		return mInited;
	}
	
	/**
	 * Joins the pairs as key=value& in the map's iteration order, so {a=1, b=""} yields "a=1&b=&"
	 * with a trailing ampersand. Values are not URL-encoded, and null or empty values become
	 * empty; a null map returns null.
	 */
	private String makeEntity(Map<String, String> map) {
		if (map == null)
			return null;
		
		String entity = "";
		String key;
		
		for (Object o : map.keySet()) {
			key = (String )o;
			
			String value = (String )map.get(key);
			if (value == null || value.length() <= 0)
				value = "";

			entity += new BasicNameValuePair(key, value).toString();
			entity += "&";
		}
		
		String logMsg = "entity : " + entity;
		
		return entity;
	}
	
	private void setFinished(boolean finish) {
		mFinished = finish;
	}
	
	protected void setInited(boolean init) {
		mInited = init;
	}

	/**
	 * Creates a new non-cancelable indeterminate dialog on each call; stopLoading only dismisses
	 * the latest one.
	 */
	private void startLoading() {
		mLoading = new ProgressDialog(mContext);
		mLoading.setTitle("");
		mLoading.setMessage(mLoadingDisplayMsg);
		mLoading.setIndeterminate(true);
		mLoading.setCancelable(false);
		mLoading.show();
	}

	private void stopLoading() {
		if (mLoading != null) {
			if (mLoading.isShowing())
				mLoading.dismiss();
		}
	}

	/**
	 * requestWindowFeature must run before the activity sets its content view, otherwise Android
	 * throws. This step sets up the paints used by dispatchDraw and places the WebView inside a
	 * vertical container.
	 */
	private void viewCreate() {
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mInner = new Paint();
		mInner.setARGB(255, 75, 75, 75);
		mInner.setAntiAlias(true);

		mBorder = new Paint();
		mBorder.setARGB(255, 255, 255, 255);
		mBorder.setAntiAlias(true);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2);
		setGravity(Gravity.BOTTOM);

		LinearLayout llWv = new LinearLayout(mContext);
		llWv.setOrientation(LinearLayout.VERTICAL);
		llWv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		createWebView(llWv);
		addView(llWv);
	}

	public void changeLodingDisplayMsg(String lodingMsg) {
	    mLoadingDisplayMsg = lodingMsg;
    }

	/**
	 * Fills the whole view with a dark rounded rectangle (corner radius 5), strokes a 2-pixel
	 * white border over it, and only then draws the children so they appear on top.
	 */
	protected void dispatchDraw(Canvas canvas) {
		RectF rect = new RectF();
		rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(rect, 5, 5, mInner);
		canvas.drawRoundRect(rect, 5, 5, mBorder);
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Requires init to have run, since it uses the WebView. Only the WebView is hidden; the view
	 * stays in its layout.
	 */
	public void dispose() {
		mFinished = true;
		
		if (mLoading != null && mLoading.isShowing())
			stopLoading();
		
		mWebview.setVisibility(View.INVISIBLE);
	}

	/**
	 * Exposes obj to page scripts under the given name and turns JavaScript on, which
	 * execJavaScript and page scripts need.
	 */
	public void enableJavascriptInterface(Object obj, String taget) {
		mWebview.addJavascriptInterface(obj, taget);
		mWebview.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * The parameter is escaped but the function name is inserted as given; for example, "f" with
	 * "it's" runs javascript:f( 'it\'s' ).
	 */
	public void execJavaScript(String funcName, String param) {
		String script = String.format("%s( '%s' )", funcName, escapeJsString(param));
		mWebview.loadUrl("javascript:" + script);
	}

	/**
	 * The flags are reset after the view is built, so calling init again allows requests after a
	 * dispose; it also adds another WebView container to this layout.
	 */
	public void init(Activity activity, WvHelperListener helperListener, String errorUrl, String completeUrl) {
		mActivity = activity;
		mListener = helperListener;
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
		viewCreate();
		mInited = false;
		mFinished = false;
	}
	
	/**
	 * Appends the query text as given, for example "a=1" makes URL?a=1; a null URL or data reports
	 * PARAMETER_INVALIDATE without loading.
	 */
	public void purchaseWithGetData(String url, String getData) {
		if (getFinished()) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		
		if (url == null || getData == null) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		
		mBaseUrl = url;
		
		url = url + "?" + getData;
		mWebview.loadUrl(url);
	}

	/**
	 * Builds the query with makeEntity, so the loaded URL carries a trailing ampersand, as in
	 * URL?a=1&.
	 */
	public void purchaseWithGetData(String url, Map<String, String> get) {
		if (getFinished()) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		
		String getData = null;
		if (url == null || get == null) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}

		getData = makeEntity(get);

		mBaseUrl = url;

		url = url + "?" + getData;
		mWebview.loadUrl(url);
	}

	/**
	 * Posts the text converted to bytes by EncodingUtils with the charset name given; the base is
	 * still the URL, so the first finished page under it fires onInitialize.
	 */
	public void purchaseWithPostData(String url, String postData) {
		if (getFinished()) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		
		if (url == null || postData == null) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		
		mBaseUrl = url;
		
		mWebview.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
	}
	
	/**
	 * Same as the string version, except the body comes from makeEntity and so ends with an
	 * ampersand.
	 */
	public void purchaseWithPostData(String url, Map<String, String> post) {
		if (getFinished()) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		
		byte[] entity;
		if (url == null || post == null) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		
		entity = EncodingUtils.getBytes(makeEntity(post), "BASE64");
		
		mBaseUrl = url;

		mWebview.postUrl(url, entity);
	}

	/**
	 * Plain load with no query or body; a null URL reports PARAMETER_INVALIDATE.
	 */
	public void requestWithUrl(String url) {
		if (getFinished()) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		
		if (url == null) {
			mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		
		mBaseUrl = url;
		
		mWebview.loadUrl(url);
	}

	/**
	 * Replaces both prefixes at once; passing null for either turns its check off.
	 */
	public void setUrl(String errorUrl, String completeUrl) {
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
	}
}
