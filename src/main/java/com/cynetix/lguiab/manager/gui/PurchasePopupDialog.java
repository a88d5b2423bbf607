/*
 * Builds the in-app purchase popups in code, with no XML layouts: a one-button notice, a
 * two-button purchase confirmation and a payment-password prompt of up to four digits, each made
 * by one of the three constructors. Each constructor picks a set of pixel sizes from the
 * DeviceInfo2 screen flags (the two-button form also checks the display rotation), stacks a
 * background image under a vertical content column inside a FrameLayout, and wires its own buttons
 * to the shared onClick. onClick tells the buttons apart by identity and reports back through
 * LguIAPLib by setting its dialog type, calling the client listener or starting a purchase task.
 * The dialog-type and flow-type strings kept in LguIAPLib are the state shared with the rest of
 * the library. The password constructor's static fields hold the product data that the OK button
 * passes on later.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.task.BuyConfirmTask;
import com.cynetix.lguiab.manager.task.FeeChargingTask;
import com.cynetix.lguiab.net.DeviceInfo2;

/**
 * A Dialog whose window has no title bar. The content is a FrameLayout in which a background
 * LinearLayout and the content column overlap, so the popup image is drawn behind the title,
 * message, buttons and footer. The class implements both click interfaces, but only the View
 * variant does any work.
 */
