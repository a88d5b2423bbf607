/*
 * Builds and shows a modal popup that confirms an in-app purchase, then passes the user's choice
 * back to LguIAPLib. The constructor copies the item's display strings and picks one of two notice
 * texts. It rewrites known period codes into labels, reads the display rotation and several
 * DeviceInfo2 flags, then calls at most one of the two layout builders. Each builder sets the size
 * fields for its screen class, builds the whole view tree in code with fixed pixel sizes, installs
 * it, records "PurchaseDlg" as the dialog type and makes this object the click listener of both
 * buttons. onClick and onKeyDown then route buy, cancel and back-key input to LguIAPLib.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ItemInfo;
import com.cynetix.lguiab.net.DeviceInfo2;

/**
 * Dialog that is also its own click listener, so both buttons share onClick, which tells them
 * apart by comparing the clicked view against the buyButton and cancelButton fields.
 */
public final class PurchaseDialog extends Dialog implements View.OnClickListener
{

	/**
	 * Folder prefix joined to each image file name before it goes to PayAuthDialog.loadDrawable;
	 * every background, title, button and logo image in both builders is read through it.
	 */
	private String resourcePath = "/lguIABres/";
	Context context;
	private String tradeId = null;
	private String userId = null;
	private String serviceId = null;
	private String extraA = null;
	private String extraB = null;
	private String itemName = null;
	private String price = null;
	private String period = null;
	private String extraC = null;
	private String extraD = null;
	private int versionCode = 880917;
	private int dialogType;
	/**
	 * compactLayout, largeLayout and xlargeLayout are set independently from DeviceInfo2, so more
	 * than one can be true. Each builder tests them in a fixed order: compactLayout wins over the
	 * other two, and in portrait largeLayout also wins over xlargeLayout.
	 */
	boolean compactLayout;
	boolean largeLayout;
	boolean xlargeLayout;
	/**
	 * Set only in the branch that also clears isDefaultMode and forces compactLayout. So when
	 * hasExtra is true, isDefaultMode is false and compactLayout is true, and every
	 * "!isDefaultMode && hasExtra" test comes down to hasExtra alone.
	 */
	boolean hasExtra;
    boolean isDefaultMode;
    /**
     * First line of the scrolling notice area, chosen in the constructor from the item type and
     * shown as is by every layout branch.
     */
    String noticeText;
    /**
     * True only for items of type "IAT005"; the layout code never reads it, and it is passed to
     * LguIAPLib.purchaseProcess when the buy button is pressed.
     */
    boolean hasNotice;
	/**
	 * The size fields from here on are pixel values written by whichever builder runs. They start
	 * at zero and stay zero when the chosen branch does not assign them; for example, the
	 * landscape builder never sets popupWidth or listHeight.
	 */
	int popupWidth;
	int popupHeight;
	int contentWidth;
	int titleHeight;
	int titleTextSize;
	int listWidth;
    int listHeight;
	int marginLeft;
	int marginRight;
	int rowHeight;
	int cellWidth;
	int cellHeight;
	int valueWidth;
	int buttonHeight;
	int textSize;
	int marginBottom;
	int valuePaddingTop;
	int scrollHeight;
	/**
	 * Holds the display rotation read in the constructor; the starting value 10 is overwritten
	 * before the switch reads it, and the switch acts only on 0 through 3.
	 */
	int orientation;
	int buttonRowHeight;
	int buttonRowWidth;
    int dividerWidth;
    int textPaddingTop;
    int extraSpacing;
	TextView titleView;
	Button buyButton;
	Button cancelButton;
	/**
	 * Divisor for text sizes written as doubled values, so 34/scale gives 17, 26/scale gives 13
	 * and 23/scale gives 11.5. It is a float, so these divisions keep their fraction unless the
	 * result is cast to int, as the portrait builder does.
	 */
	float scale;
	

	/**
	 * Preconditions: context must be an Activity, because it is cast to one to read display
	 * metrics, and item must be non-null. The values from getItemType(), getPrice() and
	 * getItemId() must also be non-null, because equals and length are called on them here or in
	 * the builders.
	 */
	public PurchaseDialog(Context context, String tradeId, String userId, String serviceId, int dialogType, String extraA, String extraB, ItemInfo item, String extraC)
	{
		super(context);
		
		this.compactLayout = false;
		this.largeLayout = false;
		this.xlargeLayout = false;
		this.hasExtra = false;
        this.isDefaultMode = true;
        this.noticeText = null;
        this.hasNotice = false;
		this.popupWidth = 0;
		this.popupHeight = 0;
		this.contentWidth = 0;
		this.titleHeight = 0;
		this.titleTextSize = 0;
		this.listWidth = 0;
        this.listHeight = 0;
		this.marginLeft = 0;
		this.marginRight = 0;
		this.rowHeight = 0;
		this.cellWidth = 0;
		this.cellHeight = 0;
		this.valueWidth = 0;
		this.buttonHeight = 0;
		this.textSize = 0;
		this.marginBottom = 0;
		this.valuePaddingTop = 0;
		this.scrollHeight = 0;
		this.orientation = 10;
		this.buttonRowHeight = 0;
		this.buttonRowWidth = 0;
        this.dividerWidth = 0;
        this.textPaddingTop = 0;
        this.extraSpacing = 0;
		// Set before either builder runs, because the large and extra-large branches divide by it
		// when they compute text sizes.
		this.scale = 2;
        
		this.context = context;
		this.tradeId = tradeId;
		this.userId = userId;
		this.serviceId = serviceId;
		this.dialogType = dialogType;
		this.extraA = extraA;
		this.extraB = extraB;
		// The three display strings come from the item as follows: itemName from getPrice(), price
		// from getExpireDate() and period from getItemId(). Every builder shows itemName in the
		// product-name cell, period in the usage-period cell and price in front of the " 원" suffix
		// in the amount cell.
		this.itemName = item.getPrice();
		this.price = item.getExpireDate();
		this.period = item.getItemId();
		this.extraC = extraC;
		
		// Must run before either builder calls setContentView, because a window feature cannot be
		// requested after content has been added. It removes the default title bar, so only the
		// title strip drawn by the builders appears.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// Item type "IAT005" selects the notice that the purchase converts the app into the full
		// version sold on the app market, and sets hasNotice. Any other type gets the notice that
		// the amount is added to the phone bill.
		if (item.getItemType().equals("IAT005")) {
			this.noticeText = "* 해당 상품 구입 시 U+앱마켓에서 판매중인 정식판 어플리케이션으로 전환됨을 알려드리며, 고객님의 구매내역에서 확인하실 수 있습니다.";
			this.hasNotice = true;
			this.scrollHeight = 104;
		} else {
			this.noticeText = "* 결제하신 금액은 휴대폰 요금 고지서에 합산 청구됩니다.";					
			this.scrollHeight = 84;
		}
		
		// Maps the five known period codes to labels for permanent, consumable, and day, week or
		// month periods; any other code is shown exactly as received.
		if (this.period.equals("IAK001")) this.period = "영구성";
		else if (this.period.equals("IAK002")) this.period = "소멸성";
		else if (this.period.equals("IAK003")) this.period = "일 기간";
		else if (this.period.equals("IAK004")) this.period = "주 기간";
		else if (this.period.equals("IAK005")) this.period = "월 기간";

		// Reads the real display metrics through the Activity's window manager; with a
		// non-Activity context this cast throws ClassCastException.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Display.getOrientation() reports the current rotation in quarter turns from 0 to 3. The
		// switch below sends 0 and 2 to the portrait builder and 1 and 3 to the landscape builder.
		orientation = wm.getDefaultDisplay().getOrientation();

		// The three screen flags are copied one by one without else, so a device reporting several
		// of them sets several layout flags; the builders settle overlaps by testing compactLayout
		// first.
		if (DeviceInfo2.smallScreen) {	// 작은 화면
			compactLayout = true;
		} 
		if (DeviceInfo2.mediumScreen) {	// 미디엄 스크린
			largeLayout = true;
		}
		if (DeviceInfo2.highDensity) {
			xlargeLayout = true;
		}
		// When DeviceInfo2.isAnyDensity() is false, the compact layout is forced no matter what
		// the earlier flags said, and only in that case can hasExtra be set from specialScreen.
		if (!DeviceInfo2.isAnyDensity()) {
			compactLayout = true;
			isDefaultMode = false;
			if (DeviceInfo2.specialScreen) {
				hasExtra = true;
			}
		}

		// A rotation outside 0 to 3 matches no case, so no content is built and buyButton and
		// cancelButton stay null.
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
	}
	
