/*
 * Builds a dialog body in code: a one-dp shadow strip, a centred message text and a row of two
 * equal-width buttons. The message and buttons are exposed through getters so DialogUtility can
 * fill them in. The Activity constructor does all the work. It reads the screen density first,
 * because every size goes through getDpInDpi, and it reads the package name, because every
 * drawable is looked up by name in that package. Each button swaps between a normal and a pressed
 * drawable from its own touch listener. The Context constructor builds none of this, so the
 * getters return null for a layout made that way.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogLayout extends LinearLayout {

	/**
	 * This is the package whose resources getIdentifier searches for the banner_dialog drawables.
	 */
	private String packageName;
	
	/**
	 * Screen density in dots per inch, read once in the Activity constructor. getDpInDpi scales
	 * every size by it.
	 */
	private int densityDpi;
	
	private LinearLayout dialogRootLayout;
	
	private TextView dialogTitleTextView;
	
	private View dialogView;
	
	private int dialogViewDrawableId;
	
	private Drawable dialogViewDrawable;
	
	private TextView dialogMessageTextView;
	
	private LinearLayout dialogButtonLayout;
	
	Button dialogPositiveButton;
	
	private int dialogPositiveButtonDrawableId;
	
	/**
	 * Each button's normal and pressed drawables are loaded once here and reused on every touch
	 * event.
	 */
	Drawable dialogPositiveButtonDrawable;
	
	private int dialogPositiveButtonPressedDrawableId;
	
	Drawable dialogPositiveButtonPressedDrawable;
	
	Button dialogNegativeButton;
	
	private int dialogNegativeButtonDrawableId;
	
	Drawable dialogNegativeButtonDrawable;
	
	private int dialogNegativeButtonPressedDrawableId;
	
	Drawable dialogNegativeButtonPressedDrawable;
	
	public DialogLayout(Context context) {
		super(context);
	}
	
	public DialogLayout(Activity activity) {
		super(activity);
		
		// Density must be read before the first getDpInDpi call below. The field starts at 0, so
		// reading it later would make every size 0 px.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.densityDpi = metrics.densityDpi;
		this.packageName = activity.getPackageName();
		this.dialogRootLayout = new LinearLayout(activity);
		
		dialogRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogRootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		dialogRootLayout.setBackgroundColor(Color.WHITE);
		dialogRootLayout.setOrientation(LinearLayout.VERTICAL);
		
		dialogView = new View(activity);
		dialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDpInDpi(1F)));
		
		// getIdentifier returns 0 when no drawable of this name exists in the package, and
		// getDrawable then throws Resources.NotFoundException. The app must therefore ship all
		// five banner_dialog drawables looked up here.
		dialogViewDrawableId = getResources().getIdentifier("banner_dialog_shadow", "drawable", packageName);
		dialogViewDrawable = getResources().getDrawable(dialogViewDrawableId);
		dialogView.setBackgroundDrawable(dialogViewDrawable);
		
		dialogMessageTextView = new TextView(activity);
		// The view's identity hash code serves as its id, so the message view and both buttons get
		// ids without any resource declaration.
		dialogMessageTextView.setId(dialogMessageTextView.hashCode());
		
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.topMargin = getDpInDpi(15F);
		
		dialogMessageTextView.setLayoutParams(textViewLayoutParams);
		dialogMessageTextView.setGravity(Gravity.CENTER);
		dialogMessageTextView.setPadding(getDpInDpi(5F), getDpInDpi(10F), getDpInDpi(5F), getDpInDpi(10F));
		dialogMessageTextView.setTextColor(Color.parseColor("#867f7c"));
		
		dialogMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
		
		dialogButtonLayout = new LinearLayout(activity);
		// The row is 65 dp tall with a weight sum of 2. Each button has width 0 and weight 1, so
		// each takes half the row minus its 10 dp side margins.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDpInDpi(65F));
		dialogButtonLayout.setWeightSum(2F);
		dialogButtonLayout.setLayoutParams(buttonLayoutParams);
		
		// This button is added to the row before the positive one, so it comes first, on the left
		// in a left-to-right layout.
		dialogNegativeButton = new Button(activity);
		dialogNegativeButton.setId(dialogNegativeButton.hashCode());
		LinearLayout.LayoutParams negativeButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F);
		negativeButtonLayoutParams.setMargins(getDpInDpi(10F), getDpInDpi(10F), getDpInDpi(10F), getDpInDpi(20F));
		dialogNegativeButton.setLayoutParams(negativeButtonLayoutParams);
		
		dialogNegativeButtonDrawableId = activity.getResources().getIdentifier("banner_dialog_no", "drawable", packageName);
		dialogNegativeButtonDrawable = activity.getResources().getDrawable(dialogNegativeButtonDrawableId);
		
		dialogNegativeButtonPressedDrawableId = activity.getResources().getIdentifier("banner_dialog_no_pressed", "drawable", packageName);
		dialogNegativeButtonPressedDrawable = activity.getResources().getDrawable(dialogNegativeButtonPressedDrawableId);
		dialogNegativeButton.setPadding(0, getDpInDpi(5F), 0, getDpInDpi(5F));
		
		dialogNegativeButton.setText("Button");
		dialogNegativeButton.setTextColor(Color.WHITE);
		dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
		dialogNegativeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				boolean isPressed = dialogNegativeButton.isPressed();
				
				// Down shows the pressed drawable, and up or cancel restores the normal one.
				if(action == MotionEvent.ACTION_DOWN) {
					dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonPressedDrawable);
				} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
				} else {
					// For other actions, such as a move, the normal drawable comes back once the
					// button is no longer pressed, for example when the finger slides off it.
					// While the button stays pressed, the pressed drawable is kept.
					if(!isPressed) {
						dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
					}
				}
				// Returning false leaves the event unconsumed. The button still runs its own
				// handling, so the click listener set by DialogUtility fires.
				return false;
			}
		});
		
		dialogPositiveButton = new Button(activity);
		dialogPositiveButton.setId(dialogPositiveButton.hashCode());
		LinearLayout.LayoutParams positiveButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F);
		positiveButtonLayoutParams.setMargins(getDpInDpi(10F), getDpInDpi(10F), getDpInDpi(10F), getDpInDpi(20F));
		dialogPositiveButton.setLayoutParams(positiveButtonLayoutParams);
		
		dialogPositiveButtonDrawableId = activity.getResources().getIdentifier("banner_dialog_yes", "drawable", packageName);
		dialogPositiveButtonDrawable = activity.getResources().getDrawable(dialogPositiveButtonDrawableId);
		
		dialogPositiveButtonPressedDrawableId = activity.getResources().getIdentifier("banner_dialog_yes_pressed", "drawable", packageName);
		dialogPositiveButtonPressedDrawable = activity.getResources().getDrawable(dialogPositiveButtonPressedDrawableId);
		dialogPositiveButton.setPadding(0, getDpInDpi(5F), 0, getDpInDpi(5F));
		
		dialogPositiveButton.setText("Button");
		dialogPositiveButton.setTextColor(Color.WHITE);
		dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
		dialogPositiveButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				boolean isPressed = dialogPositiveButton.isPressed();
				// Same state switching as the negative button, using the yes drawables.
				if(action == MotionEvent.ACTION_DOWN) {
					dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonPressedDrawable);
				} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
				} else {
					if(!isPressed) {
						dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
					}
				}
				return false;
			}
		});
		// Order from top to bottom: shadow strip, then message, then button row. The root is the
		// only child of this layout.
		dialogRootLayout.addView(dialogView);
		dialogRootLayout.addView(dialogMessageTextView);
		dialogButtonLayout.addView(dialogNegativeButton);
		dialogButtonLayout.addView(dialogPositiveButton);
		dialogRootLayout.addView(dialogButtonLayout);
		this.addView(dialogRootLayout);
	}

	private int getDpInDpi(float dp) {
		// Converts dp to pixels as dp × densityDpi / 160, truncated toward zero. At 480 dpi, 15 dp
		// gives 45 px. At 120 dpi, 1 dp gives 0.75, which becomes 0, so the shadow strip has no
		// height there.
		int result = (int)(dp * (densityDpi / 160F));
		return result;
	}
	
	public TextView getTitleTextView() {
		return dialogTitleTextView;
	}
	
	public TextView getMessageTextView() {
		return dialogMessageTextView;
	}
	
	public Button getNegativeButton() {
		return dialogNegativeButton;
	}
	
	public Button getPositiveButton() {
		return dialogPositiveButton;
	}
}