public final class PurchasePopupDialog extends Dialog implements DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Divisor for the font sizes on medium and high-density screens. For example, 34.0f / 2.0f
	 * gives a title size of 17, and 30.0f / 2.0f gives a message size of 15 after the int cast.
	 */
	float scale = 2.0f;
	/**
	 * Caller data kept by every constructor. Only the password dialog's OK path forwards it, to
	 * the fee-charging or buy-confirm task.
	 */
	private String extraData = null; 

	/**
	 * The progress dialog from showProgress is static, so at most one is tracked at a time across
	 * the whole process. A new call replaces the older dialog.
	 */
	private static Dialog currentDialog = null;
	/**
	 * Prefix for every asset path passed to PayAuthDialog.loadDrawable, for example
	 * "/lguIABres/popup_bg.9.png".
	 */
	private String resourceDir = "/lguIABres/";
	/**
	 * Assigned by the two-button and password constructors. The one-button constructor builds its
	 * views from its parameter and leaves this field null. The password path's toast and tasks
	 * read it.
	 */
	Context context;

	/**
	 * Only the password constructor creates this field. onClick reads its text when OK is pressed.
	 */
	EditText passwordField = null;
	/**
	 * Each constructor creates only its own buttons, and the others stay null. Because onClick
	 * compares the clicked view by identity and that view is never null, a null field never
	 * matches.
	 */
	Button okButton;
	Button cancelButton = null;
	Button closeButton, purchaseButton, confirmButton;
	/**
	 * The password-dialog data are static, so every instance shares them. The latest password
	 * dialog built overwrites the values, and onClick reads them when OK is pressed.
	 */
	private static String serviceKey = null;
	private static int productType = 0;

	private static String password = null;
	private static String productCode;
	private static String productName;
	private static String productPrice;
	private static String userKey;

	/**
	 * Set from the finalVerDown argument. On purchase it selects
	 * LguIAPLib.purchaseProcess(true/false), and on a correct password it selects FeeChargingTask
	 * over BuyConfirmTask.
	 */
	boolean finalVersion = false;
	/**
	 * True only when the two-button dialog was built while LguIAPLib's dialog type was
	 * "FinalVersionDownDlg". It switches the purchase and close buttons to the download flow.
	 */
	boolean finalVersionDown = false;
	
	/**
	 * Cleared when DeviceInfo2.isAnyDensity() is false. Together with xheigh, it selects the
	 * slightly wider widths and tighter margins in the size tables.
	 */
	boolean fitsLayout = true;

	/**
	 * Shows a non-cancelable ProgressDialog and records it in currentDialog, so dismissCurrent can
	 * close it later from anywhere.
	 */
	public static void showProgress(Context context, String title, String message) {

		// Marks the library state before the dialog appears, so key handlers and other code that
		// check the dialog type see "ProgressDlg".
		LguIAPLib.setDialogType("ProgressDlg");

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Closes any progress dialog still showing before replacing the reference, so an earlier
		// one is not left on screen with no way to close it.
		if (currentDialog != null)
			currentDialog.dismiss();
		currentDialog = ProgressDialog.show(context, title, message, false);

		currentDialog.show();
	}

	/**
	 * Dismisses the tracked progress dialog, if there is one, and always resets LguIAPLib's dialog
	 * type to "None", even when no dialog was ever shown.
	 */
	public static void dismissCurrent() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		LguIAPLib.setDialogType("None");
	}

	/** 확인 버튼 1개 팝업 */
	public PurchasePopupDialog(Context context, String title, String message, String extraData) {
		super(context);
		// Dialog requires window features to be requested before setContentView, so this call
		// comes before the layout is built at the end of the constructor.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.extraData = extraData;
		// 디바이스별 가로, 세로 픽셀수 구함 
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		String screenInfo = "deviceWidth: "+ dm.widthPixels + "deviceHeight: " + dm.heightPixels;

		boolean small, medi, heigh, xheigh;
		// tw: 제목/본문 너비, uh: 제목 높이, tl: 제목 글자크기, bh: 버튼 높이, ch: 본문 높이,
		// tr: 본문 글자크기, bw/bbh: 버튼 영역 크기, pb: 본문 하단 패딩, fw/fh: 하단 영역 크기
		int width, height, tw, uh, tl, bh, ch, tr, bw, bbh, pb, fw, fh;
		
		// The flags start false and are raised one by one from DeviceInfo2. More than one can be
		// true, and the if/else chain below then picks the first match: small, then medium, then
		// high density, then the default sizes.
		small = medi = heigh = xheigh = false;
		
		if( DeviceInfo2.smallScreen ) 
			small = true;
		if( DeviceInfo2.mediumScreen ) 
			medi = true;
		if( DeviceInfo2.highDensity ) 
			heigh = true;
		// A device that does not support any density is forced into the small layout, whatever its
		// other flags say. For example, mediumScreen true with isAnyDensity false still takes the
		// 296-pixel-wide branch.
		if( !DeviceInfo2.isAnyDensity() ) {
			fitsLayout = false;
			if( DeviceInfo2.extraHighDensity )
				xheigh = true;
			small = true;
		}
		
		// Pixel sizes for the small layout. The title width (276) and button width (275) leave
		// about 10 pixels each side inside the 296-pixel popup.
		if( small ) {
			width	 	= 296;
			height 		= 250;
			tw			= 276;
			ch			= 97;
			bw			= 275;
			// On an extra-high-density device without any-density support, the title, message and
			// button areas widen by about 10 pixels, and the message grows from 97 to 114 pixels
			// tall.
			if( !fitsLayout && xheigh ) {
				tw		= 286;
				ch		= 114;
				bw		= 284;
			}
			pb			= 7;
			tl			= 16;
			bh			= 50;
			uh			= 42;
			fw			= 286;
			tr			= 14;
			bbh			= 68;
			fh			= 30;

		} else if( medi ) {
			width	 	= 500;
			height 		= 489;
			tw			= 480;
			uh			= 75;
			// The sizes here are the reference sizes halved by scale: (int)(34.0f / 2.0f) = 17 and
			// (int)(30.0f / 2.0f) = 15.
			tl			= (int) (34.0f / scale);
			ch			= 225;
			bw			= 479;
			bh 			= 84;
			tr			= (int) (30.0f / scale);
			fw			= 0;
			pb			= 0;
			bbh			= 104;
			fh			= 0;

		} else if( heigh ) {
			width 		= 980;
			height		= 938;
			tw			= 960;
			uh			= 150;
			tl			= (int) (34.0f / scale);
			ch			= 450;
			bw			= 958;
			bh 			= 168;
			tr			= (int) (30.0f / scale);
			fw			= 0;
			pb			= 0;
			bbh			= 208;
			fh			= 0;

		} else {
			width	 	= 400;
			height 		= 361;
			tw			= 380;
			uh			= 60;
			tl			= 18;
			bh			= 68;
			ch			= 172;
			pb			= 32;
			tr			= 14;
			bw			= 379;
			bbh			= 83;
			fw			= 376;
			fh			= 30;
		}

		LinearLayout layout = new LinearLayout(context);
		FrameLayout wrapLayout = new FrameLayout(context);
		// A height of -2 is WRAP_CONTENT, so the wrapper takes the chosen width and grows to fit
		// the stacked background and content.
		wrapLayout.setLayoutParams(new FrameLayout.LayoutParams(width, -2));
		layout.addView(wrapLayout);
		
		///////////////////////////////////////////////////////////////////////////
		//	팝업 배경 이미지
		///////////////////////////////////////////////////////////////////////////
		Drawable popupBg = PayAuthDialog.loadDrawable(resourceDir + "popup_bg.9.png");
		LinearLayout background = new LinearLayout(context);
		// The background has the popup's full width and height. FrameLayout overlays its children,
		// so the mainLayout added next is drawn on top of this image.
		background.setLayoutParams( new LinearLayout.LayoutParams(width, height) );
		background.setBackgroundDrawable(popupBg);
		wrapLayout.addView(background);
		
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		wrapLayout.addView(mainLayout);		
		
		LinearLayout sectionLayout = new LinearLayout(context);
		sectionLayout.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, -2)));
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(sectionLayout);		
		///////////////////////////////////////////////////////////////////////////
		//	팝업창 제목(상단)
		///////////////////////////////////////////////////////////////////////////
		Drawable titleBg = PayAuthDialog.loadDrawable(resourceDir + "popup_title.png");
		// The title bar is tw wide with 10-pixel side margins. In the default layout, 380 + 10 +
		// 10 = 400, the popup width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( tw , uh );
		params.setMargins(10, 10, 10, 0);
		if( !fitsLayout && xheigh )
			params.setMargins(5, 5, 10, 0);
		TextView tv_title = new TextView(context);
		tv_title.setLayoutParams(params);
		tv_title.setBackgroundDrawable(titleBg);

		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#ffffff"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextSize(tl);
		sectionLayout.addView(tv_title);
		///////////////////////////////////////////////////////////////////////////
		//	팝업창 안내 메시지
		///////////////////////////////////////////////////////////////////////////
		ScrollView sv_message = new ScrollView(context);
		// A fixed-height ScrollView, so a long message scrolls instead of pushing the confirm
		// button out of the popup. Only the medium and high-density layouts add extra margins
		// here.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( tw , ch );
		if( medi )
			params1.setMargins(15, 20, 15, 20);
		else if( heigh )
			params1.setMargins(30, 40, 30, 40);

		sv_message.setLayoutParams(params1);
		// The horizontal padding of 50 insets the message text. The bottom padding pb differs per
		// layout: 7 for small, 32 for default and 0 for medium and high density.
		sv_message.setPadding(50, 32, 50, pb);
		sectionLayout.addView(sv_message);

		LinearLayout messageLayout = new LinearLayout(context);
		sv_message.addView(messageLayout);

		TextView tv_message = new TextView(context);
		tv_message.setText(message);
		tv_message.setTextSize(tr);
		tv_message.setTextColor(Color.parseColor("#535353"));
		messageLayout.addView(tv_message);
		///////////////////////////////////////////////////////////////////////////
		//	팝업창 버튼
		///////////////////////////////////////////////////////////////////////////
		Drawable button_bg = PayAuthDialog.loadDrawable(resourceDir + "popup_btn_bg.png");
		LinearLayout buttonLayout = new LinearLayout(context);
		params = new LinearLayout.LayoutParams( bw , bbh );
		params.setMargins(11, 0, 10, 0);
		if( !fitsLayout && xheigh )
			params.setMargins(6, 0, 10, 0);
		buttonLayout.setLayoutParams(params);
		buttonLayout.setBackgroundDrawable(button_bg);
		sectionLayout.addView(buttonLayout);

		// StateListDrawable uses the first state set that matches the view's current state, so the
		// order of the addState calls below decides which image shows.
		StateListDrawable drawable = new StateListDrawable();

		Drawable btn_confilm_menu = PayAuthDialog.loadDrawable(resourceDir + "menu_btn.9.png");
		Drawable btn_confilm_menu_pressed = PayAuthDialog.loadDrawable(resourceDir + "menu_btn_pressed.9.png");
		Drawable btn_confilm_menu_active = PayAuthDialog.loadDrawable(resourceDir + "menu_btn_active.9.png");

		final int[] S1 = new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused };		// Loses Focus
		final int[] S2 = new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused };
		final int[] S3 = new int[] { android.R.attr.state_checked, android.R.attr.state_pressed };				// Touch
		final int[] S4 = new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed };
		final int[] S5 = new int[] { android.R.attr.state_checked, android.R.attr.state_focused };				// Other Button Touch or 방향키 Focus In
		final int[] S6 = new int[] { -android.R.attr.state_checked, android.R.attr.state_focused };
		final int[] S7 = new int[] { android.R.attr.state_checked };											// Focus
		final int[] S8 = new int[] { -android.R.attr.state_checked };
		// An empty state set matches any state, so S9 works as the fallback and has to be added
		// last. Any entry after it could never be picked.
		final int[] S9 = new int[0];																			// Button 초기 Setting 값

		drawable.addState(S1, btn_confilm_menu);
		drawable.addState(S2, btn_confilm_menu);			// 팝업이 떴을때
		drawable.addState(S3, btn_confilm_menu_pressed);
		drawable.addState(S4, btn_confilm_menu_pressed);
		drawable.addState(S5, btn_confilm_menu_active);
		drawable.addState(S6, btn_confilm_menu_active);		// 다른 Button 으로 Hovering
		drawable.addState(S7, btn_confilm_menu_pressed);
		drawable.addState(S8, btn_confilm_menu);			// Button 만 눌리지 못하고 나머지 클릭시
		drawable.addState(S9, btn_confilm_menu_pressed);

		confirmButton = new Button(context);
		confirmButton.setBackgroundDrawable(drawable);
		// A width of 0 with weight 1 lets the single confirm button fill the button strip's width,
		// minus its margins.
		params = new LinearLayout.LayoutParams( 0, bh, 1.0f);
		params.setMargins(12, 10, 5, 12);
		confirmButton.setLayoutParams(params);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setText("확인");
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
		// Text is white while the button is pressed and dark blue otherwise. The empty state set
		// is the fallback and stays second for the same first-match reason.
		confirmButton.setTextColor( new ColorStateList(

				new int[][]{ 

						{ android.R.attr.state_pressed }, {} },
						new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") } ) 
		);
		buttonLayout.addView(confirmButton);

		///////////////////////////////////////////////////////////////////////////
		//	팝업창 하단 이미지
		///////////////////////////////////////////////////////////////////////////
		
		LinearLayout buttomLayout = new LinearLayout(context);
		params = new LinearLayout.LayoutParams( fw, fh );
		if( heigh )
			params.setMargins(24, 6, 24, 6);
		else
			params.setMargins(12, 3, 12, 3);
		if( !fitsLayout && xheigh )
			params.setMargins( 12, 0, 12, 3);
		buttomLayout.setOrientation(LinearLayout.HORIZONTAL);
		sectionLayout.addView(buttomLayout);

		LinearLayout imageLayout = new LinearLayout(context);
		// Three zero-width children with weight 1 each split the footer into equal thirds. This
		// empty layout fills the left third, so the logo sits in the middle and the text sits on
		// the right.
		if( small )
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
		else
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
		buttomLayout.addView(imageLayout);

		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourceDir + "lguplus_logo.png"));
		if( small )
			imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 20, 1.0f));
		else
			imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
		buttomLayout.addView(imageView);

		TextView tv_imageText = new TextView(context);
		if( small )
			tv_imageText.setLayoutParams(new LinearLayout.LayoutParams(0, 20, 1.0f));
		else
			tv_imageText.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f));
		// The footer text is right-aligned. On high-density screens its size drops to 7 instead of
		// 11.3.
		tv_imageText.setText(Defines.FOOTER_TEXT);
		tv_imageText.setPadding(0, 5, 10, 0);
		tv_imageText.setGravity(Gravity.RIGHT);
		if( heigh )
			tv_imageText.setTextSize(7.0f);
		else
			tv_imageText.setTextSize(11.3f);
		
		tv_imageText.setTextColor(Color.parseColor("#b8b8b8"));
		buttomLayout.addView(tv_imageText);
		///////////////////////////////////////////////////////////////////////////
		//	Dialog 
		///////////////////////////////////////////////////////////////////////////
		setContentView(layout);

		// The listener is attached only after setContentView. onClick identifies this button by
		// comparing it with confirmButton.
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 확인, 취소 (2버튼) 팝업
	 * @param context 
	 * @param title 팝업 제목
	 * @param message 팝업 메세지
	 * @param okMessage 확인 버튼 문구
	 * @param cancelMessage 취소 버튼 문구
	 */		 		
	public PurchasePopupDialog(Context context, String title, String message, String okMessage, String cancelMessage
			                                      , boolean finalVerDown, String extraData) {
		// Builds the confirmation popup. The caller supplies the labels of both buttons, and the
		// sizes depend on the screen flags and the current rotation.
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 정식판 상품 다운로드인지 분기처리
		if (LguIAPLib.getDialogType() == "FinalVersionDownDlg") {
			finalVersionDown = true;
			// Entering the download variant also clears LguIAPLib's flow type to "None".
			LguIAPLib.setFlowType("None");
	       
			String downLog = "정식판 상품 다운로드 mFinalVerDown: " + finalVersionDown;
		}

		LguIAPLib.setDialogType("PopupDlgTwoBtn");
		this.context = context;
		// A separate flag from finalVersionDown. Here the caller chooses whether a purchase goes
		// through purchaseProcess as the final version.
		finalVersion = finalVerDown;
		String checkLog = "정식판 상품 체크 - mFinalVer: " + finalVersion;
		this.extraData = extraData;

		/*
		 * 디바이스별 가로, 세로 픽셀수 구함 
		 */
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		boolean small, medi, heigh, xheigh;
		// tw: 제목 너비, uh: 제목 높이, tl: 제목 글자크기, bw/bbh: 버튼 영역 크기,
		// ch: 본문 높이, bh: 버튼 높이, tr: 본문 글자크기
		int dialogWidth, dialogHeight, tw, uh, tl, bw, ch, bbh, bh, tr;
		
		small = medi = heigh = xheigh = false;
		
		if( DeviceInfo2.smallScreen ) 
			small = true;
		if( DeviceInfo2.mediumScreen ) 
			medi = true;
		if( DeviceInfo2.highDensity ) 
			heigh = true;
		// Same override as the other constructors: without any-density support, the small layout
		// is forced, and extraHighDensity enables the xheigh adjustments.
		if( !DeviceInfo2.isAnyDensity() ) {
			fitsLayout = false;
			small = true;
			if( DeviceInfo2.extraHighDensity )
				xheigh = true;
		}

		// The rotation is read from the default display through this.context. The context must be
		// an Activity, because of the cast above.
		int rotation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

		// 화면 회전(가로) 여부에 따라 크기 결정
		if( rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 ) {
			if( small ) {
				dialogWidth	 	= 400;
				dialogHeight 	= 248;
				tw				= 380;
				uh				= 42;
				if( !fitsLayout && xheigh ) {
					tw			= 389;
					uh			= 47;
				}
				tl				= 18;
				bw				= 379;
				ch				= 68;
				bbh				= 68;
				bh				= 50;
				tr				= 13;
			} else if( medi ) {
				dialogWidth	 	= 725;
				dialogHeight 	= 489;
				tw				= 705;
				uh				= 75;
				// The medium and high-density layouts set ch to 0 here. The message area replaces
				// the ch-based params with fixed sizes further down, so this value is not used for
				// them.
				tl				= (int) (34.0f / scale);
				tr				= (int) (30.0f / scale);
				bw				= 704;
				bbh				= 104;
				bh				= 84;
				ch				= 0;
			} else if( heigh ) {
				dialogWidth	 	= 1430;
				dialogHeight 	= 938;
				tw				= 1410;
				uh				= 150;
				tl				= (int) (34.0f / scale);
				tr				= (int) (30.0f / scale);
				bw				= 1408;
				bbh				= 208;
				bh				= 168;
				ch				= 0;
			} else {
				dialogWidth	 	= 500;
				dialogHeight 	= 356;
				tw				= 480;
				uh				= 60;
				tl				= 18;
				tr				= 13;
				ch				= 108;
				bw				= 479;
				bbh				= 83;
				bh				= 68;
			}
		} else if( small ) {
			dialogWidth	 	= 300;
			dialogHeight 	= 248;
			tw				= 280;
			uh				= 42;
			if( !fitsLayout && xheigh ) {
				tw			= 289;
				uh			= 47;
			}
			tl				= 18;
			bw				= 279;
			ch				= 68;
			bbh				= 68;
			bh				= 50;
			tr				= 13;
		} else if( medi ) {
			dialogWidth	 	= 500;
			dialogHeight 	= 489;
			tw				= 480;
			uh				= 75;
			tl				= (int) (34.0f / scale);
			tr				= (int) (30.0f / scale);
			bw				= 479;
			bbh				= 104;
			bh				= 84;
			ch				= 0;
		} else if( heigh ) {
			dialogWidth	 	= 980;
			dialogHeight 	= 938;
			tw				= 960;
			uh				= 150;
			tl				= (int) (34.0f / scale);
			tr				= (int) (30.0f / scale);
			bw				= 958;
			bbh				= 208;
			bh				= 168;
			ch				= 0;
		} else {
			dialogWidth	 	= 400;
			dialogHeight 	= 356;
			tw				= 380;
			uh				= 60;
			tl				= 18;
			ch				= 108;
			tr				= 13;
			bw				= 379;
			bbh				= 83;
			bh				= 68;
		}

		LinearLayout layout = new LinearLayout(this.context);
		layout.setGravity(Gravity.CENTER);

		// 팝업창 레이아웃
		FrameLayout wrapLayout = new FrameLayout(this.context);
		// Unlike the one-button form, the wrapper here has the exact dialog height, so the popup
		// keeps its size however short the message is.
		wrapLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
		layout.addView(wrapLayout);

		// 팝업 배경 이미지
		Drawable popupBg = PayAuthDialog.loadDrawable(resourceDir + "popup_bg.9.png");
		LinearLayout background = new LinearLayout(this.context);
		background.setLayoutParams( new LinearLayout.LayoutParams(dialogWidth, dialogHeight) );
		background.setBackgroundDrawable(popupBg);
		wrapLayout.addView(background);

		LinearLayout mainLayout = new LinearLayout(this.context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dialogWidth, dialogHeight)));
		wrapLayout.addView(mainLayout);

		////////////////////////////////////////////////////////////////////////////////
		// 구매문의 팝업창 레이아웃
		////////////////////////////////////////////////////////////////////////////////
		LinearLayout sectionLayout = new LinearLayout(context);
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		sectionLayout.setGravity(Gravity.CENTER);
		sectionLayout.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
		mainLayout.addView(sectionLayout);
		////////////////////////////////////////////////////////////////////////////////
		// 팝업창 제목 명칭 부분
		////////////////////////////////////////////////////////////////////////////////
		Drawable titleBg = PayAuthDialog.loadDrawable(resourceDir + "popup_title.png");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tw, uh);
		// The bottom margin under the title differs by layout (16, 0 or 32 pixels) and makes up
		// for the different fixed message heights.
		if( small )
			params.setMargins(10, 10, 10, 16);
		else if( medi )
			params.setMargins(10, 10, 10, 0);
		else if( heigh )
			params.setMargins(10, 0, 10, 0);
		else
			params.setMargins(10, 10, 10, 32);
		TextView tv_title = new TextView(context);
		tv_title.setLayoutParams(params);
		tv_title.setBackgroundDrawable(titleBg);
		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#ffffff"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextSize(tl);
		sectionLayout.addView(tv_title);
		////////////////////////////////////////////////////////////////////////////////
		// 스크롤이 담길 부분체크
		////////////////////////////////////////////////////////////////////////////////
		ScrollView sv_message = new ScrollView(context);
		// -1 is MATCH_PARENT. On medium and high-density screens these params are replaced by
		// fixed sizes. For example, a medium screen in portrait gets 380 by 185 pixels, and in
		// landscape 605 by 185.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, ch);
		if( medi ) {
			if( rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 )
				params1 = new LinearLayout.LayoutParams(605, 185);
			else
				params1 = new LinearLayout.LayoutParams(380, 185);
		} else if( heigh ) {
			if( rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 )
				params1 = new LinearLayout.LayoutParams(1210, 370);
			else
				params1 = new LinearLayout.LayoutParams(760, 370);
		}
		// The margins are applied to whichever params object was chosen above, so a replaced
		// object still gets the margins for its layout.
		if( small )
			params1.setMargins(50, 0, 50, 16);
		else if( medi )
			params1.setMargins(60, 40, 40, 40);
		else if( heigh )
			params1.setMargins(120, 80, 80, 80);
		else
			params1.setMargins(50, 0, 50, 32);
		sv_message.setLayoutParams(params1);
		sectionLayout.addView(sv_message);

		LinearLayout messageLayout = new LinearLayout(context);
		sv_message.addView(messageLayout);

		TextView tv_message = new TextView(context);
		tv_message.setText(message);
		tv_message.setTextSize(tr);
		tv_message.setTextColor(Color.parseColor("#535353"));
		messageLayout.addView(tv_message);
		////////////////////////////////////////////////////////////////////////////////
		// 확인 , 취소 버튼 이미지 영역 체크
		////////////////////////////////////////////////////////////////////////////////
		Drawable button_bg = PayAuthDialog.loadDrawable(resourceDir + "popup_btn_bg.png");
		LinearLayout buttonLayout = new LinearLayout(context);
		params = new LinearLayout.LayoutParams( bw , bbh );
		params.setMargins(11, 0, 10, 0);
		buttonLayout.setLayoutParams(params);
		buttonLayout.setBackgroundDrawable(button_bg);
		buttonLayout.setGravity(Gravity.CENTER);
		sectionLayout.addView(buttonLayout);

		StateListDrawable drawable = new StateListDrawable();
		// Each button gets its own StateListDrawable, because a drawable follows the state of one
		// view at a time. Sharing one would make pressing one button change the other button's
		// look.
		StateListDrawable cancelDrawable = new StateListDrawable();

		Drawable btn_confilm_menu = PayAuthDialog.loadDrawable(resourceDir + "menu_btn.9.png");
		Drawable btn_confilm_menu_pressed = PayAuthDialog.loadDrawable(resourceDir + "menu_btn_pressed.9.png");
		Drawable btn_confilm_menu_active = PayAuthDialog.loadDrawable(resourceDir + "menu_btn_active.9.png");

		final int[] S1 = new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused };		// Loses Focus
		final int[] S2 = new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused };
		final int[] S3 = new int[] { android.R.attr.state_checked, android.R.attr.state_pressed };				// Touch
		final int[] S4 = new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed };
		final int[] S5 = new int[] { android.R.attr.state_checked, android.R.attr.state_focused };				// Other Button Touch or 방향키 Focus In
		final int[] S6 = new int[] { -android.R.attr.state_checked, android.R.attr.state_focused };
		final int[] S7 = new int[] { android.R.attr.state_checked };											// Focus
		final int[] S8 = new int[] { -android.R.attr.state_checked };
		final int[] S9 = new int[0];																			// Button 초기 Setting 값

		drawable.addState(S1, btn_confilm_menu);
		drawable.addState(S2, btn_confilm_menu);			// 팝업이 떴을때
		drawable.addState(S3, btn_confilm_menu_pressed);
		drawable.addState(S4, btn_confilm_menu_pressed);
		drawable.addState(S5, btn_confilm_menu_active);
		drawable.addState(S6, btn_confilm_menu_active);		// 다른 Button 으로 Hovering
		drawable.addState(S7, btn_confilm_menu_pressed);
		drawable.addState(S8, btn_confilm_menu);			// Button 만 눌리지 못하고 나머지 클릭시
		drawable.addState(S9, btn_confilm_menu_pressed);

		cancelDrawable.addState(S1, btn_confilm_menu);
		cancelDrawable.addState(S2, btn_confilm_menu);			// 팝업이 떴을때
		cancelDrawable.addState(S3, btn_confilm_menu_pressed);
		cancelDrawable.addState(S4, btn_confilm_menu_pressed);
		cancelDrawable.addState(S5, btn_confilm_menu_active);
		cancelDrawable.addState(S6, btn_confilm_menu_active);		// 다른 Button 으로 Hovering
		cancelDrawable.addState(S7, btn_confilm_menu_pressed);
		cancelDrawable.addState(S8, btn_confilm_menu);			// Button 만 눌리지 못하고 나머지 클릭시
		cancelDrawable.addState(S9, btn_confilm_menu_pressed);

		purchaseButton = new Button(context);
		purchaseButton.setBackgroundDrawable(drawable);

		// The purchase and close buttons each have width 0 and weight 1, so they split the strip
		// equally. The medium-screen margins set just below are overwritten before the close
		// button uses the same object.
		params = new LinearLayout.LayoutParams( 0, bh, 1.0f);
		params.setMargins(15, 7, 15, 8);
		if( medi )
			params.setMargins(12, 10, 5, 12);

		purchaseButton.setLayoutParams(params);
		purchaseButton.setGravity(Gravity.CENTER);
		purchaseButton.setText(okMessage);
		purchaseButton.setTextSize(18.7f);
		purchaseButton.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_pressed },{} }, new int[] { 
				Color.parseColor("#ffffff"),
				Color.parseColor("#2c3b65") }
		) 
				);

		buttonLayout.addView(purchaseButton);

		closeButton = new Button(context);
		closeButton.setBackgroundDrawable(cancelDrawable);

		// 확인 버튼과 같은 LayoutParams 객체를 함께 사용
		params.setMargins(15, 7, 15, 8);
		closeButton.setLayoutParams(params);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setText(cancelMessage);
		closeButton.setTextSize(18.7f);
		closeButton.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_pressed },{} },
				new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") } ) 				
				);

		buttonLayout.addView(closeButton);
		//////////////////////////////////////////////////////////////////////////
		// 팝업창 하단 이미지
		//////////////////////////////////////////////////////////////////////////
		
		LinearLayout bottomLayout = new LinearLayout(this.context);
		// The footer is full width and 30 pixels tall by default. On medium screens it is replaced
		// by a fixed 705-by-36 (landscape) or 480-by-36 (portrait) strip with 10-pixel side
		// margins.
		params = new LinearLayout.LayoutParams( -1, 30);
		params.setMargins(12, 0, 12, 0);
		if( medi ) {
			if( rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 )
				params = new LinearLayout.LayoutParams(705, 36);
			else
				params = new LinearLayout.LayoutParams(480, 36);
			params.setMargins(10, 0, 10, 0);
		} else if( !fitsLayout && xheigh )
			params.setMargins(12, 5, 12, 0);
		
		bottomLayout.setLayoutParams(params);
		
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		sectionLayout.addView(bottomLayout);

		LinearLayout imageLayout = new LinearLayout(this.context);
		// The weights of 1.0 are equal, so the spacer, logo and footer text share the leftover
		// footer width evenly on top of their base widths (110, 160 and 110 pixels).
		imageLayout.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1.0f));
		if( medi )
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f));
		bottomLayout.addView(imageLayout);

		ImageView imageView = new ImageView(this.context);
		imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourceDir + "lguplus_logo.png"));
		imageView.setLayoutParams(new LinearLayout.LayoutParams(160, 30, 1.0f));
		if( medi ) 
			imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f));
		else if( !fitsLayout && xheigh )
			imageView.setLayoutParams(new LinearLayout.LayoutParams(160, 25, 1.0f));
		bottomLayout.addView(imageView);

		TextView tv_imageText = new TextView(this.context);
		tv_imageText.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1.0f));
		if( medi ) 
			tv_imageText.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f));
		tv_imageText.setText(Defines.FOOTER_TEXT);
		tv_imageText.setPadding(0, 5, 0, 0);
		tv_imageText.setGravity(Gravity.RIGHT);
		if( heigh )
			tv_imageText.setTextSize(7.0f);
		else
			tv_imageText.setTextSize(11.3f);
		tv_imageText.setTextColor(Color.parseColor("#b8b8b8"));
		bottomLayout.addView(tv_imageText);
		
		
		setContentView(layout);

		// Both listeners point to the same onClick. There, finalVersionDown and finalVersion
		// decide what each button does.
		purchaseButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 결제 비밀번호 입력 팝업
	 * @param context 
	 * @param finalVerDown 정식판 상품 여부
	 * @param ed 비교할 비밀번호
	 */
	public PurchasePopupDialog(Context context, boolean finalVerDown, String ed, String proName,
			String proCode, String proPrice, int proType, String userKey, String serviceKey
			, String extraData) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		finalVersion = finalVerDown;
		// These static assignments overwrite any values left by an earlier password dialog. They
		// are read only in onClick when OK is pressed, so the latest dialog built decides what is
		// charged.
		PurchasePopupDialog.password = ed;
		PurchasePopupDialog.productName = proName;
		PurchasePopupDialog.productCode = proCode;
		PurchasePopupDialog.productPrice = proPrice;
		PurchasePopupDialog.productType = proType;
		PurchasePopupDialog.userKey = userKey;
		PurchasePopupDialog.serviceKey = serviceKey;
		this.extraData = extraData;

		///////////////////////////////////////////////////////////////////
		//	실행에 필요한 기본 데이터 초기화
		///////////////////////////////////////////////////////////////////	
		int width = 400;
		int height = 287;
		int ew = 115;			// 비밀번호 명칭 너비
		int pw = 219;			// 비밀번호 입력폼 너비
		int ch = 62;			// 비밀번호 행 높이
		int uh = 60;			// 제목 높이
		int bh = 83;			// 버튼 영역 높이
		int buttonHeight = 68;
		int gap = 18;			// 제목, 비밀번호 행 아래 여백
		int ct = 28;			// 비밀번호 행 좌우 여백
		int mt = 7;				// 버튼 위아래 여백
		if( DeviceInfo2.mediumScreen ) {
			width = 533;
			height = 372;
			uh = 80;
			ew = 153;
			pw = 292;
			ch = 82;
			bh = 114;
			buttonHeight = 90;
			gap = 25;
			ct = 37;
			mt = 10;
		}

		// Because this block runs after the medium block, a device with both flags keeps the
		// medium ew, gap, ct and mt. For example, its password field becomes 292 / 2 = 146 pixels
		// wide inside a 296-pixel popup.
		if( DeviceInfo2.smallScreen || !DeviceInfo2.isAnyDensity() ) {
			width	= 296;
			height 	= 222;
			uh 		= 42;
			ch		= 45;
			// This halves whatever pw holds at this point: 219 gives 109 with integer division,
			// and the medium value 292 gives 146.
			pw 		/= 2;
			bh 		= 68;
			buttonHeight = 52;
		}

		///////////////////////////////////////////////////////////////////
		//	버튼 및 디자인 사전작업
		///////////////////////////////////////////////////////////////////
		StateListDrawable drawable = new StateListDrawable();
		StateListDrawable cancelDrawable = new StateListDrawable();
		StateListDrawable cidrawable = new StateListDrawable();

		Drawable btn_detail_menu = PayAuthDialog.loadDrawable(resourceDir + "btn_detail_menu.9.png");
		Drawable btn_detail_menu_pressed = PayAuthDialog.loadDrawable(resourceDir + "btn_detail_menu_pressed.9.png");
		Drawable btn_detail_menu_active = PayAuthDialog.loadDrawable(resourceDir + "btn_detail_menu_active.9.png");

		Drawable popupBg = PayAuthDialog.loadDrawable(resourceDir + "popup_bg.9.png");
		Drawable textBoxNormal = PayAuthDialog.loadDrawable(resourceDir + "inputbox_white.9.png");
		Drawable textBoxPressed = PayAuthDialog.loadDrawable(resourceDir + "inputbox_press.9.png");
		Drawable textBoxActive = PayAuthDialog.loadDrawable(resourceDir + "inputbox_active.9.png");
		Drawable detail_popup_btn_bg = PayAuthDialog.loadDrawable(resourceDir + "btn_detail_menu_bg.9.png");

		// A length filter of 4 stops the field from accepting a fifth character, so at most four
		// characters can ever be compared with the stored password.
		InputFilter[] FilterArray = new InputFilter[1];
		InputFilter.LengthFilter lenghtFilter = new InputFilter.LengthFilter(4);
		FilterArray[0] = lenghtFilter;

		final int[] S1 = new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused };		// Loses Focus
		final int[] S2 = new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused };
		final int[] S3 = new int[] { android.R.attr.state_checked, android.R.attr.state_pressed };				// Touch
		final int[] S4 = new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed };
		final int[] S5 = new int[] { android.R.attr.state_checked, android.R.attr.state_focused };				// Other Button Touch or 방향키 Focus In
		final int[] S6 = new int[] { -android.R.attr.state_checked, android.R.attr.state_focused };
		final int[] S7 = new int[] { android.R.attr.state_checked };											// Focus
		final int[] S8 = new int[] { -android.R.attr.state_checked };
		final int[] S9 = new int[0];																			// Button 초기 Setting 값

		///////////////////////////////////////////////////////////////////
		//	비밀번호 팝업창 구성
		///////////////////////////////////////////////////////////////////
		// 팝업창 레이아웃
		LinearLayout layout = new LinearLayout(this.context);
		FrameLayout wrapLayout = new FrameLayout(this.context);
		// The wrapper wraps its content height. The background alone has the fixed height, so it
		// sets the visible popup size while the content column sits on top of it.
		wrapLayout.setLayoutParams(new FrameLayout.LayoutParams(width, -2));
		layout.addView(wrapLayout);
		// 팝업 배경
		LinearLayout background = new LinearLayout(this.context);
		background.setLayoutParams( new LinearLayout.LayoutParams(width, height) );
		background.setBackgroundDrawable(popupBg);
		wrapLayout.addView(background);		
		LinearLayout mainLayout = new LinearLayout(this.context);
		mainLayout.setLayoutParams( new LinearLayout.LayoutParams(width, -2) );
		wrapLayout.addView(mainLayout);
		// 구매문의 팝업창 레이아웃
		LinearLayout sectionLayout = new LinearLayout(context);
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		sectionLayout.setGravity(Gravity.CENTER);
		sectionLayout.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
		// The section column is added to wrapLayout directly, so it overlays both the background
		// and the empty mainLayout in the FrameLayout.
		wrapLayout.addView(sectionLayout);

		// 팝업창 제목
		Drawable title_bg = PayAuthDialog.loadDrawable(resourceDir + "popup_title.png");
		// The title spans the popup minus its 10-pixel margins on each side. For the default
		// width, 400 - 20 = 380.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width - 20, uh);
		params.setMargins(10, 10, 10, gap);
		TextView tv_title = new TextView(context);
		tv_title.setBackgroundDrawable(title_bg);
		tv_title.setLayoutParams(params);
		tv_title.setText("결제안내");
		tv_title.setTextColor(Color.parseColor("#ffffff"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextSize(18.0f);
		sectionLayout.addView(tv_title);

		// 비밀번호 팝업창 컨텐츠 레이아웃
		LinearLayout bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The password row's width subtracts 56 pixels, which matches the default side margin ct
		// of 28 on each side (400 - 56 = 344).
		params = new LinearLayout.LayoutParams(width - 56, ch);
		params.setMargins(ct, 0, ct, gap);
		bodyLayout.setLayoutParams(params); 
		sectionLayout.addView(bodyLayout);

		// 비밀번호 명칭
		TextView tv_name = new TextView(context);
		tv_name.setText("비밀번호");
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ew, ch);
		param.rightMargin = 10;
		tv_name.setLayoutParams(param);
		tv_name.setTextColor(Color.parseColor("#0e1776"));
		tv_name.setTextSize(17.0f);
		bodyLayout.addView(tv_name);

		cidrawable.addState(S1, textBoxNormal);
		cidrawable.addState(S2, textBoxNormal);			// 팝업이 떴을때
		cidrawable.addState(S3, textBoxPressed);
		cidrawable.addState(S4, textBoxPressed);
		cidrawable.addState(S5, textBoxActive);
		cidrawable.addState(S6, textBoxActive);		// 다른 Button 으로 Hovering
		cidrawable.addState(S7, textBoxPressed);
		cidrawable.addState(S8, textBoxNormal);			// Button 만 눌리지 못하고 나머지 클릭시
		cidrawable.addState(S9, textBoxPressed);

		// 비밀번호 입력폼
		params = new LinearLayout.LayoutParams(pw, ch);
		passwordField = new EditText(context);
		passwordField.setBackgroundDrawable(cidrawable);
		passwordField.setLayoutParams(params);
		passwordField.setGravity(Gravity.CENTER);
		// Numeric input brings up the number keypad, and the PasswordTransformationMethod set
		// below masks each digit as it is typed.
		passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordField.setSingleLine();
		passwordField.setFilters(FilterArray);
		PasswordTransformationMethod passwdTransMethod = new PasswordTransformationMethod();
		passwordField.setTransformationMethod(passwdTransMethod);
		bodyLayout.addView(passwordField);

		// OK and Cancel each have width 0 and weight 1, so they share the strip equally. The
		// bottom margin is mt + 2, for example 7 + 2 = 9 by default.
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
		okParams.setMargins(15, mt, 10, mt + 2);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
		cancelParams.setMargins(0, mt, 15, mt + 2);

		// 확인 , 취소 버튼 영역
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setBackgroundDrawable(detail_popup_btn_bg);
		params = new LinearLayout.LayoutParams( width - 21, bh);
		params.leftMargin = 1;
		buttonLayout.setLayoutParams(params);
		buttonLayout.setBackgroundColor(Color.parseColor("#a9a9a9"));
		sectionLayout.addView(buttonLayout);

		drawable.addState(S1, btn_detail_menu);
		drawable.addState(S2, btn_detail_menu);			// 팝업이 떴을때
		drawable.addState(S3, btn_detail_menu_pressed);
		drawable.addState(S4, btn_detail_menu_pressed);
		drawable.addState(S5, btn_detail_menu_active);
		drawable.addState(S6, btn_detail_menu_active);		// 다른 Button 으로 Hovering
		drawable.addState(S7, btn_detail_menu_pressed);
		drawable.addState(S8, btn_detail_menu);			// Button 만 눌리지 못하고 나머지 클릭시
		drawable.addState(S9, btn_detail_menu_pressed);

		cancelDrawable.addState(S1, btn_detail_menu);
		cancelDrawable.addState(S2, btn_detail_menu);			// 팝업이 떴을때
		cancelDrawable.addState(S3, btn_detail_menu_pressed);
		cancelDrawable.addState(S4, btn_detail_menu_pressed);
		cancelDrawable.addState(S5, btn_detail_menu_active);
		cancelDrawable.addState(S6, btn_detail_menu_active);		// 다른 Button 으로 Hovering
		cancelDrawable.addState(S7, btn_detail_menu_pressed);
		cancelDrawable.addState(S8, btn_detail_menu);			// Button 만 눌리지 못하고 나머지 클릭시
		cancelDrawable.addState(S9, btn_detail_menu_pressed);

		///////////////////////////////////////////////////////////////////
		//	확인버튼 디자인 설정
		///////////////////////////////////////////////////////////////////
		okButton = new Button(context);
		okButton.setBackgroundDrawable(drawable);
		okButton.setLayoutParams(okParams);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTextSize(18.7f);
		okButton.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_pressed },{} },
				new int[] { Color.parseColor("#ffffff"), Color.parseColor("#575e79") } ) 
		);
		okButton.setText("확인");
		buttonLayout.addView(okButton);

		///////////////////////////////////////////////////////////////////
		//	취소 디자인 설정
		///////////////////////////////////////////////////////////////////
		cancelButton = new Button(context);
		cancelButton.setBackgroundDrawable(cancelDrawable);
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextSize(18.7f);
		cancelButton.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_pressed },{} },
				new int[] { Color.parseColor("#ffffff"), Color.parseColor("#575e79") } ) 			
				);
		cancelButton.setText("취소");
		buttonLayout.addView(cancelButton); 

		// The listeners are attached before the footer is built. Which button was clicked is
		// decided in onClick by comparing it with okButton and cancelButton.
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 팝업창 하단 이미지
		LinearLayout bottomLayout = new LinearLayout(this.context);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams( width - 20, 36));
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		sectionLayout.addView(bottomLayout);

		LinearLayout imageLayout = new LinearLayout(this.context);
		// The spacer, logo and text all have width 0 and weight 0.3, so the equal weights split
		// the footer into thirds, just as weights of 1 would.
		imageLayout.setLayoutParams(new LinearLayout.LayoutParams( 0, 36, 0.3f));
		bottomLayout.addView(imageLayout);

		ImageView imageView = new ImageView(this.context);
		imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourceDir + "lguplus_logo.png"));
		imageView.setLayoutParams(new LinearLayout.LayoutParams( 0, 26, 0.3f));
		bottomLayout.addView(imageView);

		TextView tv_imageText = new TextView(this.context);
		tv_imageText.setLayoutParams(new LinearLayout.LayoutParams( 0, 36, 0.3f));
		tv_imageText.setText(Defines.FOOTER_TEXT);
		tv_imageText.setPadding(0, 3, 0, 0);
		tv_imageText.setGravity(Gravity.RIGHT);
		tv_imageText.setTextSize(11.3f);
		tv_imageText.setTextColor(Color.parseColor("#b8b8b8"));
		bottomLayout.addView(tv_imageText);

		setContentView(layout);
	}

	/**
	 * Required by DialogInterface.OnClickListener and does nothing. The buttons of all three
	 * popups use the View.OnClickListener variant below.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Sends each click by comparing the clicked view with the button fields. Only the buttons of
	 * the constructor that built this instance are non-null, so only their branches can run.
	 */
	@Override
	public final void onClick(View v) {

		if(v == confirmButton){
			// The one-button popup is dismissed before the client is notified, then the dialog
			// type is reset so the library sees no popup open.
			dismiss();
			LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();

			LguIAPLib.setDialogType("None");						
		}

		else if(v == purchaseButton){

			// The dialog is dismissed first, so the purchase or download that follows does not run
			// behind this popup.
			dismiss();

			// 정식판 상품 다운로드인지 분기처리
			if(finalVersionDown){
				// In the download variant, the library starts the final-version download, the
				// client gets the plain click callback and the dialog type is reset. The purchase
				// path skips all three steps and hands control to purchaseProcess.
				LguIAPLib.finalVerDown();

				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
				LguIAPLib.setDialogType("None");
			}
			/**결제 처리*/
			else LguIAPLib.purchaseProcess(finalVersion);
		}             

		else if(v == closeButton){
			// 정식판 상품 다운로드인지 분기처리
			if(finalVersionDown){
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
			}
			
			// This is the opposite of the check above, so exactly one callback runs. The download
			// variant reports a click, and the purchase variant reports a purchase cancel.
			if (	(!finalVersionDown)	){
				LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
			}
			
			// LguIAPLib.DissmissPurchaseDlg runs before this dialog is dismissed and before the
			// dialog type is reset to "None".
			LguIAPLib.DissmissPurchaseDlg();
			dismiss();
			
			LguIAPLib.setDialogType("None");
		}

		else if (v == okButton) {
			// The field text is compared with the static password from the latest password dialog.
			// A null stored password never matches, so the user only sees the toast.
			if (passwordField.getText().toString().equals(password)) {
				dismiss();
				// "InappLockState" is set before either task starts, so the library's state shows
				// a charge in progress while the task runs.
				LguIAPLib.setDialogType("InappLockState");
				// finalVersion picks the task. Both get the same static product fields, the user
				// and service keys and this instance's extraData, and both are started with
				// execute("").
				if(finalVersion) {
					new FeeChargingTask(
							context, 
							productName, 
							productCode, 
							productPrice, 
							productType, 
							userKey, 
							serviceKey, 
							extraData).execute("");
				} else {			
					new BuyConfirmTask(
							context, 
							productName, 
							productCode, 
							productPrice, 
							productType, 
							userKey, 
							serviceKey, 
							extraData).execute("");
				}
			} else {
				// On a mismatch the dialog stays open with the field unchanged, so the user can
				// retype the password and press OK again.
				Toast.makeText(context, "비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
			}
		}

		else if (v == cancelButton) {
			// Cancel tells the client the purchase was cancelled, then closes the library's
			// purchase dialog and this one, and clears the dialog type.
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
			LguIAPLib.DissmissPurchaseDlg();
			dismiss();
			LguIAPLib.setDialogType("None");
		}
	}

	///////////////////////////////////////////////////////////////////////
	// 팝업창 기본 컨트롤
	///////////////////////////////////////////////////////////////////////
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		String dialogTypeLog = "onKeyDown: " + LguIAPLib.getDialogType();
		String flowTypeLog = "onKeyDown: " + LguIAPLib.getFlowType();

		// Search and Back are handled the same way. The flow type
		// "PopupDlgTwoBtn_Purchase_confirm" means a purchase confirmation is open, so closing
		// reports a cancel. Any other flow reports a plain click.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// startTracking marks the key event as tracked, so the framework can follow it as a
			// possible long press.
			event.startTracking();

			// Both flow and dialog types are reset before the callback, so the client code that
			// runs sees the library with no popup active.
			if (LguIAPLib.getFlowType() == "PopupDlgTwoBtn_Purchase_confirm") {
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
				dismiss();
			} else {
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
				dismiss();
			}
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same outcome as Search. Because this method handles Back itself and does not call
			// super, the default Dialog cancel on Back never runs.
			event.startTracking();

			if (LguIAPLib.getFlowType() == "PopupDlgTwoBtn_Purchase_confirm") {
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
				dismiss();
			} else {
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
				dismiss();
			}
		}

		// The method returns true for every key code, including ones it does not handle, so no key
		// event reaches the default Dialog handling.
		return true;

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Returns false without calling super, so Dialog's default touch handling, which can
		// cancel the dialog when the user touches outside it, is skipped.
		return false;
	}
}
