/*
 * Shows a modal dialog that asks the user to retype a random four-digit number before a purchase
 * goes ahead. The constructor stores the purchase details, draws the number into the static
 * authNumber, reads the screen metrics, and then builds either a portrait or a landscape view tree
 * in code. Both builders load their images through loadDrawable, attach a text watcher to the
 * masked input, and send both button clicks to onClick. onClick reads the purchaseReady flag: when
 * set, it starts a charging or buy-confirm task with the stored details; otherwise it clears the
 * input and shows a warning. The builders record the dialog type through LguIAPLib, and the cancel
 * and back paths reset it to None.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.task.BuyConfirmTask;
import com.cynetix.lguiab.manager.task.FeeChargingTask;
import com.cynetix.lguiab.net.DeviceInfo2;

/**
 * Needs a Context that is an Activity, because the constructor casts it to read display metrics.
 * All views are created in code with pixel sizes, and each builder replaces the whole content
 * view.
 */
public final class PayAuthDialog extends Dialog implements View.OnClickListener {
	Context context;
	float scaleFactor = 2;
	/**
	 * The leading slash makes every image path absolute on the classpath, so loadDrawable resolves
	 * it from the root rather than from this class's package.
	 */
	private String resourceDir = "/lguIABres/";
	/**
	 * Pixel size of the dialog box. Whichever builder runs sets it first, and every width, height
	 * and button size in that builder is then derived from it.
	 */
	int dialogWidth, dialogHeight;
	/**
	 * Assigned by the layout builder. onClick compares the clicked view against these references,
	 * so they must be the instances in the current content view.
	 */
	EditText passwordInput;
	Button buyButton, cancelButton;
	/**
	 * Purchase details kept only to be passed, unchanged and in this order, to the task that
	 * onClick starts.
	 */
	private String orderId = null;
	private String productName = null;
	private String productId = null;
	private int payAmount;
	private String userId = null;
	private String phoneNumber = null;
	private String serverUrl = null;

	/**
	 * Filled from DisplayMetrics in the constructor before any builder runs. screenDensity holds
	 * the dpi value, so the comparisons with 160, 200 and 320 test dpi buckets.
	 */
	int screenWidth, screenHeight, screenDensity;
	// set by the text watchers when the typed number matches the auth number
	boolean purchaseReady = false;

	/**
	 * Static, so all instances share it. A new dialog's constructor overwrites it, while a dialog
	 * that is already built keeps the string it captured for its label and watcher.
	 */
	private static int authNumber;

	/**
	 * A boxed Boolean that onClick unboxes. It must not be null by the time the buy button is
	 * pressed in the ready state, or unboxing throws.
	 */
	Boolean feeCharging;
	
