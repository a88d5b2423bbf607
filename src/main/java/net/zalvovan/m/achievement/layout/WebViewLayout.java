/*
 * Builds, entirely in code, a white full-screen view with a title bar on top and a content area
 * beneath it. The title bar holds a centred title plus back and close buttons. Button clicks go to
 * a WebViewLayoutListener, and touches swap each button's background between its normal and
 * pressed drawables. Below the bar sit a web view, a hidden error message, a thin progress bar and
 * a hidden error panel with an image and text, all anchored to the title bar's id and overlapping
 * one another. Sizes go through getDpInDpi, drawables and strings are looked up by name in the
 * host package, and callers switch between the content views through the getters.
 */
package net.zalvovan.m.achievement.layout;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class WebViewLayout extends RelativeLayout
{
    private Drawable backgroundDrawable;
    
    /**
     * Normal and pressed backgrounds for the two title-bar buttons; the touch listeners swap
     * between each pair, so both must be loaded before any touch arrives.
     */
    Drawable backButtonDrawable;
    Drawable backButtonPressedDrawable;
    Drawable closeButtonDrawable;
    Drawable closeButtonPressedDrawable;


    private RelativeLayout errorView;
    Button backButton;

    Button closeButton;
    private TextView webViewTextView;
    private ProgressBar progressBar;
    /**
     * Screen density captured in the constructor; getDpInDpi divides it by 160 to scale dp values,
     * so it must be set before any size is computed.
     */
    private int densityDpi;

    private WebView webView;
    private String packageName;
    
    private TextView title;

    /**
     * Builds no children, so every getter returns null for a view made this way.
     */
    public WebViewLayout(Context context)
    {
        super(context);
    }

    public WebViewLayout(Activity activity, String viewTitle, final WebViewLayoutListener listener)
    {
        super(activity);

        // Density is read first because every getDpInDpi call below depends on it.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;

        packageName = activity.getPackageName();
        setBackgroundColor(Color.parseColor("#FFFFFF"));

        RelativeLayout titleLayout = new RelativeLayout(activity);
        titleLayout.setBackgroundColor(Color.parseColor("#555555"));
        // The id is the object's hashCode; the web view, text view, progress bar and error panel
        // all pass this same value to BELOW, so changing it here means changing every one of those
        // rules.
        titleLayout.setId(titleLayout.hashCode());

        // Drawables and strings are resolved by name in the host app's package at run time, so
        // each named resource must exist in that package.
        int resId = getResources().getIdentifier("achievement_title_background", "drawable", packageName);

        backgroundDrawable = getResources().getDrawable(resId);
        titleLayout.setBackgroundDrawable(backgroundDrawable);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(40));
        // Side and bottom inset for the error text view, e.g. 3 px at 240 dpi.
        final int margin = getDpInDpi(2);
        titleLayout.setLayoutParams(rl);

        title = new TextView(activity);
        title.setTextColor(Color.parseColor("#FFFFFF"));
        if(viewTitle != null)
        {
        	title.setText(viewTitle);
        }
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.RIGHT_OF);
        lp.setMargins(getDpInDpi(10), 0, 0, 0);
        title.setLayoutParams(lp);
        titleLayout.addView(title);
              

        backButton = new Button(activity);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backButton.setPadding(0, 0, 0, 0);
        backButton.setTextColor(Color.parseColor("#FFFFFF"));
        // Clicks are only forwarded; what back or close means is decided by the listener.
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClickBackButton();
            }

        });
        int backButtonId = getResources().getIdentifier("achievement_back_button", "drawable", packageName);

        backButtonDrawable = getResources().getDrawable(backButtonId);
        
        backButtonId = getResources().getIdentifier("achievement_back_button_pressed", "drawable", packageName);
        backButtonPressedDrawable = getResources().getDrawable(backButtonId);
        
        backButton.setBackgroundDrawable(backButtonDrawable);

        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs and the click listener above still fires; this listener only swaps the background.
        backButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                // The touch listener runs before the button handles this event, so the pressed
                // state read here is the one left by earlier events.
                boolean btnPressed = backButton.isPressed();
                
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        backButton.setBackgroundDrawable(backButtonPressedDrawable);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        backButton.setBackgroundDrawable(backButtonDrawable);
                        break;
                    // Other actions such as MOVE restore the normal drawable once the
                    // button no longer reports itself pressed, for example after the finger slides
                    // off.
                    default:
                        if(!btnPressed)
                        {
                            backButton.setBackgroundDrawable(backButtonDrawable);
                        }
                        break;
                }
                return false;
            }
        });

        // Hidden at start; callers reveal it through getBackButton, and because INVISIBLE is used
        // rather than GONE it keeps its space in the title bar.
        backButton.setVisibility(INVISIBLE);

        rl = new RelativeLayout.LayoutParams(getDpInDpi(40), getDpInDpi(40));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setLayoutParams(rl);
        titleLayout.addView(backButton);

        closeButton = new Button(activity);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setTextColor(Color.parseColor("#FFFFFF"));
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClickCloseButton();
            }

        });
        
        int closeButtonId = getResources().getIdentifier("achievement_close_button", "drawable", packageName);

        closeButtonDrawable = getResources().getDrawable(closeButtonId);
        closeButtonId = getResources().getIdentifier("achievement_close_button_pressed", "drawable", packageName);

        closeButtonPressedDrawable = getResources().getDrawable(closeButtonId);        
        closeButton.setBackgroundDrawable(closeButtonDrawable);
        
        // Mirrors the back button's touch handling, including the default branch that restores the
        // normal drawable once the button stops reporting pressed.
        closeButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                boolean btnPressed = closeButton.isPressed();
                
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        closeButton.setBackgroundDrawable(closeButtonPressedDrawable);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        closeButton.setBackgroundDrawable(closeButtonDrawable);
                        break;
                    default:
                        if(!btnPressed)
                        {
                            closeButton.setBackgroundDrawable(closeButtonDrawable);
                        }
                        break;
                }
                return false;
            }
        });

        rl = new RelativeLayout.LayoutParams(getDpInDpi(40), getDpInDpi(40));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(rl);
        titleLayout.addView(closeButton);

        // Set a webview.
        webView = new WebView(activity);
        
        // JavaScript and DOM storage are enabled for loaded pages; the class-level annotation
        // silences the lint warning for the JavaScript setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // Fills the space under the title bar; the error text, progress bar and error panel use
        // the same title-bar id and stack over the web view in the order they are added.
        RelativeLayout.LayoutParams webviewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webviewLp.addRule(RelativeLayout.BELOW, titleLayout.hashCode());
        webView.setLayoutParams(webviewLp);

        addView(webView);
        
        webViewTextView = new TextView(activity);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textViewParams.setMargins(margin, 0, margin, margin);
        textViewParams.addRule(RelativeLayout.BELOW,  titleLayout.hashCode());
        webViewTextView.setLayoutParams(textViewParams);
        webViewTextView.setGravity(Gravity.CENTER);
       
        resId = getResources().getIdentifier("achievement_error", "string", activity.getPackageName());
        webViewTextView.setText(resId);
        // Starts hidden; callers toggle it through getWebViewTextView.
        webViewTextView.setVisibility(View.INVISIBLE);
        addView(webViewTextView);
        
        // The horizontal style gives a 4 dp strip across the top of the content area, which
        // callers update through getProgressBar.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(4));
        progressBarParams.addRule(RelativeLayout.BELOW, titleLayout.hashCode());
        progressBar.setLayoutParams(progressBarParams);
        addView(progressBar);
        
        errorView = new RelativeLayout(activity);
        
        rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.BELOW, titleLayout.hashCode());
        errorView.setLayoutParams(webviewLp);
        errorView.setBackgroundColor(Color.WHITE);
        
        ImageView imageView = new ImageView(activity);
        // The image gets its own hashCode id so the message text can be placed BELOW it while the
        // image stays centred in the panel.
        imageView.setId(imageView.hashCode());
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageViewParams);
        resId = getResources().getIdentifier("achievement_network_error_character", "drawable", activity.getPackageName());
        imageView.setBackgroundResource(resId);
        
        errorView.addView(imageView);
        
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = 
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, imageView.hashCode());
        layoutParams.setMargins(10, 30, 10, 0);
        textView.setLayoutParams(layoutParams);
        resId = getResources().getIdentifier("achievement_dialog_network_error", "string", activity.getPackageName());
        textView.setText(resId);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        errorView.addView(textView);
        // Hidden until a caller shows it through getErrorView; when visible, its white background
        // covers the web view.
        errorView.setVisibility(View.INVISIBLE);
        addView(errorView);
        
        // Added last so the title bar draws above the sibling views placed under it.
        addView(titleLayout);        
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160, truncated toward zero: 40 dp at 480 dpi
     * gives 120 px, 2 dp at 240 dpi gives 3 px, and 4 dp at 120 dpi gives 3 px.
     */
    private int getDpInDpi(float dp)
    {
        return (int)(dp * (densityDpi / 160f));
    }

    public Button getBackButton()
    {
        return backButton;
    }

    public View getErrorView()
    {
        return errorView;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public WebView getWebView()
    {
        return webView;
    }

    public TextView getWebViewTextView()
    {
        return webViewTextView;
    }

    /**
     * Implemented by the host; the constructor wires back-button clicks to onClickBackButton and
     * close-button clicks to onClickCloseButton, and the listener is first dereferenced only at a
     * click.
     */
    public interface WebViewLayoutListener
    {
        public void onClickBackButton();

        public void onClickCloseButton();
    }
}