	/**
	 * Landscape builder with three branches: a fixed 460 by 285 popup for compactLayout, a popup
	 * scaled by sizeIncrement for largeLayout or xlargeLayout, and a 500-wide popup otherwise.
	 * Each branch stacks a background layer and a content layer in a FrameLayout, then adds the
	 * title, item table, scrolling notices, button strip and footer in that order. After the
	 * branch, both buttons are wired to onClick.
	 */
	private void buildLandscapeLayout() {
		if (compactLayout) {
			contentWidth = 440;
			titleHeight = 42;
			// hasExtra widens the title strip from 440 to 449 pixels; further down it also moves
			// the title, button and footer margins.
			if (!isDefaultMode && hasExtra) contentWidth = 449;
			titleTextSize = 16;
			listWidth = 280;
			dividerWidth = 241;
			valuePaddingTop = 10;
			buttonHeight = 52;
			textSize = 12;
			buttonRowHeight = 64;
			// temp is the root passed to setContentView. popupMain stacks popupBg, which carries
			// the nine-patch background, and mainLayout, which carries the content, in the same
			// 460 by 285 area. The content draws on top because it is added second.
			LinearLayout temp = new LinearLayout(context);
			FrameLayout popupMain = new FrameLayout(context);
			FrameLayout.LayoutParams popuplp = new FrameLayout.LayoutParams(460, 285);
			popupMain.setLayoutParams(popuplp);
			temp.addView(popupMain);
			
			Drawable popupBg9 = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout popupBg = new LinearLayout(context);
			LinearLayout.LayoutParams poplp = new LinearLayout.LayoutParams(460, 285);
			popupBg.setLayoutParams(poplp);
			popupBg.setBackgroundDrawable(popupBg9);
			popupMain.addView(popupBg);
			
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams mainlp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(460, 285));
			mainLayout.setLayoutParams(mainlp);
			popupMain.addView(mainLayout);
			
			LinearLayout vLayout = new LinearLayout(context);
			vLayout.setOrientation(LinearLayout.VERTICAL);
			vLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			vLayout.setLayoutParams(new ViewGroup.LayoutParams(460, 285));
			mainLayout.addView(vLayout);
			
			// The title strip uses the contentWidth and titleHeight set above; with hasExtra only
			// its top margin shrinks from 10 to 5.
			LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(contentWidth, titleHeight);
			hlp.setMargins(10, 10, 10, 10);
			if (!isDefaultMode && hasExtra) hlp.setMargins(10,5,10,10);
			Drawable titleImg = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			titleView = new TextView(context);
			titleView.setLayoutParams(hlp);
			titleView.setBackgroundDrawable(titleImg);
			titleView.setText("결제안내");
			titleView.setTextColor(Color.parseColor("#ffffff"));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(titleTextSize);
			vLayout.addView(titleView);
			
			// The item area is 407 by 118. The 241-wide table, the 10-pixel left margin and the
			// 156-wide notice scroll add up to 407. The height is three 38-pixel rows plus four
			// 1-pixel lines, which makes 118.
			LinearLayout itemLayout = new LinearLayout(context);
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(407, 118);
			ilp.setMargins(0, 5, 0, 5);
			itemLayout.setLayoutParams(ilp);
			itemLayout.setGravity(Gravity.CENTER);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			vLayout.addView(itemLayout);

			// Table column made of alternating 1-pixel horizontal lines and 38-pixel rows. Each
			// row is a 1-pixel edge, a 100-pixel label, a 1-pixel separator, a 138-pixel value and
			// a closing 1-pixel edge, which makes exactly 241.
			LinearLayout descLayout = new LinearLayout(context);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(241, 118);
			descLayout.setLayoutParams(dlp);
			descLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.addView(descLayout);

			LinearLayout vLine = new LinearLayout(context);	// 첫번째 라인
			// dvlp, dwlp, dhlp1, dhlp2, dhlp3, dtlp and dtlp2 are each reused by the matching view
			// in all three rows, so changing one of these LayoutParams objects changes every row
			// at once.
			LinearLayout.LayoutParams dvlp = new LinearLayout.LayoutParams(241, 1);
			vLine.setLayoutParams(dvlp);
			// Outer edges use the darker #858da6 and separators between cells use the lighter
			// #d4d7dd; the first and last horizontal lines are dark and the two between the rows
			// are light.
			vLine.setBackgroundColor(Color.parseColor("#858da6"));
			descLayout.addView(vLine);

			LinearLayout.LayoutParams dwlp = new LinearLayout.LayoutParams(241, 38);
			LinearLayout wLayout = new LinearLayout(context); // 상품명 세로
			wLayout.setLayoutParams(dwlp);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			descLayout.addView(wLayout);

			LinearLayout hLine1 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp1 = new LinearLayout.LayoutParams(1, 38);
			hLine1.setLayoutParams(dhlp1);
			hLine1.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine1);

			TextView nameText = new TextView(context);
			LinearLayout.LayoutParams dtlp = new LinearLayout.LayoutParams(100, 38);
			nameText.setLayoutParams(dtlp);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			nameText.setText("상품명");
			nameText.setTextColor(Color.parseColor("#2c3b65"));
			nameText.setTextSize(textSize);
			nameText.setPadding(20, 0, 6, 0);
			wLayout.addView(nameText);