	/**
	 * The context must be an Activity because of the cast below; any other Context throws
	 * ClassCastException before a layout is built.
	 */
	public PayAuthDialog(Context context, Boolean fCharging, String orderId, String productName, String productId, int payAmount, String userID, String phoneNumber, String serverURL) {
		super(context);
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Random Auth Number
		authNumber = 0;
		// Each pass overwrites the previous draw, so only the last of the twenty is kept.
		// Math.random() lies in [0,1), so the expression lies in [1000, 10000) and the cast
		// truncates it to 1000–9999. For example, a draw of 0.4237 gives 3813.3 + 1000 = 4813.3,
		// which is stored as 4813. The result always has four digits, matching the input's length
		// limit.
		for (int i = 1; i <= 20; i++) {
			authNumber = (int) (Math.random() * 9000 + 1000);
		}

		// save context and purchase info
		this.context = context;
		this.feeCharging = fCharging;
		this.orderId = orderId;
		this.productName = productName;
		this.productId = productId;
		this.payAmount = payAmount;
		this.userId = userID;
		this.phoneNumber = phoneNumber;
		this.serverUrl = serverURL;
		
		// get device screen size and density
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// These are pixel sizes in the current rotation. Both builders take fixed percentages of
		// them, so the dialog scales with the reported display.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.densityDpi;
		String ss = "screenDensity = " + screenDensity;
		
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getOrientation reports the display rotation as 0 to 3, for 0, 90, 180 and 270 degrees,
		// not a portrait or landscape flag.
		int orientation = display.getOrientation();
		// On API levels 11 to 13, rotations 0 and 2 build portrait and rotations 1 and 3 build
		// landscape; every other API level uses the reverse mapping. For example, rotation 1
		// builds landscape on API 12 but portrait on API 10. Both builders call setContentView,
		// which must come after the requestWindowFeature call above.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13) {
			switch (orientation) {
			case 0:
			case 2:
				buildPortraitLayout();
				break;
				
			case 1:
			case 3:
				buildLandscapeLayout();
				break;
			}
		} else {
			switch (orientation) {
			case 0:
			case 2:
				buildLandscapeLayout();
				break;

			case 1:
			case 3:
				buildPortraitLayout();
				break;
			}
		}
	}

	/**
	 * Builds a FrameLayout holding a background layer and, drawn over it, a vertical column. The
	 * column contains the title and description, the number with its input and an info box, the
	 * two buttons, and a fixed-height footer. Each call reassigns passwordInput and both buttons
	 * and attaches a fresh watcher.
	 */
	private void buildPortraitLayout() {
		// calculate dialog width and height
		dialogWidth = (int) (screenWidth * 0.625);
		// Portrait takes 62.5% of the width and 79% of the height, truncated. For example, a
		// 720×1280 screen gives a 450×1011 dialog.
		dialogHeight = (int) (screenHeight * 0.79);
		
		int marginInput = 0;
		int inputHeight = 0;
		int subFontSize = 0, titleFontSize = 0;
		// Density tiers: 320 dpi and above get margin 20, button height 91 and fonts 14/22, with
		// sub text dropping to 11 when mediumScreen is set or isAnyDensity() is false. 201–319 dpi
		// get 7, 68 and 11/20. At 200 dpi and below every value stays 0 unless the override below
		// applies.
		if (screenDensity >= 320) {
			marginInput = 20;
			inputHeight = 91;
			subFontSize = 14;
			if (DeviceInfo2.mediumScreen || !DeviceInfo2.isAnyDensity())
				subFontSize = 11;
			titleFontSize = 22;
		} else if (screenDensity > 200) {
			marginInput = 7;
			inputHeight = 68;
			subFontSize = 11;
			titleFontSize = 20;
		}
		
		// This runs after the tiers, so it overrides them. At 160 dpi, or whenever isAnyDensity()
		// is false, the box becomes a fixed 460×285 and the button height 52, while marginInput
		// keeps whatever its tier set.
		if ((screenDensity == 160) || (!DeviceInfo2.isAnyDensity())) {
			inputHeight = 52;
			subFontSize = 11;
			titleFontSize = 21;
			
			dialogWidth = 460;
			dialogHeight = 285;
		}

		String widthLog = "width = " + dialogWidth;
		String heightLog = "Height = " + dialogHeight;
		
		// main layout
		LinearLayout mainLayout = new LinearLayout(context);

		// frame layout
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
		// The FrameLayout stacks its children at the same origin, so the contents column draws on
		// top of the nine-patch background layout added first.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(frameLayoutParams);
		mainLayout.addView(frameLayout);

		// background
		Drawable bgDraw = loadDrawable(resourceDir + "popup_bg.9.png");
		LinearLayout bgLayout = new LinearLayout(context);

		// The background is sized exactly to dialogWidth × dialogHeight so the nine-patch
		// stretches over the whole computed box.
		LinearLayout.LayoutParams bgLayoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundDrawable(bgDraw);
		
		frameLayout.addView(bgLayout);

		// main contents layout
		LinearLayout.LayoutParams contentsLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
		LinearLayout contentsLayout = new LinearLayout(context);
		contentsLayout.setLayoutParams(contentsLayoutParams);
		contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		frameLayout.addView(contentsLayout);
		
		LinearLayout titleLayout = new LinearLayout(context);
		// Weighted children of contentsLayout have height 0 and share its height by weight: title
		// area 4, auth area 4, button area 3, after the fixed 35-pixel footer. With dialogHeight
		// 1011, the remaining 976 pixels, minus margins, split roughly 355, 355 and 266.
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 4);
		titleLayoutParams.setMargins(11, 10, 0, 0);
		// This applies only when both conditions hold: 320 dpi and isAnyDensity() false. That case
		// gets a wider title area with smaller margins. Other checks in this builder use OR
		// instead.
		if ((screenDensity == 320) && (!DeviceInfo2.isAnyDensity())) {
			titleLayoutParams = new LinearLayout.LayoutParams(dialogWidth - 11, 0, 4);
			titleLayoutParams.setMargins(6, 5, 0, 0);
		}
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.addView(titleLayout);
		
		// popup title
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 10);
		// valueParams is shared by both spacer layouts. Within titleLayout, the title bar, spacer
		// and description take weights 10, 3 and 8.
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 3);
		if ((screenDensity == 320) && (!DeviceInfo2.isAnyDensity())) {
			titleParams = new LinearLayout.LayoutParams(dialogWidth - 11, 0, 10);
		}
		Drawable titleDraw = loadDrawable(resourceDir + "popup_title.png");
		LinearLayout titleBgLayout = new LinearLayout(context);
		titleBgLayout.setGravity(Gravity.CENTER);
		titleBgLayout.setLayoutParams(titleParams);
		titleBgLayout.setBackgroundDrawable(titleDraw);
		titleLayout.addView(titleBgLayout);
		
		// popup title text
		TextView titleText = new TextView(context);
		titleText.setText("결제 인증");
		titleText.setTextColor(Color.parseColor("#ffffff"));
		titleText.setTextSize(titleFontSize);
		titleBgLayout.addView(titleText);
		
		// space
		LinearLayout spaceLayout = new LinearLayout(context);
		spaceLayout.setLayoutParams(valueParams);
		titleLayout.addView(spaceLayout);
		
		// 설명 문구
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(dialogWidth - 47, 0, 8);
		// A width of dialogWidth-47 plus an 18-pixel left margin insets the description slightly
		// more than the 21-pixel inset used by the other rows.
		descriptionParams.setMargins(18, 0, 0, 0);
		TextView descriptionText = new TextView(context);
		descriptionText.setLayoutParams(descriptionParams);
		descriptionText.setText("U+앱마켓은 유료화 결제 보안을 위해 인증 절차를 거치고 있습니다. 아래의 인증번호를 입력해 주세요.");
		descriptionText.setTextColor(Color.parseColor("#91633f"));
		descriptionText.setTextSize(subFontSize);
		titleLayout.addView(descriptionText);

		LinearLayout authLayout = new LinearLayout(context);
		// The auth area has the same width and left margin as the title area, so both columns line
		// up.
		LinearLayout.LayoutParams authLayoutParams = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 4);
		authLayoutParams.setMargins(11, 0, 0, 0);
		authLayout.setLayoutParams(authLayoutParams);
		authLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.addView(authLayout);
		
		// space
		LinearLayout spaceLayout2 = new LinearLayout(context);
		spaceLayout2.setLayoutParams(valueParams);
		authLayout.addView(spaceLayout2);
		
		// authInputLayout takes 23 of the auth area's 26 weight units; the spacer above takes the
		// other 3.
		LinearLayout.LayoutParams authInputLayoutParams = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 23);
		
		LinearLayout authInputLayout = new LinearLayout(context);
		authInputLayout.setLayoutParams(authInputLayoutParams);
		authInputLayout.setOrientation(LinearLayout.HORIZONTAL);
		authLayout.addView(authInputLayout);
		
		// Horizontal split of the auth row: this text column has weight 6 and the info box weight
		// 5. Both have width 0, so the weights alone set their widths after the 32/12 and 32-pixel
		// margins.
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 6);
		LLParams.setMargins(32, 0, 12, 0);
		LinearLayout layoutText = new LinearLayout(context);
		layoutText.setLayoutParams(LLParams);
		layoutText.setOrientation(LinearLayout.VERTICAL);
		authInputLayout.addView(layoutText);

		// Inside the column, the number row, a spacer and the input take weights 26, 3 and 28.
		LinearLayout.LayoutParams authNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 26);
		Drawable tableDraw = loadDrawable(resourceDir + "table_bg.9.png");
		LinearLayout authNumberLayout = new LinearLayout(context);
		authNumberLayout.setGravity(Gravity.CENTER);
		authNumberLayout.setLayoutParams(authNumberParams);
		authNumberLayout.setBackgroundDrawable(tableDraw);
		layoutText.addView(authNumberLayout);

		// One LayoutParams object serves both the header and the code. Each is width 0 and weight
		// 1, so they split the row equally on either side of the 1-pixel divider.
		LinearLayout.LayoutParams LLPtemp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
		TextView authCodeHeaderText = new TextView(context);
		authCodeHeaderText.setText("인증번호");
		authCodeHeaderText.setGravity(Gravity.CENTER);
		authCodeHeaderText.setLayoutParams(LLPtemp);
		authCodeHeaderText.setTextColor(Color.parseColor("#2c3b65"));
		authNumberLayout.addView(authCodeHeaderText);
		
		LinearLayout lineLayout01 = new LinearLayout(context);
		lineLayout01.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
		lineLayout01.setBackgroundColor(Color.parseColor("#d4d7dd"));
		authNumberLayout.addView(lineLayout01);

		// The label and the watcher receive the same String, so the digits shown are exactly the
		// digits the watcher is given.
		String _authN = String.valueOf(authNumber);
		TextView authCodeText = new TextView(context);
		authCodeText.setText(_authN);
		authCodeText.setGravity(Gravity.CENTER);
		authCodeText.setLayoutParams(LLPtemp);
		authCodeText.setTextColor(Color.parseColor("#2c3b65"));
		authNumberLayout.addView(authCodeText);

		// space
		LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 3);
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setLayoutParams(editLayoutParams);
		layoutText.addView(editLayout);
		
		// input 영역
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 28);
		Drawable inputDraw = loadDrawable(resourceDir + "inputbox.9.png");
		InputFilter[] FilterArray = new InputFilter[1];
		// Limits entry to four characters, the length of every authNumber.
		FilterArray[0] = new InputFilter.LengthFilter(4);
		passwordInput = new EditText(context);
		passwordInput.setLayoutParams(editTextParams);
		passwordInput.setGravity(Gravity.CENTER);
		passwordInput.setBackgroundDrawable(inputDraw);
		// Number input type, so the soft keyboard offers digits.
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput.setSingleLine();
		passwordInput.setFilters(FilterArray);

		// Masks the typed digits as dots, while the expected number stays in plain view in the row
		// above.
		PasswordTransformationMethod ptm = new PasswordTransformationMethod();
		passwordInput.setTransformationMethod(ptm);
		layoutText.addView(passwordInput);

		// The watcher is built with this dialog and the expected digits. Within this class,
		// purchaseReady is only read, and reset to false, in onClick.
		passwordInput.addTextChangedListener(new PinMatchWatcher(this, _authN));

		Drawable infoDraw = loadDrawable(resourceDir + "info_bg.9.png");
		// The info box takes weight 5 of the auth row and has a 32-pixel right margin to match the
		// column's left margin.
		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 5);
		infoLayoutParams.rightMargin = 32;
		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setLayoutParams(infoLayoutParams);
		infoLayout.setGravity(Gravity.CENTER);
		infoLayout.setBackgroundDrawable(infoDraw);
		authInputLayout.addView(infoLayout);

		TextView infoText = new TextView(context);
		infoText.setPadding(7, 0, 0, 0);
		infoText.setGravity(Gravity.CENTER_VERTICAL);
		infoText.setText("U+ 앱마켓 결제 비밀 번호를 설정하면 더욱 안전하게 결제하실 수 있습니다.");
		infoText.setTextColor(Color.parseColor("#91633f"));
		infoText.setTextSize(subFontSize);
		infoLayout.addView(infoText);
		
		// button layout
		LinearLayout.LayoutParams buttonLayout1Params = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 3);
		LinearLayout buttonLayout1 = new LinearLayout(context);
		buttonLayout1.setLayoutParams(buttonLayout1Params);
		buttonLayout1.setOrientation(LinearLayout.VERTICAL);
		// The margins are changed after setLayoutParams but still take effect, because the view
		// holds this same params object and reads it at layout time. When isAnyDensity() is false,
		// a 20-pixel right margin is added.
		buttonLayout1Params.setMargins(11, 0, 0, 0);
		if (!DeviceInfo2.isAnyDensity()) {
			buttonLayout1Params.setMargins(11, 0, 20, 0);
		}
		contentsLayout.addView(buttonLayout1);
		
		// The button area splits 1:5 between a top spacer and the centred button row.
		LinearLayout.LayoutParams buttonSpaceParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
		LinearLayout.LayoutParams buttonSpaceParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 5);
		
		// button space
		LinearLayout buttonSpaceLayout = new LinearLayout(context);
		buttonSpaceLayout.setLayoutParams(buttonSpaceParams1);
		buttonLayout1.addView(buttonSpaceLayout);

		// button layout
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(buttonSpaceParams2);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout1.addView(buttonLayout);
		
		StateListDrawable buy_draw = new StateListDrawable();

		StateListDrawable buttonCancel_draw = new StateListDrawable();

		Drawable menuBtnDrawable = loadDrawable(resourceDir + "menu_btn.9.png");
		Drawable menuBtnPressedDrawable = loadDrawable(resourceDir + "menu_btn_pressed.9.png");
		Drawable menuBtnActiveDrawable = loadDrawable(resourceDir + "menu_btn_active.9.png");
		
		// StateListDrawable picks the first entry whose states all match, so the order decides the
		// image. An unfocused window always shows the normal image, even while pressed. Otherwise,
		// pressed shows the pressed image, then focus shows the active one, and the
		// checked/unchecked pair catches every remaining state.
		buy_draw.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buy_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buy_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buy_draw.addState(new int[] { android.R.attr.state_checked }, menuBtnPressedDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked }, menuBtnDrawable);
		buy_draw.addState(new int[] {}, menuBtnPressedDrawable);
	
		// Each button is (dialogWidth-60)/2 wide. With horizontal margins of 15+10 and 0+15, the
		// row totals dialogWidth-20. For example, a width of 450 gives two 195-pixel buttons: 390
		// + 40 = 430.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((dialogWidth - 60) / 2, inputHeight);
		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams((dialogWidth - 60) / 2, inputHeight);
		buttonParams.setMargins(15, marginInput, 10, 8);
		buttonParams2.setMargins(0, marginInput, 15, 8);
		// This check uses OR, unlike the title check. At 320 dpi, or when isAnyDensity() is false,
		// the top margin is fixed at 10 instead of marginInput.
		if ((screenDensity == 320) || (!DeviceInfo2.isAnyDensity())) {
			buttonParams.setMargins(15, 10, 10, 8);
			buttonParams2.setMargins(0, 10, 15, 8);
		}

		buyButton = new Button(context);
		buyButton.setLayoutParams(buttonParams);
		buyButton.setBackgroundDrawable(buy_draw);
		buyButton.setGravity(Gravity.CENTER);
		buyButton.setText("구매");
		buyButton.setTextSize(18.7F);

		// ColorStateList also takes the first match: pressed gives white text, and the empty set
		// matches every other state and gives dark blue.
		int[][] buttonTextState = { { android.R.attr.state_pressed }, {} };
		int[] buttonTextColor = { (Color.parseColor("#ffffff")), (Color.parseColor("#2c3b65")) };
		ColorStateList buttonTextColorList = new ColorStateList(buttonTextState, buttonTextColor);
		buyButton.setTextColor(buttonTextColorList);

		buttonLayout.addView(buyButton);
		
		// Same entries in the same order as the buy button's list, built as a separate
		// StateListDrawable for the cancel button; the three source images are shared.
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked }, menuBtnPressedDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked }, menuBtnDrawable);
		buttonCancel_draw.addState(new int[] {}, menuBtnPressedDrawable);

		cancelButton = new Button(context);
		cancelButton.setLayoutParams(buttonParams2);
		cancelButton.setBackgroundDrawable(buttonCancel_draw);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText("취소");
		cancelButton.setTextSize(18.7F);
		
		ColorStateList buttonTextColorList1 = new ColorStateList(buttonTextState, buttonTextColor);
		cancelButton.setTextColor(buttonTextColorList1);

		buttonLayout.addView(cancelButton);
		
		// footer layout
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth - 20, 35);
		// The footer is a fixed 35-pixel strip, dialogWidth-20 wide and centred by 10-pixel
		// margins. At 320 dpi with isAnyDensity() false, it shrinks to 23 pixels and loses its
		// right margin.
		layoutParams.setMargins(10, 0, 10, 0);
		if ((screenDensity == 320) && (!DeviceInfo2.isAnyDensity())) {
			layoutParams = new LinearLayout.LayoutParams(dialogWidth - 20, 23);
			layoutParams.setMargins(10, 0, 0, 0);
		}
		
		LinearLayout buttonBgLayout = new LinearLayout(context);
		buttonBgLayout.setLayoutParams(layoutParams);
		buttonBgLayout.setGravity(Gravity.CENTER);
		buttonBgLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentsLayout.addView(buttonBgLayout);

		Drawable copyLeftBgDraw = loadDrawable(resourceDir + "lguplus_logo.png");

		// ParamsLL is shared by the spacer, the logo holder and, briefly, the footer text. This
		// gives three weight-1 columns: an empty left column, the logo in the middle, and
		// right-aligned text.
		LinearLayout.LayoutParams ParamsLL = new LinearLayout.LayoutParams(0, 35, 1);
		LinearLayout copyLeftBgLayout = new LinearLayout(context);
		copyLeftBgLayout.setLayoutParams(ParamsLL);

		buttonBgLayout.addView(copyLeftBgLayout);
		
		LinearLayout copyRightBgLayout = new LinearLayout(context);
		copyRightBgLayout.setLayoutParams(ParamsLL);

		buttonBgLayout.addView(copyRightBgLayout);

		ImageView copyLeftBgImage = new ImageView(context);
		copyLeftBgImage.setImageDrawable(copyLeftBgDraw);
		// The logo fills its holder through width 0 and weight 1 inside it.
		copyLeftBgImage.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
		copyRightBgLayout.addView(copyLeftBgImage);
		
		TextView copyRightBgText = new TextView(context);
		copyRightBgText.setLayoutParams(ParamsLL);
		copyRightBgText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// highDensity forces 7sp footer text; otherwise the footer follows subFontSize.
		if (DeviceInfo2.highDensity) {
			copyRightBgText.setTextSize(7);
		} else {
			copyRightBgText.setTextSize(subFontSize);
		}

		// The text gets its own params object with the same values, replacing the shared ParamsLL
		// assigned above.
		copyRightBgText.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
		copyRightBgText.setText(Defines.FOOTER_TEXT);
		buttonBgLayout.addView(copyRightBgText);
		
		// Replaces any earlier content, so only the views built by this call are shown. The
		// listeners are attached afterwards to the newly created buttons.
		setContentView(mainLayout);
		
		buyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Records the dialog type through LguIAPLib; the cancel button and the back key set it
		// back to None.
		LguIAPLib.setDialogType("PayAuth");
	}

	/**
	 * Build Landscape Layout
	 */
	@SuppressWarnings("deprecation")
	private void buildLandscapeLayout() {
		// width, height calculate
		dialogWidth = (int) (screenWidth * 0.83);
		// Landscape takes 83% of the width and 62.5% of the height. For example, a 1280×720 screen
		// gives a 1062×450 dialog. It builds the same controls as the portrait builder, but as one
		// column: title, description and number on top, then input, info text and buttons, then
		// the footer.
		dialogHeight = (int) (screenHeight * 0.625);
		
		int marginInput = 0;
		int inputHeight = 0;
		int subFontSize = 0, titleFontSize = 0;
		if (screenDensity >= 320) {
			marginInput = 20;
			inputHeight = 91;
			subFontSize = 14;
			if (DeviceInfo2.mediumScreen || !DeviceInfo2.isAnyDensity())
				subFontSize = 11;
			titleFontSize = 22;				
		} else if (screenDensity > 200) {
			marginInput = 7;
			inputHeight = 68;
			subFontSize = 11;
			titleFontSize = 20;				
		}
		
		// Same fixed override as in portrait, but with a 296×384 box and sub text size 10 instead
		// of 11.
		if ((screenDensity == 160) || (!DeviceInfo2.isAnyDensity())) {
			inputHeight = 52;
			subFontSize = 10;
			titleFontSize = 21;
			
			dialogWidth = 296;
			dialogHeight = 384;
		}
		
		// main layout
		LinearLayout mainLayout = new LinearLayout(context);

		// frame layout
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Here the frame wraps its content height, whereas portrait fixes it at dialogHeight; the
		// background and contents layouts below are still sized to dialogHeight.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(frameLayoutParams);
		mainLayout.addView(frameLayout);
		
		// background
		Drawable bgDraw = loadDrawable(resourceDir + "popup_bg.9.png");

		LinearLayout bgLayout = new LinearLayout(context);
		LinearLayout.LayoutParams bgLayoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundDrawable(bgDraw);
		frameLayout.addView(bgLayout);
		
		// main contents layout
		LinearLayout.LayoutParams contentsLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
		LinearLayout contentsLayout = new LinearLayout(context);
		contentsLayout.setLayoutParams(contentsLayoutParams);
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		frameLayout.addView(contentsLayout);
		
		// title layout
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(dialogWidth, 0, 5);
		// contentsLayout gives titleLayout weight 5 and authLayout weight 6 of the height left
		// after the fixed footer.
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.addView(titleLayout);
		
		// popup title
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(dialogWidth - 21, 0, 1);
		// Inside titleLayout, the title bar, description box and number row each take weight 1. As
		// in portrait, the narrower inset is used only for 320 dpi with isAnyDensity() false.
		titleParams.setMargins(11, 10, 0, 0);
		if ((screenDensity == 320) && (!DeviceInfo2.isAnyDensity())) {
			titleParams = new LinearLayout.LayoutParams(dialogWidth - 11, 0, 1);
			titleParams.setMargins(6, 5, 0, 0);
		}
		Drawable titleDraw = loadDrawable(resourceDir + "popup_title.png");
		LinearLayout titleBgLayout = new LinearLayout(context);
		titleBgLayout.setLayoutParams(titleParams);
		titleBgLayout.setGravity(Gravity.CENTER);
		titleBgLayout.setBackgroundDrawable(titleDraw);
		titleLayout.addView(titleBgLayout);
		
		// popup title text
		TextView titleText = new TextView(context);
		titleText.setText("결제 인증");
		titleText.setTextColor(Color.parseColor("#ffffff"));
		titleText.setTextSize(titleFontSize);
		titleBgLayout.addView(titleText);
		
		// description
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(dialogWidth - 60, 0, 1);
		// descriptionParams is reused by the auth number row, so both rows get the same width,
		// weight and 30/14 margins.
		descriptionParams.setMargins(30, 14, 0, 0);
		LinearLayout descriptionLayout = new LinearLayout(context);
		descriptionLayout.setLayoutParams(descriptionParams);
		descriptionLayout.setGravity(Gravity.CENTER);
		titleLayout.addView(descriptionLayout);
		
		TextView descriptionText = new TextView(context);
		descriptionText.setText("U+앱마켓은 유료화 결제 보안을 위해 인증 절차를 거치고 있습니다. 아래의 인증번호를 입력해 주세요.");
		descriptionText.setTextColor(Color.parseColor("#91633f"));
		descriptionText.setTextSize(subFontSize);
		descriptionLayout.addView(descriptionText);
		
		// auth number
		Drawable tableDraw = loadDrawable(resourceDir + "table_bg.9.png");
		LinearLayout authNumberLayout = new LinearLayout(context);
		authNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
		authNumberLayout.setGravity(Gravity.CENTER);
		authNumberLayout.setLayoutParams(descriptionParams);
		authNumberLayout.setBackgroundDrawable(tableDraw);
		titleLayout.addView(authNumberLayout);
		
		TextView authCodeHeaderText = new TextView(context);
		authCodeHeaderText.setText("인증번호");
		authCodeHeaderText.setGravity(Gravity.CENTER);
		// Each half is (dialogWidth-61)/2 wide. With the 1-pixel divider, this fills
		// dialogWidth-60 exactly only when dialogWidth-61 is even. For example, 1062 gives 500 + 1
		// + 500 = 1001 against a 1002-pixel row.
		authCodeHeaderText.setWidth((dialogWidth - 61) / 2);
		authCodeHeaderText.setTextColor(Color.parseColor("#2c3b65"));
		authNumberLayout.addView(authCodeHeaderText);
		
		LinearLayout lineLayout01 = new LinearLayout(context);
		lineLayout01.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
		lineLayout01.setBackgroundColor(Color.parseColor("#d4d7dd"));
		authNumberLayout.addView(lineLayout01);

		// The label and the watcher share this String, as in the portrait layout.
		String _authN = String.valueOf(authNumber);
		TextView authCodeText = new TextView(context);
		authCodeText.setText(_authN);
		authCodeText.setGravity(Gravity.CENTER);
		authCodeText.setWidth((dialogWidth - 61) / 2);
		authCodeText.setTextColor(Color.parseColor("#2c3b65"));
		authNumberLayout.addView(authCodeText);
		
		// input, info and button area
		LinearLayout.LayoutParams authLayoutParams = new LinearLayout.LayoutParams(dialogWidth, 0, 6);
		LinearLayout authLayout = new LinearLayout(context);
		authLayout.setLayoutParams(authLayoutParams);
		authLayout.setGravity(Gravity.CENTER);
		authLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.addView(authLayout);
		
		// password input
		LinearLayout.LayoutParams passwordTextParams = new LinearLayout.LayoutParams(dialogWidth - 75, 0, 16);
		// authLayout shares its height among the input, the info text and the button row by
		// weights 16, 15 and 20.
		passwordTextParams.setMargins(0, 5, 0, 0);
		Drawable inputDraw = loadDrawable(resourceDir + "inputbox.9.png");
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);

		passwordInput = new EditText(context);
		passwordInput.setLayoutParams(passwordTextParams);
		passwordInput.setGravity(Gravity.CENTER);
		passwordInput.setBackgroundDrawable(inputDraw);
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput.setSingleLine();
		passwordInput.setFilters(FilterArray);

		PasswordTransformationMethod ptm = new PasswordTransformationMethod();
		passwordInput.setTransformationMethod(ptm);

		authLayout.addView(passwordInput);

		// Landscape attaches PinMatchWatcherAlt instead of PinMatchWatcher, again with this dialog
		// and the expected digits.
		passwordInput.addTextChangedListener(new PinMatchWatcherAlt(this, _authN));

		LinearLayout.LayoutParams authTextParams = new LinearLayout.LayoutParams(dialogWidth - 60, 0, 15);
		authTextParams.setMargins(0, 15, 0, 0);
		Drawable passwordDraw = loadDrawable(resourceDir + "info_bg.9.png");
		TextView passwordText = new TextView(context);
		passwordText.setLayoutParams(authTextParams);
		passwordText.setBackgroundDrawable(passwordDraw);
		passwordText.setGravity(Gravity.CENTER_VERTICAL);
		passwordText.setPadding(10, 0, 0, 0);
		passwordText.setText("U+ 앱마켓 결제 비밀번호를 설정하면 더욱 안전하게 결제하실 수 있습니다.");
		passwordText.setTextColor(Color.parseColor("#91633f"));
		passwordText.setTextSize(subFontSize);
		authLayout.addView(passwordText);

		// The buttons sit in a row with its own background image, dialogWidth-22 wide.
		LinearLayout.LayoutParams buttonBgParams = new LinearLayout.LayoutParams(dialogWidth - 22, 0, 20);
		buttonBgParams.setMargins(0, 15, 0, 0);
		Drawable buttonBgDraw = loadDrawable(resourceDir + "popup_btn_bg.png");
		LinearLayout buttonBgLayout = new LinearLayout(context);
		buttonBgLayout.setLayoutParams(buttonBgParams);
		buttonBgLayout.setBackgroundDrawable(buttonBgDraw);
		authLayout.addView(buttonBgLayout);
		
		StateListDrawable buy_draw = new StateListDrawable();
		StateListDrawable buttonCancel_draw = new StateListDrawable();
		Drawable menuBtnDrawable = loadDrawable(resourceDir + "menu_btn.9.png");
		Drawable menuBtnPressedDrawable = loadDrawable(resourceDir + "menu_btn_pressed.9.png");
		Drawable menuBtnActiveDrawable = loadDrawable(resourceDir + "menu_btn_active.9.png");
		// Same first-match ordering as the portrait lists: unfocused window, then pressed, then
		// focused, then checked or unchecked.
		buy_draw.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buy_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buy_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buy_draw.addState(new int[] { android.R.attr.state_checked }, menuBtnPressedDrawable);
		buy_draw.addState(new int[] { -android.R.attr.state_checked }, menuBtnDrawable);
		buy_draw.addState(new int[] {}, menuBtnPressedDrawable);

		// For example, a width of 1062 gives two 501-pixel buttons; 1002 + 40 = 1042, which is
		// dialogWidth-20.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((dialogWidth - 60) / 2, inputHeight);
		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams((dialogWidth - 60) / 2, inputHeight);
		buttonParams.setMargins(15, marginInput, 10, 8);
		buttonParams2.setMargins(0, marginInput, 15, 8);
		if ((screenDensity == 320) || (!DeviceInfo2.isAnyDensity())) {
			buttonParams.setMargins(15, 10, 10, 8);
			buttonParams2.setMargins(0, 10, 15, 8);
		}

		buyButton = new Button(context);
		buyButton.setLayoutParams(buttonParams);
		buyButton.setBackgroundDrawable(buy_draw);
		buyButton.setGravity(Gravity.CENTER);
		buyButton.setText("구매");
		buyButton.setTextSize(18.7F);

		int[][] buttonTextState = { { android.R.attr.state_pressed }, {} };
		int[] buttonTextColor = { (Color.parseColor("#ffffff")), (Color.parseColor("#2c3b65")) };
		ColorStateList buttonTextColorList = new ColorStateList(buttonTextState, buttonTextColor);
		buyButton.setTextColor(buttonTextColorList);

		buttonBgLayout.addView(buyButton);
		
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, menuBtnDrawable);
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, menuBtnPressedDrawable);
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, menuBtnActiveDrawable);
		buttonCancel_draw.addState(new int[] { android.R.attr.state_checked }, menuBtnPressedDrawable);
		buttonCancel_draw.addState(new int[] { -android.R.attr.state_checked }, menuBtnDrawable);
		buttonCancel_draw.addState(new int[] {}, menuBtnPressedDrawable);

		cancelButton = new Button(context);
		cancelButton.setLayoutParams(buttonParams2);
		cancelButton.setBackgroundDrawable(buttonCancel_draw);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText("취소");
		cancelButton.setTextSize(18.7F);

		ColorStateList buttonTextColorList1 = new ColorStateList(buttonTextState, buttonTextColor);
		cancelButton.setTextColor(buttonTextColorList1);

		buttonBgLayout.addView(cancelButton);
		
		// footer layout
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth - 20, 35);
		layoutParams.setMargins(10, 0, 10, 0);
		// Unlike portrait, any device with isAnyDensity() false shrinks the footer to 23 pixels,
		// whatever its dpi.
		if ((!DeviceInfo2.isAnyDensity())) {
			layoutParams = new LinearLayout.LayoutParams(dialogWidth - 20, 23);
			layoutParams.setMargins(10, 0, 0, 0);
		}
		
		LinearLayout copyBgLayout = new LinearLayout(context);
		copyBgLayout.setLayoutParams(layoutParams);
		copyBgLayout.setGravity(Gravity.CENTER);
		copyBgLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentsLayout.addView(copyBgLayout);

		Drawable copyLeftBgDraw = loadDrawable(resourceDir + "lguplus_logo.png");

		// Three weight-1 columns again: an empty spacer, the logo in the middle, and right-aligned
		// footer text.
		LinearLayout.LayoutParams ParamsLL = new LinearLayout.LayoutParams(0, 35, 1);
		LinearLayout copyLeftBgLayout = new LinearLayout(context);
		copyLeftBgLayout.setLayoutParams(ParamsLL);

		copyBgLayout.addView(copyLeftBgLayout);
		
		LinearLayout copyRightBgLayout = new LinearLayout(context);
		copyRightBgLayout.setLayoutParams(ParamsLL);

		copyBgLayout.addView(copyRightBgLayout);

		ImageView copyLeftBgImage = new ImageView(context);
		copyLeftBgImage.setImageDrawable(copyLeftBgDraw);
		copyLeftBgImage.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
		copyRightBgLayout.addView(copyLeftBgImage);
		
		TextView copyRightBgText = new TextView(context);
		copyRightBgText.setLayoutParams(ParamsLL);
		copyRightBgText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		if (DeviceInfo2.highDensity) {
			copyRightBgText.setTextSize(7);
		} else {
			copyRightBgText.setTextSize(subFontSize);
		}

		copyRightBgText.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
		copyRightBgText.setText(Defines.FOOTER_TEXT);
		copyBgLayout.addView(copyRightBgText);

		// Replaces the content view; the listeners are then attached to these new buttons.
		setContentView(mainLayout);
		
		buyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		LguIAPLib.setDialogType("PayAuth");
	}

	/**
	 * Loads a drawable from a bundled resource path and closes the stream afterwards. The other LG U+
	 * dialogs load their images through it too.
	 */
	static Drawable loadDrawable(String path) {
		// The path resolves against the classpath root. The null check in finally covers a path
		// that is not found, in which case there is no stream to close.
		InputStream is = PayAuthDialog.class.getResourceAsStream(path);
		try {
			return Drawable.createFromStream(is, null);
		} finally {
			if (is != null) {
				try {
					// A failure while closing is swallowed, so it can't replace the decoded
					// drawable or an exception thrown by decoding.
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public final void onClick(View view) {
		// Buttons are matched by reference, so the fields must point at the buttons of the layout
		// currently shown.
		if (view == buyButton) {
			// 구매인증 버튼 설정
			if (this.purchaseReady) {
				// Dismissed before the library check, so a ready click always closes the dialog.
				// purchaseReady is cleared only when a task is started, and stays true if
				// isAvailableLibState() returns false.
				dismiss();
				if (LguIAPLib.isAvailableLibState()) {
					// feeCharging chooses between the two tasks, which receive the same eight
					// purchase values in the same order.
					if (feeCharging) {
						FeeChargingTask fcTask = new FeeChargingTask(context, orderId, productName, productId, payAmount, userId, phoneNumber, serverUrl);
						fcTask.execute("");
					} else {
						BuyConfirmTask bcTask = new BuyConfirmTask(context, orderId, productName, productId, payAmount, userId, phoneNumber, serverUrl);
						bcTask.execute("");
					}
					this.purchaseReady = false;
				}
			} else {
				// Not ready: the input is cleared and a short toast asks for the number again; the
				// dialog stays open.
				passwordInput.setText("");
				Toast.makeText(context, "인증번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
			}
		} else if (view == cancelButton) {
			// 구매인증 취소버튼 설정
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
			// This runs after the client listener has been told of the cancel. The dialog is then
			// dismissed, and the dialog type is reset to None last.
			LguIAPLib.DissmissPurchaseDlg();
			dismiss();

			LguIAPLib.setDialogType("None");
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the dialog, resets the dialog type and then notifies the
		// listener. This differs from the cancel button: the order is different and
		// DissmissPurchaseDlg is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			LguIAPLib.setDialogType("None");
			
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
		}
		// Returns true for every key, so the dialog consumes all key presses, not only back, and
		// none reach the default Dialog handling.
		return true;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Always returns false, so touches that no child handled are not consumed, and the default
		// Dialog behaviour of cancelling on an outside touch never runs.
		return false;
	}
}
