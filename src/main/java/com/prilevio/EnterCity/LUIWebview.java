/*
 * A panel built by inflating a layout around a WebView, with an optional OK/Cancel bar. It turns
 * JavaScript alert and confirm into native dialogs and reports alert, confirm, load start and load
 * end, with the page URL, to the shared LUIWebviewListener. Its buttons close the browser through
 * EnterGame. OK, or OK in the coupon dialog shown on close, calls doPost, which fills the ${cn}
 * and ${fbname} placeholders in the coupon URLs held in EnterGame's static fields and shares the
 * link through MobilePlatform SHARE_SNS. After a successful share, sendRegRequest calls the
 * registration URL from a Timer thread and retries every 30 seconds until the reply's result is
 * true, then notifies the game with action 1200.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ExecuteListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LUIWebview extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Both stay null when the plain webview layout is inflated, so every later use of them checks
	 * for null first.
	 */
	private Button cancelButton = null; 
	private Button okButton = null; 
	private Button closeButton = null;
	private TextView titleTextView = null;
	private WebView webView = null;
	private ProgressDialog progressDialog = null;
	ProgressBar progressBar = null;
	/**
	 * True from the first progress callback of a load until the callback that reports 100, so the
	 * load-start event fires once per load.
	 */
	boolean mLoading = false;
	
	//콜백 리스너 
	public LUIWebviewListener listener = EnterGame.mMyActivity.webviewListener;

	//URL 
	String ourl = null;	
	
	/**
	 * The text is kept even when the matching button does not exist in the inflated layout.
	 */
	String okButtonText = null;
	String cancelButtonText = null;
	
	/**
	 * It is created in the constructor, so it posts to the looper of the thread that builds the
	 * view.
	 */
	Handler mHandler = null;

	public LUIWebview(final Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		Log.i(Log.TAG, "LUIWebview create.");
		
		mHandler = new Handler();
		
		LayoutInflater layoutInflater = 
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Log.i(Log.TAG, "LUIWebview android:id="+context.getResources().getResourceEntryName(getId()));		
        
		// getResourceEntryName throws when the id is not a resource, so the view must be declared
		// with an android:id. The id enter_webview_with_btn selects the layout with OK and Cancel
		// buttons; any other id selects the plain one.
		String viewName = context.getResources().getResourceEntryName(getId());
		if(viewName.equals("enter_webview_with_btn"))
			layoutInflater.inflate(ResourceMan.getLayoutId(EnterGame.mMyActivity, "webview_with_btn"), this);
		else
			layoutInflater.inflate(ResourceMan.getLayoutId(EnterGame.mMyActivity, "webview"), this);

		titleTextView = ((TextView)findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "lui_webview_TextView")));
        
        closeButton = ((Button)findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "lui_webview_btn_close")));
        
        if(viewName.equals("enter_webview_with_btn"))
        {
        	okButton = ((Button)findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "lui_webview_btn_ok")));
        	cancelButton = ((Button)findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "lui_webview_btn_cancel")));
        }	

        webView = ((WebView)findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "lui_webview_webview")));
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
      
        webSettings.setDomStorageEnabled(true); 
        
        //웹뷰 가로 스크롤 제거 
        webView.setHorizontalScrollBarEnabled(false); 
        webView.setVerticalScrollBarEnabled(true);
        
        // Setting a WebViewClient keeps links opening inside this WebView instead of handing them
        // to another app. The override only logs each finished URL.
        webView.setWebViewClient(new WebViewClient(){
        	@Override public void onPageFinished(WebView view, String url) { 
        		super.onPageFinished(view, url);
        		Log.i(Log.TAG, "onPageFinished -> " + url);
        }});
        
        
        progressBar = (ProgressBar)findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "lui_webview_progressBar"));
        // The bar stays hidden until the first progress callback of a load shows it.
        progressBar.setVisibility(View.INVISIBLE);
        
        webView.setWebChromeClient(new WebChromeClient(){
        	// Javascript alert()
			@Override
			public boolean onJsAlert(WebView view, String url, String message,final JsResult result){
				
				// The page URL is kept in ourl and reused by the loading events. A load start
				// also sets it, so those events carry the URL of the page being loaded.
				ourl = url;
				
				listener.onWebviewEvent(1, ourl); // 알람창 열림
				
				// Returning true below tells the WebView that this dialog handles the alert. The
				// page's script waits until result.confirm() runs, and setCancelable(false) means
				// only OK, which confirms, can close the dialog.
				new AlertDialog.Builder(EnterGame.mMyActivity)
				.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "WebViewAlert"))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, 
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						} 
					})
					.setCancelable(false)
					.create()
					.show();
				
				return true;
			}

			// Javascript confirm()
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
				
				ourl = url;
				
				listener.onWebviewEvent(4, ourl); // 확인창 열림
				
				// OK maps to result.confirm() and Cancel to result.cancel(), which the page sees
				// as confirm() returning true or false. The back key cannot dismiss the dialog, so
				// one of the two buttons settles the result.
				new AlertDialog.Builder(EnterGame.mMyActivity)
				.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "WebViewAlert"))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, 
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						} 
					})
					.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setCancelable(false)
					.create()
					.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int progress){
				
				// Progress 10, 60 and then 100 sends event 2 at 10 and event 3 at 100. A load
				// whose first callback is already 100 sends both events in the same call.
				if(mLoading == false)
				{
					progressBar.setVisibility(View.VISIBLE);
					mLoading = true;
					 
					ourl = view.getUrl();
					listener.onWebviewEvent(2, ourl); // 페이지 로딩 시작
				}
				
				 if(progress == 100){
					 progressBar.setVisibility(View.INVISIBLE);
					 mLoading = false;
			
					 listener.onWebviewEvent(3, ourl); // 페이지 로딩 종료
				 } 
			}
        });
        closeButton.setOnClickListener(this);
        
		if(okButton != null)
				okButton.setOnClickListener(this);
		if(cancelButton != null)	
				cancelButton.setOnClickListener(this);
		
        webView.requestFocus();
	}
    
	/**
	 * Runs as a static method and reads and clears only EnterGame's static fields, so it can be
	 * called after this view is closed.
	 */
	public static void doPost(){
		// 쿠폰 발급 URL 요청 
		if(!EnterGame.mFacebookStatic.isSessionValid())
		{
			// Without a valid session nothing is replaced or shared; action code 6 is recorded and
			// message 300 with channelswitch is sent to the native side.
			EnterGame.mPreviousActionStatic = 6;
			EnterGame.MsgFromNative(300, 0, "channelswitch");
		}
		else
		{
			EnterGame.mPreviousActionStatic = -1;
			
			// 공유할 데이터 파라미터화
			//  - SHARE_SNS 호출 
			try {
				// {cn}변수에 대한 치환 
				AESEncrypt encrypter = new AESEncrypt();
				// replaceFirst fills only the first ${cn} in each URL. If encryption throws, the
				// catch logs it and both URLs keep any placeholder not yet replaced.
				EnterGame.sCouponPostLink = EnterGame.sCouponPostLink.replaceFirst("[$]\\{cn\\}", encrypter.encrypt(EnterGame.mChannelUserId));
				EnterGame.sCouponRegUrl = EnterGame.sCouponRegUrl.replaceFirst("[$]\\{cn\\}", encrypter.encrypt(EnterGame.mChannelUserId));
			}
			catch(Exception e)
			{
				Log.e(Log.TAG, "LUIWebview::doPost() " + e.getMessage(), e);
			}
			
			// {fbname}변수에 대한 치환 
			String fbNameEncode = escapeString(EnterGame.mChannelNickName, true);
			// The nickname must be non-null because escapeString calls toCharArray on it; for
			// example, "Jo" becomes %25u004A%25u006F.
			EnterGame.sCouponPostLink = EnterGame.sCouponPostLink.replaceFirst("[$]\\{fbname\\}", fbNameEncode);
			
			
			Log.i(Log.TAG, "LUIWebview::doPost() sCouponPostDesc=" + EnterGame.sCouponPostDesc);
			Log.i(Log.TAG, "LUIWebview::doPost() sCouponPostLink=" + EnterGame.sCouponPostLink);
			Log.i(Log.TAG, "LUIWebview::doPost() sCouponPostPicture=" + EnterGame.sCouponPostPicture);
			Log.i(Log.TAG, "LUIWebview::doPost() sCouponRegUrl=" + EnterGame.sCouponRegUrl);

			// The Bundle is filled before the three static fields are cleared. Once they are
			// cleared, a later close or cancel click no longer offers the coupon dialog, while
			// sCouponRegUrl is kept for sendRegRequest.
			Bundle params = new Bundle();
			params.putString("link", EnterGame.sCouponPostLink);
			params.putString("picture", EnterGame.sCouponPostPicture);
			params.putString("description", EnterGame.sCouponPostDesc);
			
			EnterGame.sCouponPostDesc = null;
			EnterGame.sCouponPostLink = null;
			EnterGame.sCouponPostPicture = null;
			
			MobilePlatform.execute(EnterGame.mMyActivity, MobilePlatform.FunctionCode.SHARE_SNS, params, null, new ExecuteListener() {
				
				@Override
				public void onCompleted(JSONObject result) {
					
					if(result == null){
						Log.e(Log.TAG, "LUIWebview::SHARE_SNS failed.");
						return;
					}
					
					// A missing response key reads as -1 and, like every code other than 0 and
					// 69635, does nothing here.
					int ret = result.optInt("response", -1); // default -1
					
					if ( ret == 0 ) {
						Log.e(Log.TAG, "LUIWebview::SHARE_SNS success.");
						
						// The registration call runs once on a new Timer thread. The task cancels
						// the Timer on its first run, so the Timer's thread ends.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() { 
							@Override
							public void run() {
								timer.cancel();
								sendRegRequest();
							}
				    	}, 0);

					}
					else if ( 69635 == ret ) { // 사용자 취소
						Log.e(Log.TAG, "LUIWebview::SHARE_SNS canceled.");
					}
				}
			});
		}
	}

	private void showFreeCouponDialog(final String message)
	 {
		 // Posting with no delay defers the dialog until the current click has been handled, so it
		 // appears after onClick has closed the browser.
		 mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder ad = new AlertDialog.Builder(EnterGame.mMyActivity);

				ad.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name"));     // 타이틀 설정
				ad.setMessage(message);   // 내용 설정

				ad.setCancelable(true);
				
				// Cancel drops the three share fields but leaves sCouponRegUrl; after that, the
				// four-field check in onClick no longer passes.
				ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						EnterGame.sCouponPostDesc = null;
						EnterGame.sCouponPostLink = null;
						EnterGame.sCouponPostPicture = null;
					}
				});
				
				ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						 
						// doPost is posted rather than called inline, so it runs after this
						// dialog's click handling finishes.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								doPost();
							}
						}, 0);
					}
				});

				// 창 띄우기
				ad.show();
			}
		}, 0);
	 }
	public static String escapeString(String ori, boolean space){
		StringBuilder sb = new StringBuilder();
			char[] c = ori.toCharArray();
			for(char ch : c)
				if(space)
					sb.append("%25u").append(String.format("%04X", (int)ch));
				else
					sb.append("\\u").append(String.format("%04X", (int)ch));
				
			return sb.toString();    
	}
	

	 public static void sendRegRequest() {
		 
		// Does nothing when no registration URL is pending, which also ends a scheduled retry if
		// the URL was cleared in the meantime.
		if( EnterGame.sCouponRegUrl != null )
		{
			Log.i(Log.TAG, "LUIWebview::sendRegRequest URL=" + EnterGame.sCouponRegUrl);
			
			//GET으로 호출 
			String result = "GET:";
			byte [] res = EnterGameSurfaceView.sendHttpRequest(EnterGame.sCouponRegUrl, "", result, 0);
			
			// Success needs a non-empty reply that parses as a JSON object whose result field is
			// true. A missing field makes getBoolean throw JSONException, which counts as failure
			// like any parse error.
			boolean bSuccess = false;
			if(res != null && res.length > 0)
			{
				String jsonRes;
				try {
					jsonRes = new String(res, "UTF-8");
					Log.i(Log.TAG, "LUIWebview::sendRegRequest JSON RES=" + jsonRes);

					//제이슨 오브젝트로 변환 
					JSONObject json = new JSONObject(jsonRes);
					
					//true false 확인
			 		boolean resJson = json.getBoolean("result");

					//쿠폰 발급 완료될 때까지 자동으로 요청한다.
			 		
			 		if(resJson==true)
			 		{	
			 			bSuccess = true;
			 		}
					
				} catch (UnsupportedEncodingException e) {
					Log.e(Log.TAG, e.getMessage(), e);
					bSuccess = false;
				} catch (JSONException e) {
					Log.e(Log.TAG, e.getMessage(), e);
					bSuccess = false;
				}
				
			}
			
			if(bSuccess == false)
			{
				Log.e(Log.TAG, "LUIWebview::sendRegRequest failed. Then retry after 30sec.");
				
				// Each failure schedules one more attempt 30 * 1000 ms = 30 s later, on a fresh
				// Timer that cancels itself when it fires. Attempts therefore repeat without limit
				// until one succeeds.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() { 
					@Override
					public void run() {
						timer.cancel();
						sendRegRequest();
					}
		    	}, 30 * 1000);
			}
			else
			{
				// Clearing the URL before notifying the game makes any later call return at once.
				EnterGame.sCouponRegUrl = null;
				
				// 쿠폰 발급 성공 알림
				EnterGame.mMyActivity.AskMessage2Game(1200 /* ACTION_ID_COUPON_REQ_COMPLETE */, 0, null );
			}
		}
		 
	}
	 
	// 웹뷰의 방문 기록을 지운다 
	public final void clearHistory(){
		webView.clearHistory();
	}
	
	// 웹 페이지를 일반적으로 로딩한다. 
	public final void loadUrl(String url){
		webView.loadUrl(url);
	}
	
	// 파라미터를 포함한 URL 로딩 (배열의 첫 번째 오브젝트를 헤더로 사용)
	public final void loadUrlWithParams(String url, String paramString){
		// A TreeMap stores the headers in key order; for example, [{"X-B":"2","X-A":"1"}] loads
		// url with X-A: 1 and X-B: 2. If parsing fails, the stack trace is printed and the page
		// loads with the headers read so far, possibly none.
		TreeMap< String, String > params = new TreeMap< String , String >(); 
		
		try {
		 	final JSONObject obj = new JSONArray(paramString).getJSONObject(0); 
		 	for (int j = 0; j < obj.length(); j++) { 
		 		params.put(obj.names().getString(j), obj.getString(obj.names().getString(j))); 
		 	}
		} catch (JSONException e) { e.printStackTrace(); }
		
		webView.loadUrl(url, params);
	}
 
	
	// 웹뷰 닫기 
	public final void destroyWebView(){		
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
						
		// Loading is stopped before destroy(), and the WebView must not be used after this call.
		webView.stopLoading();
		webView.destroyDrawingCache();
		webView.destroy();
	}
	
	// 타이틀 텍스트 셋팅 
	public final void setTitleText(String title){
		titleTextView.setText(title);
	}
	
	// 확인 버튼 텍스트 설정
	public final void setOkButtonText(String text){
		okButtonText = text;
		
		if(okButton != null) okButton.setText(okButtonText);
	}
	
	// 취소 버튼 텍스트 설정 
	public final void setCancelButtonText(String text){
		cancelButtonText = text;
		
		if(cancelButton != null) cancelButton.setText(cancelButtonText);
	}

	@Override
	public void onClick(View view) {
		
		// Close and cancel show the coupon dialog only while all four share fields are still set.
		// The view is closed at once, and the posted dialog appears afterwards.
		if(ResourceMan.getViewId(EnterGame.mMyActivity,"lui_webview_btn_close") == view.getId()
				|| ResourceMan.getViewId(EnterGame.mMyActivity,"lui_webview_btn_cancel") == view.getId()) {
			
			// 쿠폰 공유 정보가 모두 남아 있으면 경고 한다.
			if(EnterGame.sCouponPostDesc != null 
					&& EnterGame.sCouponPostLink != null 
					&& EnterGame.sCouponPostPicture != null
					&& EnterGame.sCouponRegUrl != null )
			{
				showFreeCouponDialog(EnterGame.AppGetString("STR_POPUP_FREECUPON"));	
			}
			EnterGame.mIsInnerActivityOn = false;
			EnterGame.CloseWebBrowser();
		}
		else if(ResourceMan.getViewId(EnterGame.mMyActivity,"lui_webview_btn_ok") == view.getId()) {
			 
			// OK closes the browser first and then shares. doPost reads only static fields, so it
			// does not need this view to stay open.
			EnterGame.mIsInnerActivityOn = false;
			EnterGame.CloseWebBrowser();
			
			doPost();
		}
	}
}