			LinearLayout hLine2 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2 = new LinearLayout.LayoutParams(1, 38);
			hLine2.setLayoutParams(dhlp2);
			hLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine2);
			
			TextView nameText2 = new TextView(context);
			LinearLayout.LayoutParams dtlp2 = new LinearLayout.LayoutParams(138, 38);
			nameText2.setLayoutParams(dtlp2);
			nameText2.setTextColor(Color.parseColor("#535353"));
			nameText2.setTextSize(textSize);
			// Names of 10 or more characters are cut to their first 5 characters plus "...". A
			// 12-character name shows as 5 characters and the ellipsis, while a 9-character name
			// is shown whole.
			if (itemName.length() >= 10) {
				nameText2.setText(itemName.substring(0, 5)+"...");
			} else {
				nameText2.setText(itemName);
			}
			nameText2.setPadding(20, valuePaddingTop, 6, 0);
			wLayout.addView(nameText2);
			
			LinearLayout hLine3 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp3 = new LinearLayout.LayoutParams(1, 38);
			hLine3.setLayoutParams(dhlp3);
			hLine3.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine3);
			
			// vLine and wLayout are reassigned to new views for the second row; the earlier views
			// stay on screen because they were already added to descLayout.
			vLine = new LinearLayout(context); // 두번째 라인
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			descLayout.addView(vLine);

			wLayout = new LinearLayout(context); //기간 세로
			wLayout.setLayoutParams(dwlp);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			descLayout.addView(wLayout);

			hLine1 = new LinearLayout(context);
			hLine1.setLayoutParams(dhlp1);
			hLine1.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine1);

			nameText = new TextView(context);
			nameText.setLayoutParams(dtlp);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			nameText.setText("사용기간");
			nameText.setTextColor(Color.parseColor("#2c3b65"));
			nameText.setTextSize(textSize);
			nameText.setPadding(20, 0, 6, 0);
			wLayout.addView(nameText);

			hLine2 = new LinearLayout(context);
			hLine2.setLayoutParams(dhlp2);
			hLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine2);
			
			nameText2 = new TextView(context);
			nameText2.setLayoutParams(dtlp2);
			nameText2.setTextColor(Color.parseColor("#535353"));
			nameText2.setText(period);
			nameText2.setTextSize(textSize);
			nameText2.setPadding(20, valuePaddingTop, 6, 0);
			wLayout.addView(nameText2);
			
			hLine3 = new LinearLayout(context);
			hLine3.setLayoutParams(dhlp3);
			hLine3.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine3);
			
			vLine = new LinearLayout(context); // 세번째 라인
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			descLayout.addView(vLine);

			wLayout = new LinearLayout(context); // 가격 세로
			wLayout.setLayoutParams(dwlp);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			descLayout.addView(wLayout);
			
			hLine1 = new LinearLayout(context);
			hLine1.setLayoutParams(dhlp1);
			hLine1.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine1);
			
			nameText = new TextView(context);
			nameText.setLayoutParams(dtlp);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			nameText.setText("결제금액");
			nameText.setTextColor(Color.parseColor("#2c3b65"));
			nameText.setTextSize(textSize);
			nameText.setPadding(20, 0, 6, 0);
			wLayout.addView(nameText);
			
			hLine2 = new LinearLayout(context);
			hLine2.setLayoutParams(dhlp2);
			hLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine2);
			
			// The amount cell is a horizontal layout rather than a single TextView, so the price
			// can be drawn in orange with the grey " 원" suffix right after it. It takes the
			// value-cell params and top padding.
			LinearLayout priceLayout = new LinearLayout(context);
			priceLayout.setOrientation(LinearLayout.HORIZONTAL);
			priceLayout.setLayoutParams(dtlp2);
			priceLayout.setPadding(20, valuePaddingTop, 6, 0);
			wLayout.addView(priceLayout);
			
			TextView priceText = new TextView(context);
			priceText.setTextColor(Color.parseColor("#ff6a42"));
			priceText.setText(price);
			priceText.setTextSize(textSize);
			priceLayout.addView(priceText);
			
			TextView wonText = new TextView(context);
			wonText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			wonText.setText(" 원");
			wonText.setTextColor(Color.parseColor("#535353"));
			wonText.setTextSize(textSize);
			priceLayout.addView(wonText);
			
			hLine3 = new LinearLayout(context);
			hLine3.setLayoutParams(dhlp3);
			hLine3.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine3);
			
			vLine = new LinearLayout(context);
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#858da6"));
			descLayout.addView(vLine);

			// The notice text scrolls inside a fixed 156 by 118 box; turning off scrollbar fading
			// keeps the bar visible, which shows that more text follows.
			ScrollView sv = new ScrollView(context);
			LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(156, 118);
			svlp.leftMargin = 10;
			sv.setLayoutParams(svlp);
			sv.setScrollbarFadingEnabled(false);
			itemLayout.addView(sv);

			LinearLayout noticeLayout = new LinearLayout(context);
			noticeLayout.setOrientation(LinearLayout.VERTICAL);
			sv.addView(noticeLayout);
			
			// Two notice lines are stacked: first the notice chosen in the constructor, then a
			// fixed line saying identity verification through the app market is available when
			// paying.
			TextView notice1 = new TextView(context);
			notice1.setTextColor(Color.parseColor("#8f9bb3"));
			notice1.setText(noticeText);
			notice1.setTextSize(textSize);
			noticeLayout.addView(notice1);
			
			TextView notice2 = new TextView(context);
			notice2.setTextColor(Color.parseColor("#8f9bb3"));
			notice2.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
			notice2.setTextSize(textSize);
			noticeLayout.addView(notice2);
			
			Drawable btnBg9 = PayAuthDialog.loadDrawable(resourcePath + "popup_btn_bg.png");
			LinearLayout btnLayout = new LinearLayout(context);
			// The strip is 439 pixels wide; its height, buttonRowHeight 64, equals the 52-pixel
			// buttons plus their 6-pixel top and bottom margins.
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(439, buttonRowHeight);
			blp.setMargins(4, 0, 3, 3);
			btnLayout.setLayoutParams(blp);
			btnLayout.setBackgroundDrawable(btnBg9);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout.setGravity(Gravity.CENTER);
			vLayout.addView(btnLayout);
			
			StateListDrawable stBuy = new StateListDrawable();
			StateListDrawable stCancel = new StateListDrawable();
			
			Drawable unselBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn.9.png");
			Drawable selBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_pressed.9.png");
			Drawable actBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_active.9.png");
			
			// A StateListDrawable uses the first entry whose states match. A Button never reports
			// state_checked, so the order that takes effect is: window without focus gives the
			// normal image, pressed gives the pressed image, focused gives the active image, and
			// anything else gives the normal image. The final empty entry is never reached for an
			// unchecked view.
			stBuy.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stBuy.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stBuy.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stBuy.addState(new int[] {android.R.attr.state_checked}, selBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked}, unselBg9);
			stBuy.addState(new int[] {}, selBg9);
			
			buyButton = new Button(context);
			buyButton.setBackgroundDrawable(stBuy);
			// Width 0 with weight 1 makes the two buttons split the strip equally after margins;
			// with hasExtra their top margin grows from 6 to 16.
			LinearLayout.LayoutParams iblp = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
			iblp.setMargins(15, 6, 10, 6);
			if (!isDefaultMode && hasExtra) iblp.setMargins(15,16,10,6);
			buyButton.setLayoutParams(iblp);
			buyButton.setGravity(Gravity.CENTER);
			buyButton.setText("구매");
			buyButton.setTextSize(18.7f);
			// The text is white while pressed and dark blue otherwise. The pressed entry must come
			// before the empty catch-all, because a ColorStateList also uses the first match.
			buyButton.setTextColor(new ColorStateList(new int[][] {
					new int[] {android.R.attr.state_pressed}, new int[] {}},
					new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
					)
				);
			btnLayout.addView(buyButton);
			
			// The cancel button gets its own StateListDrawable with the same entry order as the
			// buy button, built over the same three images.
			stCancel.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stCancel.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stCancel.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stCancel.addState(new int[] {android.R.attr.state_checked}, selBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked}, unselBg9);
			stCancel.addState(new int[] {}, selBg9);
			
			cancelButton = new Button(context);
			cancelButton.setBackgroundDrawable(stCancel);
			LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
			cblp.setMargins(0, 6, 15, 6);
			if (!isDefaultMode && hasExtra) cblp.setMargins(0,16,15,6);
			cancelButton.setLayoutParams(cblp);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setText("취소");
			cancelButton.setTextSize(18.7f);
			cancelButton.setTextColor(new ColorStateList(new int[][] {
					new int[] {android.R.attr.state_pressed}, new int[] {}},
					new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
					)
				);
			btnLayout.addView(cancelButton);
			
			// The footer row gets margins only when hasExtra is set, and in that case the logo and
			// footer text below shrink from 27 to 22 pixels high.
			LinearLayout infoLayout = new LinearLayout(context);
			LinearLayout.LayoutParams infolp = new LinearLayout.LayoutParams(407, 23);
			if (!isDefaultMode && hasExtra) {
				infolp.setMargins(10,10,10,4);	
			}
			infoLayout.setLayoutParams(infolp);
			infoLayout.setOrientation(LinearLayout.HORIZONTAL);
			vLayout.addView(infoLayout);
			
			// Weighted empty spacer on the left that balances the footer text on the right, so the
			// logo sits in between.
			LinearLayout tempLayer = new LinearLayout(context);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(83, 27, 1.0f);
			tempLayer.setLayoutParams(lp0);
			infoLayout.addView(tempLayer);
			
			ImageView lguLogo = new ImageView(context);
			// The logo is set as a background here and stretched to its cell, while the other
			// branches use setImageDrawable.
			Drawable logo = PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png");
			lguLogo.setBackgroundDrawable(logo);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(110, 27, 1.0f);
			lguLogo.setLayoutParams(lp);
			if (!isDefaultMode && hasExtra) {
				lguLogo.setLayoutParams(new LinearLayout.LayoutParams(110, 22, 1.0f));
			}
			infoLayout.addView(lguLogo);

			TextView tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(83, 27, 1.0f));
			if (!isDefaultMode && hasExtra) {
				tv.setLayoutParams(new LinearLayout.LayoutParams(83, 22, 1.0f));
			}
			tv.setText(Defines.FOOTER_TEXT);
			tv.setPadding(0, 5, 0, 0);
			tv.setGravity(Gravity.RIGHT);
			tv.setTextSize(11.3f);
			tv.setTextColor(Color.parseColor("#b8b8b8"));
			infoLayout.addView(tv);

			// Every branch of both builders ends with this pair of steps: install the view tree,
			// then record "PurchaseDlg" as the current dialog type in LguIAPLib. The cancel and
			// back-key paths later reset it to "None".
			setContentView(temp);
			LguIAPLib.setDialogType("PurchaseDlg");
		} else if (largeLayout || xlargeLayout){
			// sizeIncrement doubles most sizes for xlargeLayout. The width goes from 625 to 1250,
			// and the height is 500 for largeLayout but 2*500 - 45 = 955 for xlargeLayout.
			int sizeIncrement = 1;
			if (xlargeLayout) sizeIncrement = 2;
			int landScapeWidth = 625*sizeIncrement;
			int landScapeHeight = 500*sizeIncrement;
			if (xlargeLayout) landScapeHeight = 500*sizeIncrement - 45;

			// hLayout is the root here and centres the fixed-size FrameLayout, which stacks the
			// background layer popupBgSub under the content layer popTitle.
			LinearLayout hLayout = new LinearLayout(context);
			hLayout.setGravity(Gravity.CENTER);
			FrameLayout temp = new FrameLayout(context);
			FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(landScapeWidth, landScapeHeight);
			temp.setLayoutParams(hlp);
			hLayout.addView(temp);

			Drawable popupBg = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout popupBgSub = new LinearLayout(context);
			LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(landScapeWidth, landScapeHeight);
			popupBgSub.setLayoutParams(plp);
			popupBgSub.setBackgroundDrawable(popupBg);
			temp.addView(popupBgSub);
			
			LinearLayout popTitle = new LinearLayout(context);
			LinearLayout.LayoutParams plp2 = new LinearLayout.LayoutParams(landScapeWidth, landScapeHeight);
			popTitle.setLayoutParams(plp2);
			temp.addView(popTitle);
			
			LinearLayout wrapLayout = new LinearLayout(context);
			wrapLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mhlp = new LinearLayout.LayoutParams(landScapeWidth, landScapeHeight);
			wrapLayout.setLayoutParams(mhlp);
			popTitle.addView(wrapLayout);
		
			// The title is 605 wide for largeLayout and 605*2 + 20 = 1230 for xlargeLayout; the
			// setMargins call below applies to whichever params object was picked.
			LinearLayout.LayoutParams titleLp1 = new LinearLayout.LayoutParams(605*sizeIncrement, 75*sizeIncrement);
			if (xlargeLayout) {
				titleLp1 = new LinearLayout.LayoutParams(605*sizeIncrement+20, 75*sizeIncrement);
			}
				titleLp1.setMargins(10, 10, 10, 0);
			Drawable titleImg = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			// This declares a local titleView, so the titleView field is not assigned in this
			// branch. Its text size is 34/scale, which is 17.
			TextView titleView = new TextView(context);
			titleView.setLayoutParams(titleLp1);
			titleView.setBackgroundDrawable(titleImg);
			titleView.setText("결제안내");
			titleView.setTextColor(Color.parseColor("#ffffff"));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(34/scale);
			wrapLayout.addView(titleView);
			
			// This branch lays the table out by columns: a header row with the three labels and a
			// value row under it. For largeLayout the height 123 is two 60-pixel rows plus three
			// 1-pixel lines, and the width 571 is 277 + 145 + 145 plus four 1-pixel lines.
			LinearLayout itemOuterLayout = new LinearLayout(context);
			LinearLayout.LayoutParams ilp1 = new LinearLayout.LayoutParams(571*sizeIncrement, 123*sizeIncrement);
			ilp1.setMargins(24*sizeIncrement,10*sizeIncrement,30*sizeIncrement,0);
			itemOuterLayout.setLayoutParams(ilp1);
			itemOuterLayout.setGravity(Gravity.CENTER);
			itemOuterLayout.setOrientation(LinearLayout.VERTICAL);
			wrapLayout.addView(itemOuterLayout);
			
			LinearLayout vLine = new LinearLayout(context); // 첫번째 라인
			LinearLayout.LayoutParams dvlp = new LinearLayout.LayoutParams(571*sizeIncrement, 1);
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#858da6"));
			itemOuterLayout.addView(vLine);
			
			LinearLayout.LayoutParams dwlp = new LinearLayout.LayoutParams(571*sizeIncrement, 60*sizeIncrement);
			LinearLayout wLayout = new LinearLayout(context);
			wLayout.setLayoutParams(dwlp);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemOuterLayout.addView(wLayout);
			
			LinearLayout hLine1 = new LinearLayout(context);
			// hLine1 is added before it has params, so addView first gives it the parent's default
			// LayoutParams, which the setLayoutParams call below then replaces.
			wLayout.addView(hLine1);
			LinearLayout.LayoutParams dhlp1 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine1.setLayoutParams(dhlp1);
			hLine1.setBackgroundColor(Color.parseColor("#858da6"));
			
			TextView nameText1 = new TextView(context);
			nameText1.setLayoutParams(new LinearLayout.LayoutParams(277*sizeIncrement, 60*sizeIncrement));
			nameText1.setGravity(Gravity.CENTER);
			nameText1.setText("상품명");
			nameText1.setTextColor(Color.parseColor("#2c3b65"));
			nameText1.setTextSize(26/scale);
			wLayout.addView(nameText1);
			
			LinearLayout hLine2 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine2.setLayoutParams(dhlp2);
			hLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine2);
			
			TextView nameText2 = new TextView(context);
			nameText2.setLayoutParams(new LinearLayout.LayoutParams(145*sizeIncrement, 60*sizeIncrement));
			nameText2.setGravity(Gravity.CENTER);
			nameText2.setText("사용기간");
			nameText2.setTextColor(Color.parseColor("#2c3b65"));
			nameText2.setTextSize(26/scale);
			wLayout.addView(nameText2);

			LinearLayout hLine3 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp3 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine3.setLayoutParams(dhlp3);
			hLine3.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine3);
			
			TextView priceTitleText = new TextView(context);
			priceTitleText.setLayoutParams(new LinearLayout.LayoutParams(145*sizeIncrement, 60*sizeIncrement));
			priceTitleText.setGravity(Gravity.CENTER);
			priceTitleText.setText("결제금액");
			priceTitleText.setTextColor(Color.parseColor("#2c3b65"));
			priceTitleText.setTextSize(26/scale);
			wLayout.addView(priceTitleText);

			LinearLayout hLine4 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp4 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine4.setLayoutParams(dhlp4);
			hLine4.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine4);
			
			vLine = new LinearLayout(context); // 두번째 라인
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#858da6"));
			itemOuterLayout.addView(vLine);

			wLayout = new LinearLayout(context);
			wLayout.setLayoutParams(dwlp);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemOuterLayout.addView(wLayout);

			hLine1 = new LinearLayout(context);
			wLayout.addView(hLine1);
			hLine1.setLayoutParams(dhlp1);
			hLine1.setBackgroundColor(Color.parseColor("#858da6"));
			
			TextView nameText3 = new TextView(context);
			// layoutWidth is reused for the two value cells, first 277 and then 145 times
			// sizeIncrement, so they line up under the header columns above.
			int layoutWidth = 277*sizeIncrement;
			nameText3.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, 60*sizeIncrement));
			nameText3.setGravity(Gravity.CENTER_VERTICAL);
			// Same cut as the other branches: 10 or more characters become the first 5 characters
			// plus "...".
			if (itemName.length() >= 10) {
				nameText3.setText(itemName.substring(0, 5)+"...");
			} else {
				nameText3.setText(itemName);
			}
			nameText3.setTextColor(Color.parseColor("#2c3b65"));
			nameText3.setTextSize(26/scale);
			nameText3.setPadding(12, 0, 0, 0);
			wLayout.addView(nameText3);

			LinearLayout hLine2_2 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2_2 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine2_2.setLayoutParams(dhlp2_2);
			hLine2_2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine2_2);

			TextView nameText4 = new TextView(context);
			layoutWidth = 145*sizeIncrement;
			nameText4.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, 60*sizeIncrement));
			nameText4.setGravity(Gravity.CENTER_VERTICAL);
			nameText4.setText(period);
			nameText4.setTextColor(Color.parseColor("#2c3b65"));
			nameText4.setTextSize(26/scale);
			nameText4.setPadding(12, 0, 0, 0);
			wLayout.addView(nameText4);

			LinearLayout hLine3_2 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp3_2 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine3_2.setLayoutParams(dhlp3_2);
			hLine3_2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine3_2);
			
			// The amount column keeps the orange price and the grey " 원" together, vertically
			// centred in the 60-pixel row.
			LinearLayout priceLayout = new LinearLayout(context);
			priceLayout.setOrientation(LinearLayout.HORIZONTAL);
			priceLayout.setLayoutParams(new LinearLayout.LayoutParams(145*sizeIncrement, 60*sizeIncrement));
			priceLayout.setGravity(Gravity.CENTER_VERTICAL);
			wLayout.addView(priceLayout);

			TextView priceText = new TextView(context);
			priceText.setGravity(Gravity.CENTER_VERTICAL);
			priceText.setText(price);
			priceText.setTextColor(Color.parseColor("#ff6a42"));
			priceText.setTextSize(26/scale);
			priceText.setPadding(12, 0, 0, 0);
			priceLayout.addView(priceText);
			
			TextView wonText = new TextView(context);
			wonText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			wonText.setText(" 원");
			wonText.setTextColor(Color.parseColor("#535353"));
			wonText.setTextSize(26/scale);
			priceLayout.addView(wonText);
			
			LinearLayout hLine4_2 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp4_2 = new LinearLayout.LayoutParams(1, 60*sizeIncrement);
			hLine4_2.setLayoutParams(dhlp4_2);
			hLine4_2.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine4_2);
			
			vLine = new LinearLayout(context); // 마지막 라인
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#858da6"));
			itemOuterLayout.addView(vLine);

			// Scroll area for the two notice lines, 580 by 114 and scaled like the rest; both
			// lines use 23/scale, which is 11.5 sp.
			ScrollView sv = new ScrollView(context);
			sv.setScrollbarFadingEnabled(false);
			LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(580*sizeIncrement, 114*sizeIncrement);
			svlp.setMargins(28*sizeIncrement, 10*sizeIncrement, 10*sizeIncrement, 18*sizeIncrement);
			sv.setLayoutParams(svlp);
			sv.setScrollbarFadingEnabled(false);
			wrapLayout.addView(sv);
			
			LinearLayout noticeLayout = new LinearLayout(context);
			noticeLayout.setPadding(0, 0, 5, 0);
			noticeLayout.setOrientation(LinearLayout.VERTICAL);
			sv.addView(noticeLayout);
			
			TextView notice1 = new TextView(context);
			notice1.setTextColor(Color.parseColor("#8f9bb3"));
			notice1.setText(noticeText);
			notice1.setTextSize(23/scale);
			noticeLayout.addView(notice1);
			
			TextView notice2 = new TextView(context);
			notice2.setTextColor(Color.parseColor("#8f9bb3"));
			notice2.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
			notice2.setTextSize(23/scale);
			noticeLayout.addView(notice2);
			
			Drawable btnBg9 = PayAuthDialog.loadDrawable(resourcePath + "popup_btn_bg.png");
			LinearLayout btnLayout = new LinearLayout(context);
			// The strip height 104 equals the 84-pixel buttons plus 8 top and 12 bottom margins,
			// all multiplied by sizeIncrement.
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(602*sizeIncrement, 104*sizeIncrement);
			blp.setMargins(11*sizeIncrement, 0, 10*sizeIncrement, 0);
			btnLayout.setLayoutParams(blp);
			btnLayout.setBackgroundDrawable(btnBg9);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout.setGravity(Gravity.CENTER);
			wrapLayout.addView(btnLayout);
			
			StateListDrawable stBuy = new StateListDrawable();
			StateListDrawable stCancel = new StateListDrawable();
			
			Drawable unselBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn.9.png");
			Drawable selBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_pressed.9.png");
			Drawable actBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_active.9.png");
			
			// Same first-match entry order as in the compact branch: window without focus, then
			// pressed, then focused, then the unchecked fallback.
			stBuy.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stBuy.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stBuy.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stBuy.addState(new int[] {android.R.attr.state_checked}, selBg9);
			stBuy.addState(new int[] {-android.R.attr.state_checked}, unselBg9);
			stBuy.addState(new int[] {}, selBg9);
			
			buyButton = new Button(context);
			buyButton.setBackgroundDrawable(stBuy);
			LinearLayout.LayoutParams iblp = new LinearLayout.LayoutParams(0, 84*sizeIncrement, 1.0f);
			iblp.setMargins(18*sizeIncrement, 8*sizeIncrement, 5*sizeIncrement, 12*sizeIncrement);
			buyButton.setLayoutParams(iblp);
			buyButton.setGravity(Gravity.CENTER);
			buyButton.setText("구매");
			buyButton.setTextSize(36f/scale);
			buyButton.setTextColor(new ColorStateList(new int[][] {
					new int[] {android.R.attr.state_pressed}, new int[] {}},
					new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
					)
				);
			btnLayout.addView(buyButton);
			
			// The cancel button's list mirrors the buy button's entry for entry.
			stCancel.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
			stCancel.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
			stCancel.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
			stCancel.addState(new int[] {android.R.attr.state_checked}, selBg9);
			stCancel.addState(new int[] {-android.R.attr.state_checked}, unselBg9);
			stCancel.addState(new int[] {}, selBg9);
			
			cancelButton = new Button(context);
			cancelButton.setBackgroundDrawable(stCancel);
			LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(0, 84*sizeIncrement, 1.0f);
			cblp.setMargins(5*sizeIncrement, 8*sizeIncrement, 18*sizeIncrement, 12*sizeIncrement);
			cancelButton.setLayoutParams(cblp);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setText("취소");
			cancelButton.setTextSize(36f/scale);
			cancelButton.setTextColor(new ColorStateList(new int[][] {
					new int[] {android.R.attr.state_pressed}, new int[] {}},
					new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
					)
				);

			btnLayout.addView(cancelButton);
			
			// The footer is 605 by 45, scaled. The spacer, logo and text each have width 0 and
			// weight 1, so they take equal thirds. The logo height stays at 35 unscaled pixels,
			// and xlargeLayout uses 9 sp footer text instead of 11.3.
			LinearLayout infoLayout = new LinearLayout(context);
			LinearLayout.LayoutParams infolp = new LinearLayout.LayoutParams(605*sizeIncrement, 45*sizeIncrement);
			infolp.setMargins(10, 0, 0, 0);
			infoLayout.setLayoutParams(infolp);
			infoLayout.setOrientation(LinearLayout.HORIZONTAL);
			wrapLayout.addView(infoLayout);
			
			LinearLayout tempLayer = new LinearLayout(context);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(0, 45*sizeIncrement, 1.0f);
			tempLayer.setLayoutParams(lp0);
			infoLayout.addView(tempLayer);
			
			ImageView lguLogo = new ImageView(context);
			lguLogo.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1.0f));
			lguLogo.setImageDrawable(PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png"));
			infoLayout.addView(lguLogo);

			TextView tv = new TextView(context);
			tv.setText(Defines.FOOTER_TEXT);
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, 45*sizeIncrement, 1.0f));
			tv.setGravity(Gravity.RIGHT);
			if (xlargeLayout) {
				tv.setTextSize(9);
			} else {
				tv.setTextSize(11.3f);
			}
			tv.setTextColor(Color.parseColor("#b8b8b8"));
			infoLayout.addView(tv);

			setContentView(hLayout);
			LguIAPLib.setDialogType("PurchaseDlg");
		} else {
			// Branch for screens with none of the three layout flags set; these field values set
			// the sizes of the views built below.
			titleHeight = 60;
			titleTextSize = 18;
			textSize = 14;
			listWidth = 444;
			dividerWidth = 444;
			valuePaddingTop = 8;
			buttonHeight = 60;
			
			// popupMain is 500 wide and wraps its height, while the background layer is fixed at
			// 500 by 355, so the nine-patch always covers 355 pixels whatever the content height.
			LinearLayout temp = new LinearLayout(context);
			FrameLayout popupMain = new FrameLayout(context);
			FrameLayout.LayoutParams popuplp = new FrameLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupMain.setLayoutParams(popuplp);
			temp.addView(popupMain);
			
			Drawable popupBg9 = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout popupBg = new LinearLayout(context);
			LinearLayout.LayoutParams poplp = new LinearLayout.LayoutParams(500, 355);
			popupBg.setLayoutParams(poplp);
			popupBg.setBackgroundDrawable(popupBg9);
			popupMain.addView(popupBg);
			
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams mainlp = new LinearLayout.LayoutParams(500, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mainLayout.setLayoutParams(mainlp);
			popupMain.addView(mainLayout);
			
			LinearLayout vLayout = new LinearLayout(context);
			vLayout.setOrientation(LinearLayout.VERTICAL);
			vLayout.setGravity(Gravity.CENTER);
			vLayout.setLayoutParams(new ViewGroup.LayoutParams(500, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mainLayout.addView(vLayout);
			
			LinearLayout.LayoutParams hlp2 = new LinearLayout.LayoutParams(480, titleHeight);
			hlp2.setMargins(10, 10, 10, 0);
			Drawable titleImg2 = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			titleView = new TextView(context);
			titleView.setLayoutParams(hlp2);
			titleView.setBackgroundDrawable(titleImg2);
			titleView.setText("결제안내");
			titleView.setTextColor(Color.parseColor("#ffffff"));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(titleTextSize);
			vLayout.addView(titleView);
			
			// Column-style table like the large branch, with a header row and a value row of
			// 49-pixel cells; dividerWidth 444 is 200 + 120 + 120 plus four 1-pixel lines.
			LinearLayout itemOuterLayout = new LinearLayout(context);
			itemOuterLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ilp2 = new LinearLayout.LayoutParams(listWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			ilp2.setMargins(28, 7, 28, 7);
			itemOuterLayout.setLayoutParams(ilp2);
			itemOuterLayout.setGravity(Gravity.CENTER);
			vLayout.addView(itemOuterLayout);
			
			LinearLayout vLine = new LinearLayout(context);
			LinearLayout.LayoutParams dvlp = new LinearLayout.LayoutParams(dividerWidth, 1);
			vLine.setLayoutParams(dvlp);
			vLine.setBackgroundColor(Color.parseColor("#858da6"));
			itemOuterLayout.addView(vLine);
			
			// dvlp and dwlp are shared by both rows and all three horizontal lines; each row wraps
			// its height around its 49-pixel cells.
			LinearLayout.LayoutParams dwlp = new LinearLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout wLayout = new LinearLayout(context);
			wLayout.setLayoutParams(dwlp);
			wLayout.setGravity(Gravity.CENTER);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemOuterLayout.addView(wLayout);
			
			LinearLayout hLine1 = new LinearLayout(context);
			wLayout.addView(hLine1);
			LinearLayout.LayoutParams dhlp1 = new LinearLayout.LayoutParams(1, 49);
			hLine1.setLayoutParams(dhlp1);
			hLine1.setBackgroundColor(Color.parseColor("#858da6"));
			
			TextView nameText1 = new TextView(context);
			nameText1.setLayoutParams(new LinearLayout.LayoutParams(200, 49));
			nameText1.setGravity(Gravity.CENTER);
			nameText1.setText("상품명");
			nameText1.setTextColor(Color.parseColor("#2c3b65"));
			nameText1.setTextSize(textSize);
			nameText1.setPadding(8, 0, 6, 0);
			wLayout.addView(nameText1);
			
			LinearLayout hLine2 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2 = new LinearLayout.LayoutParams(1, 49);
			hLine2.setLayoutParams(dhlp2);
			hLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine2);
			
			TextView nameText2 = new TextView(context);
			nameText2.setLayoutParams(new LinearLayout.LayoutParams(120, 49));
			nameText2.setGravity(Gravity.CENTER);
			nameText2.setText("사용기간");
			nameText2.setTextColor(Color.parseColor("#2c3b65"));
			nameText2.setTextSize(textSize);
			nameText2.setPadding(8, 0, 6, 0);
			wLayout.addView(nameText2);
			
			LinearLayout hLine3 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp3 = new LinearLayout.LayoutParams(1, 49);
			hLine3.setLayoutParams(dhlp3);
			hLine3.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout.addView(hLine3);
			
			TextView priceTextView = new TextView(context);
			priceTextView.setLayoutParams(new LinearLayout.LayoutParams(120, 49));
			priceTextView.setGravity(Gravity.CENTER);
			priceTextView.setText("가격");
			priceTextView.setTextColor(Color.parseColor("#2c3b65"));
			priceTextView.setTextSize(textSize);
			priceTextView.setPadding(8, 0, 6, 0);
			wLayout.addView(priceTextView);

			LinearLayout hLine4 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp4 = new LinearLayout.LayoutParams(1, 49);
			hLine4.setLayoutParams(dhlp4);
			hLine4.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout.addView(hLine4);
			
			LinearLayout vLine2 = new LinearLayout(context);
			vLine2.setLayoutParams(dvlp);
			vLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			itemOuterLayout.addView(vLine2);
			
			LinearLayout wLayout2 = new LinearLayout(context);
			wLayout2.setLayoutParams(dwlp);
			wLayout2.setGravity(Gravity.CENTER);
			wLayout2.setOrientation(LinearLayout.HORIZONTAL);
			itemOuterLayout.addView(wLayout2);

			LinearLayout hLine21 = new LinearLayout(context);
			wLayout2.addView(hLine21);
			LinearLayout.LayoutParams dhlp2_1 = new LinearLayout.LayoutParams(1, 49);
			hLine21.setLayoutParams(dhlp2_1);
			hLine21.setBackgroundColor(Color.parseColor("#858da6"));
			
			TextView nameText3 = new TextView(context);
			nameText3.setLayoutParams(new LinearLayout.LayoutParams(200, 49));
			nameText3.setTextColor(Color.parseColor("#535353"));
			nameText3.setTextSize(textSize);
			// Same cut rule: 10 or more characters become the first 5 characters plus "...".
			if (itemName.length() >= 10) {
				nameText3.setText(itemName.substring(0, 5)+"...");
			} else {
				nameText3.setText(itemName);
			}
			nameText3.setPadding(20, valuePaddingTop, 6, 0);
			wLayout2.addView(nameText3);

			LinearLayout hLine22 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2_2 = new LinearLayout.LayoutParams(1, 49);
			hLine22.setLayoutParams(dhlp2_2);
			hLine22.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout2.addView(hLine22);

			TextView nameText4 = new TextView(context);
			nameText4.setLayoutParams(new LinearLayout.LayoutParams(120, 49));
			nameText4.setTextColor(Color.parseColor("#535353"));
			nameText4.setText(period);
			nameText4.setTextSize(textSize);
			nameText4.setPadding(20, valuePaddingTop, 6, 0);
			wLayout2.addView(nameText4);

			LinearLayout hLine23 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2_3 = new LinearLayout.LayoutParams(1, 49);
			hLine23.setLayoutParams(dhlp2_3);
			hLine23.setBackgroundColor(Color.parseColor("#d4d7dd"));
			wLayout2.addView(hLine23);

			LinearLayout priceLayout = new LinearLayout(context);
			priceLayout.setOrientation(LinearLayout.HORIZONTAL);
			priceLayout.setLayoutParams(new LinearLayout.LayoutParams(120, 49));
			priceLayout.setPadding(20, valuePaddingTop, 6, 0);
			wLayout2.addView(priceLayout);
			
			// The price and its " 원" suffix sit in one horizontal layout, so the suffix always
			// follows the price directly, whatever the price's length.
			TextView priceText = new TextView(context);
			priceText.setTextColor(Color.parseColor("#ff6a42"));
			priceText.setText(price);
			priceText.setTextSize(textSize);
			priceLayout.addView(priceText);
			
			TextView wonText = new TextView(context);
			wonText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			wonText.setText(" 원");
			wonText.setTextColor(Color.parseColor("#535353"));
			wonText.setTextSize(textSize);
			priceLayout.addView(wonText);

			LinearLayout hLine24 = new LinearLayout(context);
			LinearLayout.LayoutParams dhlp2_4 = new LinearLayout.LayoutParams(1, 49);
			hLine24.setLayoutParams(dhlp2_4);
			hLine24.setBackgroundColor(Color.parseColor("#858da6"));
			wLayout2.addView(hLine24);
			
			LinearLayout vLine3 = new LinearLayout(context);
			vLine3.setLayoutParams(dvlp);
			vLine3.setBackgroundColor(Color.parseColor("#858da6"));
			itemOuterLayout.addView(vLine3);
			
			// Notice area 444 by 63; its 28-pixel left margin matches the table's, so both start
			// at the same x position.
			ScrollView sv = new ScrollView(context);
			LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(444, 63);
			svlp.setMargins(28, 0, 34, 7);
			sv.setLayoutParams(svlp);
			sv.setScrollbarFadingEnabled(false);
			vLayout.addView(sv);
			
			LinearLayout noticeLayout = new LinearLayout(context);
			noticeLayout.setOrientation(LinearLayout.VERTICAL);
			sv.addView(noticeLayout);
			
			TextView notice1 = new TextView(context);
			notice1.setTextColor(Color.parseColor("#8f9bb3"));
			notice1.setText(noticeText);
			notice1.setTextSize(13);
			noticeLayout.addView(notice1);
			
			TextView notice2 = new TextView(context);
			notice2.setTextColor(Color.parseColor("#8f9bb3"));
			notice2.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
			notice2.setTextSize(13.3f);
			noticeLayout.addView(notice2);
			
			Drawable btnBg92 = PayAuthDialog.loadDrawable(resourcePath + "popup_btn_bg.png");
			LinearLayout btnLayout2 = new LinearLayout(context);
			// The strip's width is 479, and its height reuses buttonHeight rather than
			// buttonRowHeight, which this branch never sets.
			LinearLayout.LayoutParams blp2 = new LinearLayout.LayoutParams(479, buttonHeight);
			blp2.setMargins(11, 0, 10, 0);
			btnLayout2.setLayoutParams(blp2);
			btnLayout2.setBackgroundDrawable(btnBg92);
			btnLayout2.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout2.setGravity(Gravity.CENTER);
			vLayout.addView(btnLayout2);
			
			StateListDrawable stBuy2 = new StateListDrawable();
			StateListDrawable stCancel2 = new StateListDrawable();
			
			Drawable unselBg92 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn.9.png");
			Drawable selBg92 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_pressed.9.png");
			Drawable actBg92 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_active.9.png");
			
			// Same entry order as the other branches; a Button never reports state_checked, so the
			// unchecked entries decide its image.
			stBuy2.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg92);
			stBuy2.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg92);
			stBuy2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg92);
			stBuy2.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg92);
			stBuy2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg92);
			stBuy2.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg92);
			stBuy2.addState(new int[] {android.R.attr.state_checked}, selBg92);
			stBuy2.addState(new int[] {-android.R.attr.state_checked}, unselBg92);
			stBuy2.addState(new int[] {}, selBg92);
			
			buyButton = new Button(context);
			buyButton.setBackgroundDrawable(stBuy2);
			// Equal weights split the strip between the two buttons; the inner margins are 1 and 0
			// pixels, so the buttons nearly touch.
			LinearLayout.LayoutParams iblp2 = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
			iblp2.setMargins(15, 6, 1, 4);
			buyButton.setLayoutParams(iblp2);
			buyButton.setGravity(Gravity.CENTER);
			buyButton.setText("구매");
			buyButton.setTextSize(18.7f);
			buyButton.setTextColor(new ColorStateList(new int[][] {
					new int[] {android.R.attr.state_pressed}, new int[] {}},
					new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
					)
				);
			btnLayout2.addView(buyButton);
			
			// The cancel button's list repeats the buy button's entries over the same three
			// images.
			stCancel2.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg92);
			stCancel2.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg92);
			stCancel2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg92);
			stCancel2.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg92);
			stCancel2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg92);
			stCancel2.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg92);
			stCancel2.addState(new int[] {android.R.attr.state_checked}, selBg92);
			stCancel2.addState(new int[] {-android.R.attr.state_checked}, unselBg92);
			stCancel2.addState(new int[] {}, selBg92);
			
			cancelButton = new Button(context);
			cancelButton.setBackgroundDrawable(stCancel2);
			LinearLayout.LayoutParams cblp2 = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
			cblp2.setMargins(0, 6, 15, 4);
			cancelButton.setLayoutParams(cblp2);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setText("취소");
			cancelButton.setTextSize(18.7f);
			cancelButton.setTextColor(new ColorStateList(new int[][] {
					new int[] {android.R.attr.state_pressed}, new int[] {}},
					new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
					)
				);

			btnLayout2.addView(cancelButton);
			
			// Footer 480 by 36. The spacer, logo and text each have width 0 and weight 0.3, so
			// they share the row equally at 160 pixels each.
			LinearLayout infoLayout2 = new LinearLayout(context);
			LinearLayout.LayoutParams infolp2 = new LinearLayout.LayoutParams(480, 36);
			infolp2.setMargins(10, 6, 12, 10);
			infoLayout2.setLayoutParams(infolp2);
			infoLayout2.setOrientation(LinearLayout.HORIZONTAL);
			vLayout.addView(infoLayout2);
			
			LinearLayout tempLayer = new LinearLayout(context);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(0, 30, 0.3f);
			tempLayer.setLayoutParams(lp0);
			infoLayout2.addView(tempLayer);
			
			ImageView lguLogo = new ImageView(context);
			Drawable logo = PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png");
			lguLogo.setImageDrawable(logo);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 30, 0.3f);
			lguLogo.setLayoutParams(lp);
			infoLayout2.addView(lguLogo);

			TextView tv = new TextView(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, 30, 0.3f);
			tv.setLayoutParams(lp1);
			tv.setText(Defines.FOOTER_TEXT);
			tv.setPadding(0, 5, 0, 0);
			tv.setGravity(Gravity.RIGHT);
			tv.setTextSize(11.3f);
			tv.setTextColor(Color.parseColor("#b8b8b8"));
			infoLayout2.addView(tv);

			setContentView(temp);
			LguIAPLib.setDialogType("PurchaseDlg");
		}
		
		// Listeners are attached after the branch, so all three branches share this wiring; the
		// fields hold the buttons created by whichever branch ran.
		buyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Portrait builder: the first block sets the size fields for one screen class, tested in the
	 * order compact, large, extra large, default. One shared view tree is then built from those
	 * fields, so resizing a class means editing only its assignments. The table is row-style:
	 * three rows, each with a shaded label cell and a value cell.
	 */
	private void buildPortraitLayout() {
		if (compactLayout) {
			popupWidth = 296;
			popupHeight = 384;
			contentWidth = 276;
			titleHeight = 42;
			marginBottom = 8;
			// hasExtra widens the title to 286 and raises its bottom margin to 13.
			if (!isDefaultMode && hasExtra) {
				contentWidth = 286;
				marginBottom = 13;
			}
			titleTextSize = 16;
			textSize = 14;
			listWidth = 253;
			// listHeight 124 is three 40-pixel rows plus four 1-pixel lines. listWidth 253 is the
			// 110-pixel label, the 140-pixel value and three 1-pixel lines. buttonRowHeight 68 is
			// 52 plus the 8-pixel top and bottom margins used below.
			listHeight = 124;
			marginLeft = 18;
			marginRight = 25;
			rowHeight = 40;
			cellWidth = 110;
			cellHeight = 40;
			valueWidth = 140;
			buttonHeight = 52;
			valuePaddingTop = 13;
			textPaddingTop = 13;
			scrollHeight = 85;
			buttonRowHeight = 68;
			buttonRowWidth = 275;
		} else if (largeLayout) {
			popupWidth = 500;
			popupHeight = 636;
			contentWidth = 480;
			titleHeight = 75;
			marginBottom = 18;
			// The int casts give 17 for the title and 13 for the body text. listHeight 187 is 3*61
			// + 4, and buttonRowHeight 104 is 84 plus the 8 and 12 margins largeLayout uses below.
			titleTextSize = (int) (34/scale);
			listWidth = 450;
			listHeight = 187;
			marginLeft = 25;
			marginRight = 25;
			rowHeight = 61;
			cellWidth = 142;
			cellHeight = 61;
			textSize = (int) (26/scale);
			valueWidth = 305;
			buttonHeight = 84;
			scrollHeight = 155;
			buttonRowWidth = 479;
			buttonRowHeight = 104;
			textPaddingTop = 13;
			valuePaddingTop = 13;
		} else if (xlargeLayout) {
			// The extra-large values are mostly about double the large ones, but the text sizes
			// use the same 34/scale and 26/scale, so the text is not doubled.
			popupWidth = 980;
			popupHeight = 1200;
			contentWidth = 960;
			titleHeight = 150;
			marginBottom = 36;
			titleTextSize = (int) (34/scale);
			listWidth = 900;
			listHeight = 374;
			marginLeft = 50;
			marginRight = 50;
			rowHeight = 122;
			cellWidth = 284;
			cellHeight = 122;
			textSize = (int) (26/scale);
			valueWidth = 610;
			buttonHeight = 168;
			scrollHeight = 310;
			buttonRowWidth = 958;
			buttonRowHeight = 208;
			textPaddingTop = 26;
			valuePaddingTop = 26;
		} else {
			// Default values: listHeight 139 is 3*45 + 4, listWidth 350 is 142 + 205 + 3, and
			// buttonRowHeight 83 is 68 plus the 7 and 8 margins used below.
			popupWidth = 400;
			popupHeight = 483;
			contentWidth = 380;
			titleHeight = 60;
			marginBottom = 15;
			titleTextSize = 18;
			textSize = 14;
			listWidth = 350;
			listHeight = 139;
			marginLeft = 22;
			marginRight = 30;
			rowHeight = 45;
			cellWidth = 142;
			cellHeight = 45;
			valueWidth = 205;
			buttonHeight = 68;
			valuePaddingTop = 8;
			scrollHeight = 108;
			textPaddingTop = 6;
			buttonRowHeight = 83;
			buttonRowWidth = 379;
		}

		// temp is the root installed by setContentView. popupMain wraps its height and stacks the
		// popupWidth by popupHeight background under mainLayout, which holds the content.
		LinearLayout temp = new LinearLayout(context);
		FrameLayout popupMain = new FrameLayout(context);
		FrameLayout.LayoutParams popuplp = new FrameLayout.LayoutParams(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMain.setLayoutParams(popuplp);
		temp.addView(popupMain);
		
		Drawable popupBg9 = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
		LinearLayout popupBg = new LinearLayout(context);
		LinearLayout.LayoutParams hpoplp = new LinearLayout.LayoutParams(popupWidth, popupHeight);
		popupBg.setLayoutParams(hpoplp);
		popupBg.setBackgroundDrawable(popupBg9);
		popupMain.addView(popupBg);

		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainlp = new LinearLayout.LayoutParams(popupWidth, 
				popupHeight);
		mainLayout.setLayoutParams(mainlp);
		popupMain.addView(mainLayout);

		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setLayoutParams(new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(popupWidth, 
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		vLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(vLayout);
		
		Drawable titleImg = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
		titleView = new TextView(context);
		// The title uses contentWidth and titleHeight with marginBottom below it; hasExtra shrinks
		// the side and top margins from 10 to 5.
		LinearLayout.LayoutParams hlp2 = new LinearLayout.LayoutParams(contentWidth, titleHeight);
		hlp2.setMargins(10, 10, 10, marginBottom);
		if (!isDefaultMode && hasExtra) {
			hlp2.setMargins(5,5,5,marginBottom);
		}
		titleView.setLayoutParams(hlp2);
		titleView.setBackgroundDrawable(titleImg);
		titleView.setText("결제안내");
		titleView.setTextColor(Color.parseColor("#ffffff"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(titleTextSize);
		vLayout.addView(titleView);
		
		LinearLayout itemOuterLayout = new LinearLayout(context);
		itemOuterLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ilp2 = new LinearLayout.LayoutParams(listWidth, listHeight);
		ilp2.setMargins(marginLeft, 0, marginRight, 7);
		itemOuterLayout.setLayoutParams(ilp2);
		itemOuterLayout.setGravity(Gravity.CENTER);
		vLayout.addView(itemOuterLayout);
		
		LinearLayout vLine = new LinearLayout(context);
		LinearLayout.LayoutParams dvlp = new LinearLayout.LayoutParams(listWidth, 1);
		vLine.setLayoutParams(dvlp);
		vLine.setBackgroundColor(Color.parseColor("#858da6"));
		itemOuterLayout.addView(vLine);

		// The row layouts get no explicit params, so addView gives them the vertical
		// LinearLayout's defaults and the cells inside set each row's size.
		LinearLayout wLayout = new LinearLayout(context);
		wLayout.setOrientation(LinearLayout.HORIZONTAL);
		wLayout.setGravity(Gravity.CENTER);
		itemOuterLayout.addView(wLayout);

		LinearLayout hLine1 = new LinearLayout(context);
		// dhlp1 is a single LayoutParams object that dhlp2, dhlp3 and the other line variables
		// only refer to. All nine vertical lines share it, so changing its width or height changes
		// every one of them.
		LinearLayout.LayoutParams dhlp1 = new LinearLayout.LayoutParams(1, rowHeight);
		hLine1.setLayoutParams(dhlp1);
		hLine1.setBackgroundColor(Color.parseColor("#858da6"));
		wLayout.addView(hLine1);

		// The label sits inside a shaded LinearLayout cell, so the light grey fill covers the full
		// cellWidth by cellHeight while the TextView inside only wraps its text.
		LinearLayout nameView = new LinearLayout(context);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
		nameView.setBackgroundColor(Color.parseColor("#f9f9f9"));
		wLayout.addView(nameView);

		TextView nameText1 = new TextView(context);
		nameText1.setTextColor(Color.parseColor("#2c3b65"));
		nameText1.setText("상품명");
		nameText1.setTextSize(textSize);
		nameText1.setPadding(20, textPaddingTop, 6, 0);
		nameView.addView(nameText1);
		
		LinearLayout hLine2 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp2 = dhlp1;
		hLine2.setLayoutParams(dhlp2);
		hLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
		wLayout.addView(hLine2);
		
		TextView nameText2 = new TextView(context);
		nameText2.setLayoutParams(new LinearLayout.LayoutParams(valueWidth, cellHeight));
		nameText2.setTextColor(Color.parseColor("#535353"));
		nameText2.setTextSize(textSize);
		// Same cut rule: 10 or more characters become the first 5 characters plus "...".
		if (itemName.length() >= 10) {
			nameText2.setText(itemName.substring(0, 5)+"...");
		} else {
			nameText2.setText(itemName);
		}
		nameText2.setPadding(20, valuePaddingTop, 6, 0);
		wLayout.addView(nameText2);
		
		LinearLayout hLine3 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp3 = dhlp1;
		hLine3.setLayoutParams(dhlp3);
		hLine3.setBackgroundColor(Color.parseColor("#858da6"));
		wLayout.addView(hLine3);

		LinearLayout vLine2 = new LinearLayout(context);
		vLine2.setLayoutParams(dvlp);
		vLine2.setBackgroundColor(Color.parseColor("#858da6"));
		itemOuterLayout.addView(vLine2);

		LinearLayout wLayout2 = new LinearLayout(context);
		wLayout2.setOrientation(LinearLayout.HORIZONTAL);
		wLayout2.setGravity(Gravity.CENTER);
		itemOuterLayout.addView(wLayout2);
		
		LinearLayout hLine2_1 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp2_1 = dhlp1;
		hLine2_1.setLayoutParams(dhlp2_1);
		hLine2_1.setBackgroundColor(Color.parseColor("#858da6"));
		wLayout2.addView(hLine2_1);
		
		LinearLayout nameView2 = new LinearLayout(context);
		nameView2.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
		nameView2.setBackgroundColor(Color.parseColor("#f9f9f9"));
		wLayout2.addView(nameView2);

		TextView nameText3 = new TextView(context);
		nameText3.setTextColor(Color.parseColor("#2c3b65"));
		nameText3.setText("사용기간");
		nameText3.setTextSize(textSize);
		nameText3.setPadding(20, textPaddingTop, 6, 0);
		nameView2.addView(nameText3);
		
		LinearLayout hLine2_2 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp2_2 = dhlp1;
		hLine2_2.setLayoutParams(dhlp2_2);
		hLine2_2.setBackgroundColor(Color.parseColor("#d4d7dd"));
		wLayout2.addView(hLine2_2);
		
		TextView nameText4 = new TextView(context);
		nameText4.setLayoutParams(new LinearLayout.LayoutParams(valueWidth, cellHeight));
		nameText4.setTextColor(Color.parseColor("#535353"));
		nameText4.setText(period);
		nameText4.setTextSize(textSize);
		nameText4.setPadding(20, valuePaddingTop, 6, 0);
		wLayout2.addView(nameText4);
		
		LinearLayout hLine2_3 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp2_3 = dhlp1;
		hLine2_3.setLayoutParams(dhlp2_3);
		hLine2_3.setBackgroundColor(Color.parseColor("#858da6"));
		wLayout2.addView(hLine2_3);
		
		LinearLayout vLine3 = new LinearLayout(context);
		vLine3.setLayoutParams(dvlp);
		vLine3.setBackgroundColor(Color.parseColor("#858da6"));
		itemOuterLayout.addView(vLine3);

		LinearLayout wLayout3 = new LinearLayout(context);
		wLayout3.setOrientation(LinearLayout.HORIZONTAL);
		wLayout3.setGravity(Gravity.CENTER);
		itemOuterLayout.addView(wLayout3);
		
		LinearLayout hLine3_1 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp3_1 = dhlp1;
		hLine3_1.setLayoutParams(dhlp3_1);
		hLine3_1.setBackgroundColor(Color.parseColor("#858da6"));
		wLayout3.addView(hLine3_1);
		
		LinearLayout nameView3 = new LinearLayout(context);
		nameView3.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
		nameView3.setBackgroundColor(Color.parseColor("#f9f9f9"));
		wLayout3.addView(nameView3);
		
		TextView priceText = new TextView(context);
		priceText.setTextColor(Color.parseColor("#2c3b65"));
		priceText.setText("결제금액");
		priceText.setTextSize(textSize);
		priceText.setPadding(20, textPaddingTop, 6, 0);
		nameView3.addView(priceText);
		
		LinearLayout hLine3_2 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp3_2 = dhlp1;
		hLine3_2.setLayoutParams(dhlp3_2);
		hLine3_2.setBackgroundColor(Color.parseColor("#d4d7dd"));
		wLayout3.addView(hLine3_2);
		
		// The amount cell holds the orange price and the grey " 원" suffix side by side, with the
		// same padding as the other value cells.
		LinearLayout priceView = new LinearLayout(context);
		priceView.setOrientation(LinearLayout.HORIZONTAL);
		priceView.setLayoutParams(new LinearLayout.LayoutParams(valueWidth, cellHeight));
		priceView.setPadding(20, valuePaddingTop, 6, 0);
		wLayout3.addView(priceView);
		
		TextView priceText2 = new TextView(context);
		priceText2.setTextColor(Color.parseColor("#ff6a42"));
		priceText2.setText(price);
		priceText2.setTextSize(textSize);
		priceView.addView(priceText2);
		
		TextView wonText = new TextView(context);
		wonText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		wonText.setText(" 원");
		wonText.setTextColor(Color.parseColor("#535353"));
		wonText.setTextSize(textSize);
		priceView.addView(wonText);

		LinearLayout hLine3_3 = new LinearLayout(context);
		LinearLayout.LayoutParams dhlp3_3 = dhlp1;
		hLine3_3.setLayoutParams(dhlp3_3);
		hLine3_3.setBackgroundColor(Color.parseColor("#858da6"));
		wLayout3.addView(hLine3_3);
		
		LinearLayout vLine4 = new LinearLayout(context);
		vLine4.setLayoutParams(dvlp);
		vLine4.setBackgroundColor(Color.parseColor("#858da6"));
		itemOuterLayout.addView(vLine4);
		
		// The scroll area fills the width and takes scrollHeight from the first block. The margins
		// 22, 0, 28, 15 apply to compactLayout and the default class and are replaced for
		// largeLayout and xlargeLayout.
		ScrollView sv = new ScrollView(context);
		LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, scrollHeight);
		svlp.setMargins(22, 0, 28, 15);
		if (largeLayout) {
			svlp.setMargins(38, 15, 15, 18);
		} else if (xlargeLayout) {
			svlp.setMargins(76, 30, 30, 36);
		}
		sv.setLayoutParams(svlp);
		sv.setScrollbarFadingEnabled(false);
		vLayout.addView(sv);
		
		LinearLayout noticeLayout = new LinearLayout(context);
		noticeLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(noticeLayout);
		
		TextView contentView = new TextView(context);
		contentView.setTextColor(Color.parseColor("#8f9bb3"));
		contentView.setText(noticeText);
		contentView.setTextSize(13.3f);
		// Only largeLayout switches the notices to 23/scale, which is 11.5 sp; xlargeLayout keeps
		// 13.3 like the other classes.
		if (largeLayout) {
			contentView.setTextSize(23/scale);
		}
		noticeLayout.addView(contentView);

		TextView contentView2 = new TextView(context);
		contentView2.setTextColor(Color.parseColor("#8f9bb3"));
		contentView2.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
		contentView2.setTextSize(13.3f);
		if (largeLayout) {
			contentView2.setTextSize(23/scale);
		}
		noticeLayout.addView(contentView2);
		
		Drawable btnBg9 = PayAuthDialog.loadDrawable(resourcePath + "popup_btn_bg.png");
		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(buttonRowWidth, buttonRowHeight);
		// blp.gravity centres the strip horizontally inside the vertical vLayout; largeLayout adds
		// a 12-pixel top margin.
		blp.gravity = Gravity.CENTER;
		blp.setMargins(11, 0, 10, 0);
		if (largeLayout) {
			blp.setMargins(11, 12, 10, 0);
		}
		btnLayout.setLayoutParams(blp);
		btnLayout.setBackgroundDrawable(btnBg9);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		vLayout.addView(btnLayout);
		
		StateListDrawable stBuy = new StateListDrawable();
		StateListDrawable stCancel = new StateListDrawable();
		
		Drawable unselBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn.9.png");
		Drawable selBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_pressed.9.png");
		Drawable actBg9 = PayAuthDialog.loadDrawable(resourcePath + "menu_btn_active.9.png");
		
		// Same first-match entry order as the landscape builder; only the unchecked entries apply
		// to a Button.
		stBuy.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
		stBuy.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
		stBuy.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
		stBuy.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
		stBuy.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
		stBuy.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
		stBuy.addState(new int[] {android.R.attr.state_checked}, selBg9);
		stBuy.addState(new int[] {-android.R.attr.state_checked}, unselBg9);
		stBuy.addState(new int[] {}, selBg9);
		
		buyButton = new Button(context);
		buyButton.setBackgroundDrawable(stBuy);
		// Button margins by class: compact 15, 8, 10, 8; large 18, 8, 7, 12; extra large and
		// default 15, 7, 10, 8. Top plus bottom margins plus buttonHeight give buttonRowHeight for
		// the compact, large and default classes.
		LinearLayout.LayoutParams iblp = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
		if (compactLayout) {
			iblp.setMargins(15,8,10,8);
		} else if (largeLayout){
			iblp.setMargins(18, 8, 7, 12);
		} else {
			iblp.setMargins(15,7,10,8);
		}
		buyButton.setLayoutParams(iblp);
		buyButton.setGravity(Gravity.CENTER);
		buyButton.setText("구매");
		buyButton.setTextSize(18.7f);
		buyButton.setTextColor(new ColorStateList(new int[][] {
				new int[] {android.R.attr.state_pressed}, new int[] {}},
				new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
				)
			);
		btnLayout.addView(buyButton);
		
		stCancel.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
		stCancel.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unselBg9);
		stCancel.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
		stCancel.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, selBg9);
		stCancel.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
		stCancel.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, actBg9);
		stCancel.addState(new int[] {android.R.attr.state_checked}, selBg9);
		stCancel.addState(new int[] {-android.R.attr.state_checked}, unselBg9);
		stCancel.addState(new int[] {}, selBg9);
		
		cancelButton = new Button(context);
		cancelButton.setBackgroundDrawable(stCancel);
		// The cancel margins mirror the buy margins, so the gap between the two buttons comes from
		// the buy button's right margin and the cancel button's left margin.
		LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
		if (compactLayout) {
			cblp.setMargins(0,8,15,8);
		} else if (largeLayout){
			cblp.setMargins(7, 8, 18, 12);
		} else {
			cblp.setMargins(0,7,15,8);
		}
		cancelButton.setLayoutParams(cblp);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText("취소");
		cancelButton.setTextSize(18.7f);
		cancelButton.setTextColor(new ColorStateList(new int[][] {
				new int[] {android.R.attr.state_pressed}, new int[] {}},
				new int[] {Color.parseColor("#ffffff"), Color.parseColor("#2c3b65")}
				)
			);
		btnLayout.addView(cancelButton);
		
		// Footer sizes by class: compact 276 by 23, large 480 by 36, extra large 960 by 72,
		// default 376 by 30. In the compact case the children's base widths 83 + 110 + 83 equal
		// 276, so their weights have no extra width to share.
		LinearLayout infoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams infolp;
		if (compactLayout) {
			infolp = new LinearLayout.LayoutParams(276, 23);		
			infolp.setMargins(10, 0, 10, 4);
		} else if (largeLayout){
			infolp = new LinearLayout.LayoutParams(480, 36);		
			infolp.setMargins(10, 0, 0, 0);
		} else if (xlargeLayout){
			infolp = new LinearLayout.LayoutParams(960, 72);		
			infolp.setMargins(20, 0, 0, 0);
		} else {
			infolp = new LinearLayout.LayoutParams(376, 30);		
			infolp.setMargins(12, 10, 12, 0);
		}

		infoLayout.setLayoutParams(infolp);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		vLayout.addView(infoLayout);
		
		LinearLayout tempLayer = new LinearLayout(context);
		if (compactLayout) {
			LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(83, 27, 1.0f);
			tempLayer.setLayoutParams(lpLeft);
		} else if (largeLayout || xlargeLayout){
			LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, 36, 1.0f);
			tempLayer.setLayoutParams(lpLeft);
		} else {
			LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(110, 30, 1.0f);
			tempLayer.setLayoutParams(lpLeft);
		}
		infoLayout.addView(tempLayer);
		
		// The logo keeps its proportions inside its cell through setImageDrawable; large and extra
		// large give each footer child width 0 and weight 1, which makes equal thirds.
		ImageView lguLogo = new ImageView(context);
		Drawable logo = PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png");
		lguLogo.setImageDrawable(logo);
		if (compactLayout) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(110, 27, 1.0f);
			lguLogo.setLayoutParams(lp);
		} else if (largeLayout || xlargeLayout){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 36, 1.0f);
			lguLogo.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(160, 30, 1.0f);
			lguLogo.setLayoutParams(lp);
		}
		infoLayout.addView(lguLogo);
		
		TextView tv = new TextView(context);
		if (compactLayout) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(83, 27, 1.0f);
			tv.setLayoutParams(lp1);
		} else if (largeLayout || xlargeLayout) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, 36, 1.0f);
			tv.setLayoutParams(lp1);
		} else {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(110, 30, 1.0f);
			tv.setLayoutParams(lp1);
		}
		tv.setText(Defines.FOOTER_TEXT);
		// Extra large drops the footer text's top padding and uses 9 sp; every other class uses 5
		// pixels of padding and 11.3 sp.
		if (xlargeLayout) {
			tv.setPadding(0, 0, 0, 0);
		} else {
			tv.setPadding(0, 5, 0, 0);
		}
		tv.setGravity(Gravity.RIGHT);
		if (xlargeLayout) {
			tv.setTextSize(9);
		} else {
			tv.setTextSize(11.3f);
		}
		tv.setTextColor(Color.parseColor("#b8b8b8"));
		infoLayout.addView(tv);
		
		// Same closing pair as the landscape branches: install the content, then record
		// "PurchaseDlg" as the dialog type.
		setContentView(temp);
		LguIAPLib.setDialogType("PurchaseDlg");
		
		buyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Buy dismisses the dialog first and then starts LguIAPLib.purchaseProcess with hasNotice; the
	 * dialog type is not reset on this path. Cancel first reports the cancel to the client
	 * listener, then dismisses and resets the dialog type to "None".
	 */
	public void onClick(View v)
	{
		if(v == buyButton)
		{
			dismiss();
			LguIAPLib.purchaseProcess(hasNotice);
		}
		else if(v == cancelButton)
		{
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
			dismiss();
			LguIAPLib.setDialogType("None");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses, resets the dialog type to "None" and then reports the cancel to the
		// client listener. This is the same result as the cancel button, but in a different order.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
			LguIAPLib.setDialogType("None");
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
		}
		// Returning true for every key code consumes all key events that reach the dialog, not
		// only back.
		return true;
	}
	/**
	 * Returning false skips Dialog's default onTouchEvent, which is where a touch outside the
	 * window would cancel the dialog, so outside taps do not close it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
