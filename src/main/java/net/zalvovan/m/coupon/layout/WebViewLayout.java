/*
 * Builds the dialog's screen in code: a 40dp title bar holding a back button, the title and a
 * close button, with a WebView, an error text, a thin progress bar and an error panel laid out
 * below it. Drawables and strings are found by name in the host app's package at runtime, so that
 * package has to provide them. Button clicks go to the WebViewLayoutListener, and the getters hand
 * the child views to that listener's owner, which switches their visibility. Children are added in
 * drawing order, so later ones cover earlier ones where they overlap.
 */
package net.zalvovan.m.coupon.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewLayout extends RelativeLayout {

	public interface WebViewLayoutListener {
		void onClickBackButton();
		void onClickCloseButton();
	}
	
	private WebView webView;
	private ProgressBar progressBar;
	Button closeButton;
	Button backButton;
	private TextView webViewTextView;
	private RelativeLayout errorView;
	private Drawable backgroundDrawable;
	Drawable backButtonDrawable,
			backButtonPressedDrawable, closeButtonDrawable,
			closeButtonPressedDrawable;

	private WebViewLayoutListener listener;
	private String packageName;
	private TextView title;
	/**
	 * Screen density read once in the constructor; getDpInDpi scales every dp size with it.
	 */
	private int densityDpi;
	
	public WebViewLayout(final Activity activity, String title,
			WebViewLayoutListener listener) {
		
		super(activity);
		this.listener = listener;
		
		
		final DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
				
		densityDpi = metrics.densityDpi;
		
		this.packageName = activity.getPackageName();
		setBackgroundColor(Color.parseColor("#FFFFFF"));
		final RelativeLayout topLayout = new RelativeLayout(activity);
		
		topLayout.setBackgroundColor(Color.parseColor("#555555"));
		// The bar's id is its hash code, and each RelativeLayout.BELOW rule further down names the
		// same value.
		topLayout.setId(topLayout.hashCode());

		// getIdentifier returns 0 when the package has no drawable of that name, and getDrawable
		// then throws Resources.NotFoundException, so the layout cannot be built without it.
		int resId = getResources().getIdentifier("coupon_title_background", "drawable",
				packageName);
		
		backgroundDrawable = getResources().getDrawable(resId);
		// Replaces the #555555 colour set just above with the drawable.
		topLayout.setBackgroundDrawable(backgroundDrawable);
		
		LayoutParams params;
		// The bar is 40dp tall; at 320 dpi that is 80 px.
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				getDpInDpi(40));
		int margin = getDpInDpi(2);
		topLayout.setLayoutParams(params);
		
		this.title = new TextView(activity);
		this.title.setTextColor(Color.parseColor("#FFFFFF")); 
		// With a null title the text view stays empty.
		if(title != null) {
			this.title.setText(title);
		}
		this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF);
		params.setMargins(getDpInDpi(10), 0, 0, 0);
		this.title.setLayoutParams(params);
		topLayout.addView(this.title);

		backButton = new Button(activity);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setTextColor(Color.parseColor("#FFFFFF"));
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClickBackButton();
			}

		});
		
		resId = getResources().getIdentifier("coupon_back_button", "drawable",
				packageName);
		backButtonDrawable = getResources().getDrawable(resId);
		
		resId = getResources().getIdentifier( "coupon_back_button_pressed",
				"drawable", packageName);
		backButtonPressedDrawable = getResources().getDrawable(resId);
		
		backButton.setBackgroundDrawable(backButtonDrawable);
		// Swaps the pressed image by hand. Returning false lets the click listener still fire. A
		// cancel, or a move while no longer pressed, restores the normal image.
		backButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				final int action = event.getAction();
				// Read before the branches; a move that has left the button's pressed state
				// restores the normal image.
				final boolean isTouching = backButton.isPressed();
				if (action == MotionEvent.ACTION_DOWN) {
					backButton.setBackgroundDrawable(backButtonPressedDrawable);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					backButton.setBackgroundDrawable(backButtonDrawable);
				} else if (!isTouching) {
					backButton.setBackgroundDrawable(backButtonDrawable);
				}
				return false;
			}
		});
		
		// Starts hidden; the dialog shows it once the user leaves the first page.
		backButton.setVisibility(View.INVISIBLE);
		
		params = new LayoutParams(getDpInDpi(40),
				getDpInDpi(40));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(params);
		topLayout.addView(backButton);

		closeButton = new Button(activity);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setTextColor(Color.parseColor("#FFFFFF"));
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClickCloseButton();
			}

		});

		resId = getResources().getIdentifier("coupon_close_button", "drawable",
				packageName);
		closeButtonDrawable = getResources().getDrawable(resId);
		
		resId = getResources().getIdentifier("coupon_close_button_pressed",
				"drawable", packageName);
		closeButtonPressedDrawable = getResources().getDrawable(resId);
		
		closeButton.setBackgroundDrawable(closeButtonDrawable);
		closeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				final int action = event.getAction();
				final boolean isTouching = closeButton.isPressed();
				if (action == MotionEvent.ACTION_DOWN) {
					closeButton.setBackgroundDrawable(closeButtonPressedDrawable);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					closeButton.setBackgroundDrawable(closeButtonDrawable);
				} else if (!isTouching) {
					closeButton.setBackgroundDrawable(closeButtonDrawable);
				}
				return false;
			}
		});
	
		params = new LayoutParams(getDpInDpi(40),
				getDpInDpi(40));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(params);
		topLayout.addView(closeButton);

		webView = new WebView(activity);
		// JavaScript has to be on for the dialog's "javascript:inputApply(...)" calls, and DOM
		// storage for pages that use it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);  
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		// Places the page under the title bar instead of behind it.
		params.addRule(RelativeLayout.BELOW, topLayout.hashCode());

		webView.setLayoutParams(params);
		this.addView(webView);
		
		webViewTextView = new TextView(activity);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		margin = getDpInDpi(2);
		// A 2dp inset on the left, right and bottom, none at the top.
		params.setMargins(margin, 0, margin, margin);
		params.addRule(RelativeLayout.BELOW, topLayout.hashCode());

		webViewTextView.setLayoutParams(params);

		webViewTextView.setGravity(Gravity.CENTER);
		resId = getResources().getIdentifier("coupon_error", "string",
				activity.getPackageName());
		webViewTextView.setText(resId);
		
		webViewTextView.setVisibility(View.INVISIBLE);
		this.addView(webViewTextView);

		// The horizontal style draws a determinate bar, which setProgress fills as the page loads.
		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				getDpInDpi(4));
		params.addRule(RelativeLayout.BELOW, topLayout.hashCode());

		progressBar.setLayoutParams(params);
		this.addView(progressBar);
		
		errorView = new RelativeLayout(activity);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, topLayout.hashCode());
		errorView.setLayoutParams(params);
		
		errorView.setBackgroundColor(Color.WHITE);
		
		ImageView errorImageView = new ImageView(activity);
		// The id lets the error text be placed under the image by a BELOW rule.
		errorImageView.setId(errorImageView.hashCode());
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		errorImageView.setLayoutParams(params);
		resId = getResources().getIdentifier("coupon_network_error_character",
				"drawable", activity.getPackageName());
		errorImageView.setBackgroundResource(resId);
		
		errorView.addView(errorImageView);

		TextView text = new TextView(activity);
		resId = getResources().getIdentifier("coupon_dialog_network_error",
				"string", activity.getPackageName());
		text.setText(resId);
		text.setTextColor(Color.BLACK);
		text.setTypeface(Typeface.DEFAULT_BOLD);
		text.setGravity(Gravity.CENTER);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, errorImageView.hashCode());
			
		// These margins are raw pixels, not passed through getDpInDpi, so their size on screen
		// changes with density.
		params.setMargins(10, 30, 10, 0);
		text.setLayoutParams(params);

		errorView.addView(text);
		
		// Hidden until the dialog reports a load error.
		errorView.setVisibility(View.INVISIBLE);
		
		this.addView(errorView);

		// Added last, so the title bar is drawn above all the other children.
		this.addView(topLayout);

	}

	
	/**
	 * Converts a dp value to pixels for this display's density.
	 */
	private int getDpInDpi(final float dp) {

		// Scales by density over the 160 dpi baseline and truncates toward zero. For example, at
		// 480 dpi 40dp gives 120 px, and at 213 dpi 2dp gives 2.66, which becomes 2.
		return (int) ((densityDpi / 160.f) * dp);
	}

	public WebViewLayout(Context context) {
		// Builds no children and sets no listener, so every getter returns null for a layout made
		// this way.
		super(context);
	}

	public Button getBackButton() {
		return backButton;
	}

	public View getErrorView() {
		return errorView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public WebView getWebView() {
		return webView;
	}

	public TextView getWebViewTextView() {
		return webViewTextView;
	}
	
}
