/*
 * Builds, entirely in code, a dialog listing purchased items, in one of four layouts chosen by
 * screen rotation, platform version and screen flags copied from DeviceInfo2. The constructor
 * copies the item list and records the flags, then calls buildPortraitLayout or
 * buildLandscapeLayout. Each splits into a compact branch and a branch sized for default, medium
 * or large screens. Each fills a PurchaseHistoryAdapter with one PurchaseHistoryItem per item,
 * sets the content view and marks the dialog type on LguIAPLib. The back key dismisses the dialog,
 * resets that type to "None" and calls the listener that LguIAPLib returns.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.net.DeviceInfo2;
import com.cynetix.lguiab.data.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * Dialog that shows the list of purchased items.
 * The back key closes it; touch events are not handled.
 */
public final class PurchaseListDialog extends Dialog {

	/**
	 * Kept from the constructor and handed to every view and the adapter; the constructor casts it
	 * to Activity, so a non-Activity context throws ClassCastException there.
	 */
	private Context context;
	private String purchaseType = null;
	/**
	 * Number of rows to show, kept apart from the list's own size: every loop reads indices 0 to
	 * itemCount-1, so a value above items.size() throws IndexOutOfBoundsException, while a smaller
	 * one shows only the first rows. It also drives every panel and list height.
	 */
	private int itemCount;
	
	/**
	 * Read from the display metrics; the only value tested is 320, in the default portrait branch,
	 * where it picks the header font size.
	 */
	int densityDpi = 0;
	
	/**
	 * smallScreen selects the compact branch of both build methods; the other flags matter only
	 * when it is false. mediumScreen is tested before largeScreen, so it wins when both are set.
	 */
	boolean smallScreen = false;
	boolean mediumScreen = false;
	boolean largeScreen = false;
	/**
	 * Only the pair !wideDisplay && reducedLayout is tested, and it trims margins and heights in
	 * the compact branches; the constructor sets it only when density support is off and
	 * DeviceInfo2.specialScreen is true.
	 */
	boolean reducedLayout = false;
	boolean wideDisplay = true;
	
	LinearLayout contentLayout = null;
	/**
	 * Prefix joined with each image name passed to PayAuthDialog.loadDrawable.
	 */
	private String resourcePath = "/lguIABres/";
	
	float scale = 2;

	private List<ItemInfo> items;
	
	/**
	 * Assigned by whichever build method runs, so it holds the one list view placed in the
	 * content.
	 */
	ListView listView;
	
	@SuppressWarnings("deprecation")
	public PurchaseListDialog(Context con, List<ItemInfo> items, int itemCount, String purchaseType) {
		super(con);
		this.context = con;
		this.purchaseType = purchaseType;
		this.itemCount = itemCount;
		
		// Shallow copy: later adds or removals on the caller's list do not change the rows, but
		// the ItemInfo objects are shared.
		this.items = new ArrayList<ItemInfo>(items);
		
		int w = 0;
		int h = 0;
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		w = metrics.widthPixels;
		h = metrics.heightPixels;
		
		int display_mode = 0;
		// The deprecated getOrientation returns one of the four Surface.ROTATION_* constants,
		// which the switches below compare against.
		display_mode = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		
		if (DeviceInfo2.smallScreen) {
			smallScreen = true;
		}
		if (DeviceInfo2.mediumScreen) {
			mediumScreen = true;
		}
		// largeScreen follows the density flag rather than a size flag, and it selects the biggest
		// sizes in the non-compact branches.
		if (DeviceInfo2.highDensity) {
			largeScreen = true;
		}
		
		// Without density support the compact layout is used.
		if (!DeviceInfo2.isAnyDensity()) {
			// Forcing smallScreen here sends both build methods into their compact branch,
			// whatever the medium and large flags say.
			smallScreen = true;

			wideDisplay = false;

			if (DeviceInfo2.specialScreen) {
				reducedLayout = true;
			}
		}
		
		densityDpi = metrics.densityDpi;
		
		// This background layout is configured but never passed to setContentView; each build
		// method creates its own root.
		Drawable bg = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, // width
				LayoutParams.FILL_PARENT)); // height
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundDrawable(bg);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.removeAllViews();
		
		// Honeycomb tablets report their natural rotation the other way round.
		if(Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13)
			 {  
				 switch (display_mode) {
		             case Surface.ROTATION_0:
		             case Surface.ROTATION_180:
		            	 buildPortraitLayout(this.items);
		      			break;
		      		 case Surface.ROTATION_90:
		      		 case Surface.ROTATION_270:
		      			buildLandscapeLayout(this.items);
		      			break;
	             }
			 }
		else
		 {
		 // Outside API 11 to 13 the mapping is reversed: rotation 0 or 180 builds the landscape
		 // layout and 90 or 270 the portrait one. Both switches cover all four rotation constants,
		 // so exactly one build method runs.
		 switch (display_mode) {
		 case Surface.ROTATION_0:
		 case Surface.ROTATION_180:
		  buildLandscapeLayout(this.items);
		  break;
		 case Surface.ROTATION_90:
		 case Surface.ROTATION_270:
		  buildPortraitLayout(this.items);
		  break;
		  }
		}
	}

	/**
	 * Two branches: compact (smallScreen) with fixed pixel sizes and a one-column list, or
	 * default, medium and large sizes with a four-column header above the list. Both end by
	 * setting the content view, so this must run only once per dialog.
	 */
	private void buildPortraitLayout(List<ItemInfo> iList) {
		if (smallScreen) {
			int w = 460;
			int adjustSize = 20;
			int popupH = 260;
			int popupTitleH = 42;
			
			if(!wideDisplay && reducedLayout)
			{
				adjustSize = 10;
			}
			
			int popupTitleW = w-adjustSize;   
			int popupListTextH = 78;
			// Panel height grows per row: with itemCount 1 it is 1*78+104 = 182, or 1*78+84 = 162
			// in the reduced layout; with itemCount 0 it is just 104.
			int popupListLastHeight=itemCount*popupListTextH+104;
			
			if(!wideDisplay && reducedLayout)
			{
				popupListLastHeight=itemCount*popupListTextH+84;
			}
			// The window feature must be requested before setContentView at the end of this
			// branch; requesting it after content is added makes the platform throw.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// From two rows on, the panel stops growing and stays at 260 (240 reduced), because
			// the list below is also capped at two rows and scrolls.
			if(itemCount >= 2)
			{
				popupListLastHeight = popupH;
				if(!wideDisplay && reducedLayout)
				{
					popupListLastHeight = 240;
				}
			}

			LinearLayout ll_main = new LinearLayout(context);
			// The FrameLayout stacks the background panel and the content container at the same
			// origin, so the panel's computed height is independent of how tall the content turns
			// out; the content draws on top.
			FrameLayout fl_main = new FrameLayout(context);
			fl_main.setLayoutParams(new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			ll_main.addView(fl_main);
			Drawable bg = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout item_bg_layout = new LinearLayout(context);
			// The panel alone gets the computed height; the container beside it wraps its content.
			item_bg_layout.setLayoutParams(new LinearLayout.LayoutParams(w, popupListLastHeight));
			item_bg_layout.setBackgroundDrawable(bg);
			fl_main.addView(item_bg_layout);
			LinearLayout container = new LinearLayout(context);
			container.setLayoutParams(new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			fl_main.addView(container);
			
			LinearLayout LinWidth = new LinearLayout(context);
			LinWidth.setOrientation(LinearLayout.VERTICAL);
			LinWidth.setGravity(Gravity.CENTER);
			LinWidth.setLayoutParams(new ViewGroup.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			container.addView(LinWidth);
			// Title
			LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(
					popupTitleW, // Width
					popupTitleH, // Height
					0); // Weight
			params2_1.setMargins(0, 10, 0, 10);
			
			if(!wideDisplay && reducedLayout)
			{
				params2_1.setMargins(0, 5, 0, 10);
			}
			
			Drawable title = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			
			TextView Text01 = new TextView(context);
			
			Text01.setBackgroundDrawable(title);
			Text01.setText("구매내역");
			Text01.setGravity(Gravity.CENTER);
			Text01.setTextColor(Color.parseColor("#ffffff"));
			Text01.setTextSize(16);
			Text01.setLayoutParams(params2_1);
			LinWidth.addView(Text01);
			
			// =====================================================================
			// ListContainer
			
			LinearLayout.LayoutParams params3_1 = null; 

			// Under two rows the list wraps its content; from two rows on it is fixed at 2*78 =
			// 156 pixels and scrolls. Both branches together cover every int, so params3_1 is
			// never null at setMargins.
			if(itemCount < 2) {
				params3_1 = new LinearLayout.LayoutParams(
						w - 36, // Width 460-36=424
						LayoutParams.WRAP_CONTENT); // Height
			} else if(itemCount >= 2) {
				params3_1 = new LinearLayout.LayoutParams(
						w - 36, // Width 460-36=424
						2*popupListTextH); // Height
			}
			
			// Left and right margins of 18 plus the width of w-36 fill the full 460-pixel width.
			params3_1.setMargins(18, 0, 18, 0); 
			

			listView = new ListView(context);
			listView.setLayoutParams(params3_1);
			// The framework list id lets code search the content by android.R.id.list; a null
			// divider removes the line drawn between rows.
			listView.setId(android.R.id.list);
			listView.setDivider(null);
			
			listView.setFocusableInTouchMode(false);
			// Scrollbars stay visible instead of fading, so a capped list shows it can scroll.
			listView.setScrollbarFadingEnabled(false);
			
			LinWidth.addView(listView);
			PurchaseHistoryAdapter listAdapter = new PurchaseHistoryAdapter(
					context);
			// Unlike the other three layouts, this branch passes prices unchanged, without
			// shortening long values.
			for (int i = 0; i < itemCount; i++) {
				listAdapter
						.addItem(new PurchaseHistoryItem(
								iList.get(i).getProductName(),
								iList.get(i).getDescription(),
								iList.get(i).getPrice(),
								iList.get(i).getExpireDate(),								
								iList.get(i).getItemId()));
			}
			listView.setAdapter(listAdapter);
			
			//==============================================================================
			//구분선~
			LinearLayout LinWidth2 = new LinearLayout(context);
			LinWidth2.setGravity(Gravity.CENTER);
			// A one-pixel line of the same 424-pixel width as the list, closing it off above the
			// logo row.
			LinWidth2.setLayoutParams(new ViewGroup.LayoutParams(w-36, 1));
			LinWidth2.setBackgroundColor(Color.parseColor("#858da6"));
			LinWidth.addView(LinWidth2);

			
			//===============
			//Logo Image
			LinearLayout layout1 = new LinearLayout(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(440, LayoutParams.WRAP_CONTENT);
			params1.gravity = Gravity.CENTER;
			params1.setMargins(10, 0, 10, 0);
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			LinWidth.addView(layout1);
			
			LinearLayout spacer = new LinearLayout(context);
			spacer.setLayoutParams(new LinearLayout.LayoutParams(140,27, (float) 1.0));
			layout1.addView(spacer);
			
			ImageView imageView = new ImageView(context);

			imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png"));
		
			imageView.setPadding(0, 5, 10, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(160,
					27, (float) 1.0));

			layout1.addView(imageView);
			
			TextView Textcopyright = new TextView(context);
			Textcopyright.setLayoutParams(new LinearLayout.LayoutParams(140,27, (float) 1.0));
			Textcopyright.setText(Defines.COPYRIGHT);
			Textcopyright.setPadding(0, 5, 10, 0);
			
			Textcopyright.setGravity(Gravity.RIGHT);
			Textcopyright.setTextSize(11.3f);
			Textcopyright.setTextColor(Color.parseColor("#b8b8b8"));
			layout1.addView(Textcopyright);
			
			
			
			setContentView(ll_main);

			// Records on LguIAPLib that this dialog is showing; onKeyDown resets it to "None" when
			// the dialog closes.
			LguIAPLib.setDialogType("PurchaseListDlg");
		}else {
			int w = 500;
			int heightAppend = 177;
			int popupH = 407;
			int popupTitleH = 60;
			int listHeaderH = 39;
			int popupListTextH = 46;
			// Default sizes; the medium and large blocks below overwrite these, and the per-row
			// height is recomputed in each so it uses their row height. Example: 3 rows give
			// 3*46+177 = 315 here.
			int popupListLastHeight=itemCount*popupListTextH+heightAppend;

			int adjustSize = 20;
			int popupTitleW = w-adjustSize;  // 480
			int adjustListContainerWidth = popupTitleW;
			int adjustPriceBoxWidth = 105;
			int adjustDateBoxWidth = 97;
			int adjustProductNameBoxWidth = 140;
			
			int adjustListHeaderWidth = 444;
			
			int fontSize = 14;
			
			if(mediumScreen){
				w = 625;
				heightAppend = 192;
				popupH = 482;
				listHeaderH = 54;
				popupListTextH = 61;
				popupListLastHeight=itemCount*popupListTextH+heightAppend;

				adjustSize = 20;
				popupTitleW = w-adjustSize;  // 605
				adjustListContainerWidth = popupTitleW;
				adjustPriceBoxWidth = 125;
				adjustDateBoxWidth = 125;
				adjustProductNameBoxWidth = 189;
				
				adjustListHeaderWidth = 569;
			} else if(largeScreen){
				w = 1250;
				// For large screens this is 319, so 3 rows give 3*122+319 = 685; for medium,
				// 3*61+192 = 375.
				heightAppend = (192*2 - 65);
				popupH = 904;
				popupTitleH = 120;
				listHeaderH = 108;
				popupListTextH = 122;
				popupListLastHeight=itemCount*popupListTextH+heightAppend;

				adjustSize = 40;
				popupTitleW = w-adjustSize;  // 1210
				adjustListContainerWidth = popupTitleW;
				adjustPriceBoxWidth = 250;
				adjustDateBoxWidth = 250;
				adjustProductNameBoxWidth = 378;
				adjustListHeaderWidth = 1138;
			}
			
			// At density 320 the header font drops to 11, except on medium screens, which keep 14.
			if(densityDpi == 320){
				fontSize = 11;
				if(mediumScreen){
					fontSize = 14;
				}
			}

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// From five rows on the panel keeps the fixed height (407, 482 or 904), matching the
			// list cap further down; the medium and large assignments repeat the popupH values set
			// above.
			if(itemCount >= 5)
			{
				popupListLastHeight = popupH;
				
				if(mediumScreen){
					popupListLastHeight = 482;
				} else if(largeScreen){
					popupListLastHeight = 904;
				}
			}
			 
			LinearLayout ll_main = new LinearLayout(context);
			FrameLayout fl_main = new FrameLayout(context);
			fl_main.setLayoutParams(new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			ll_main.addView(fl_main);
			Drawable bg = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout item_bg_layout = new LinearLayout(context);
			item_bg_layout.setLayoutParams(new LinearLayout.LayoutParams(w, popupListLastHeight));
			item_bg_layout.setBackgroundDrawable(bg);
			fl_main.addView(item_bg_layout);
			LinearLayout container = new LinearLayout(context);
			container.setLayoutParams(new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			fl_main.addView(container);
			
			LinearLayout LinWidth = new LinearLayout(context);
			LinWidth.setOrientation(LinearLayout.VERTICAL);
			LinWidth.setGravity(Gravity.CENTER);
			LinWidth.setLayoutParams(new ViewGroup.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			container.addView(LinWidth);
			// Title
			LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(
					popupTitleW, // Width
					popupTitleH, // Height
					0); // Weight
			params2_1.setMargins(0, 10, 0, 15);
			
			// Large screens rebuild the title params with 20 more pixels of width (1230) and a
			// 30-pixel bottom margin.
			if(largeScreen){
				popupTitleW += 20;
				params2_1 = new LinearLayout.LayoutParams(
						popupTitleW, // Width
						popupTitleH, // Height
						0); // Weight
				params2_1.setMargins(0, 10, 0, 30);
			}
			
			Drawable title = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			
			TextView Text01 = new TextView(context);
			
			Text01.setBackgroundDrawable(title);
			Text01.setText("구매내역");
			Text01.setGravity(Gravity.CENTER);
			Text01.setTextColor(Color.parseColor("#ffffff"));
			Text01.setTextSize(18);
			Text01.setLayoutParams(params2_1);
			LinWidth.addView(Text01);
			
			// =========================================================================
			// ListContainer
			
			LinearLayout PurchaseListContainer = new LinearLayout(context);
			PurchaseListContainer.setOrientation(LinearLayout.VERTICAL);
			PurchaseListContainer.setLayoutParams(new LinearLayout.LayoutParams(adjustListContainerWidth, LayoutParams.WRAP_CONTENT));
			PurchaseListContainer.setGravity(Gravity.CENTER);
			LinWidth.addView(PurchaseListContainer);
			
			//==============================================================================
			//구분선~
			LinearLayout PurchaseListLine = new LinearLayout(context);
			// This params object is applied again to the closing line under the list, so both
			// lines share one width.
			LinearLayout.LayoutParams params2_2 = new LinearLayout.LayoutParams(
					adjustListHeaderWidth, // Width
					1); // Height
			PurchaseListLine.setLayoutParams(params2_2);
			PurchaseListLine.setBackgroundColor(Color.parseColor("#858da6"));
			PurchaseListContainer.addView(PurchaseListLine);
			// List header
			LinearLayout PurchaseListHeader = new LinearLayout(context);
			// The header row holds five one-pixel separators and four label cells. Default widths
			// add up to the list width: 140+105+97+97+5 = 444; medium gives 189+125+125+125+5 =
			// 569.
			PurchaseListHeader.setLayoutParams(new LinearLayout.LayoutParams(adjustListHeaderWidth, LayoutParams.WRAP_CONTENT));
			PurchaseListHeader.setGravity(Gravity.CENTER);
			// Orientation 0 is LinearLayout.HORIZONTAL, so separators and labels sit side by side.
			PurchaseListHeader.setOrientation(0);
			PurchaseListContainer.addView(PurchaseListHeader);
			
			PurchaseListLine = new LinearLayout(context);
			PurchaseListLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, // Width
					listHeaderH)); // Height
			PurchaseListLine.setBackgroundColor(Color.parseColor("#858da6"));
			
			PurchaseListHeader.addView(PurchaseListLine);

			// The four labels read product name, price, purchase date and expiry date; the date
			// width serves both date columns.
			TextView tv_item_item = new TextView(context);
			tv_item_item.setLayoutParams(new ViewGroup.LayoutParams(
					adjustProductNameBoxWidth, // Width
					listHeaderH)); // Height
			tv_item_item.setGravity(Gravity.CENTER);
			tv_item_item.setText("상품명");
			tv_item_item.setBackgroundColor(Color.parseColor("#f9f9f9"));
			tv_item_item.setTextColor(Color.parseColor("#2c3b65"));
			tv_item_item.setTextSize(fontSize);
			tv_item_item.setPadding(8, 0, 6, 0);
			PurchaseListHeader.addView(tv_item_item);
			
			
			PurchaseListLine = new LinearLayout(context);
			PurchaseListLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, // Width
					listHeaderH)); // Height
			PurchaseListLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			PurchaseListHeader.addView(PurchaseListLine);

			TextView tv_item_price = new TextView(context);
			tv_item_price.setLayoutParams(new ViewGroup.LayoutParams(
					adjustPriceBoxWidth, // Width
					listHeaderH)); // Height
			tv_item_price.setGravity(Gravity.CENTER);
			tv_item_price.setText("가격");
			tv_item_price.setBackgroundColor(Color.parseColor("#f9f9f9"));
			tv_item_price.setTextColor(Color.parseColor("#2c3b65"));
			tv_item_price.setTextSize(fontSize);
			tv_item_price.setPadding(8, 0, 6, 0);
			PurchaseListHeader.addView(tv_item_price);

			PurchaseListLine = new LinearLayout(context);
			PurchaseListLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, // Width
					listHeaderH)); // Height
			PurchaseListLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			PurchaseListHeader.addView(PurchaseListLine);
			
			TextView tv_item_buy_date = new TextView(context);
			tv_item_buy_date.setLayoutParams(new ViewGroup.LayoutParams(
					adjustDateBoxWidth, // Width
					listHeaderH)); // Height
			tv_item_buy_date.setGravity(Gravity.CENTER);
			tv_item_buy_date.setText("구매일");
			tv_item_buy_date.setBackgroundColor(Color.parseColor("#f9f9f9"));
			tv_item_buy_date.setTextColor(Color.parseColor("#2c3b65"));
			tv_item_buy_date.setTextSize(fontSize);
			tv_item_buy_date.setPadding(8, 0, 6, 0);
			PurchaseListHeader.addView(tv_item_buy_date);

			PurchaseListLine = new LinearLayout(context);
			PurchaseListLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, // Width
					listHeaderH)); // Height
			PurchaseListLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			PurchaseListHeader.addView(PurchaseListLine);
			
			TextView tv_item_expire_date = new TextView(context);
			tv_item_expire_date.setLayoutParams(new ViewGroup.LayoutParams(
					adjustDateBoxWidth, // Width
					listHeaderH)); // Height
			tv_item_expire_date.setGravity(Gravity.CENTER);
			tv_item_expire_date.setText("만료일");
			tv_item_expire_date.setBackgroundColor(Color.parseColor("#f9f9f9"));
			tv_item_expire_date.setTextColor(Color.parseColor("#2c3b65"));
			tv_item_expire_date.setTextSize(fontSize);
			tv_item_expire_date.setPadding(8, 0, 6, 0);
			PurchaseListHeader.addView(tv_item_expire_date);

			PurchaseListLine = new LinearLayout(context);
			PurchaseListLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, // Width
					listHeaderH)); // Height
			PurchaseListLine.setBackgroundColor(Color.parseColor("#858da6"));
			PurchaseListHeader.addView(PurchaseListLine);
			//==============================================================================

			LinearLayout.LayoutParams params3_1 = null; 
			
			// Under five rows the list wraps its content; from five on it is capped at 290
			// (medium), 580 (large) or 5*46 = 230 pixels (default) and scrolls.
			if(mediumScreen){
				if(itemCount < 5) {
					params3_1 = new LinearLayout.LayoutParams(569, // Width
							LayoutParams.WRAP_CONTENT); // Height
				} else if(itemCount >= 5)	{
					params3_1 = new LinearLayout.LayoutParams(569, // Width
							290); // Height
				}
			} else if(largeScreen){
				if(itemCount < 5) {
					params3_1 = new LinearLayout.LayoutParams(1138, // Width
							LayoutParams.WRAP_CONTENT); // Height
				} else if(itemCount >= 5)	{
					params3_1 = new LinearLayout.LayoutParams(1138, // Width
							580); // Height
				}
			} else {
				if(itemCount < 5) {
					params3_1 = new LinearLayout.LayoutParams(444, // Width
							LayoutParams.WRAP_CONTENT); // Height
				} else if(itemCount >= 5)	{
					params3_1 = new LinearLayout.LayoutParams(444, // Width
							5*popupListTextH); // Height
				}
			}
			params3_1.setMargins(10, 0, 10, 0); 
			

			listView = new ListView(context);
			listView.setLayoutParams(params3_1);
			listView.setId(android.R.id.list);
			listView.setDivider(null);
			
			listView.setFocusableInTouchMode(false);
			listView.setScrollbarFadingEnabled(false);
			
			LinWidth.addView(listView);
			PurchaseHistoryAdapter listAdapter = new PurchaseHistoryAdapter(
					context);
			String price;
			for (int i = 0; i < itemCount; i++) {
				price = iList.get(i).getPrice();
				// Long values are shortened to fit the column.
				if(price.length() >= 10)
				{
					// A price of 10 or more characters keeps its first 5 followed by "...":
					// "1234567890" becomes "12345...", while a 9-character price stays whole. A
					// null price throws NullPointerException at length().
					price = price.substring(0, 5) + "...";
				}
				listAdapter.addItem(new PurchaseHistoryItem(iList.get(i).getProductName(),
										iList.get(i).getDescription(),
										price, iList.get(i).getExpireDate(), iList.get(i).getItemId()));
			}
			listView.setAdapter(listAdapter); 
			
			
			
			//==============================================================================
			//구분선~
			PurchaseListLine = new LinearLayout(context);
			// Same LayoutParams instance as the line above the header, so a change to params2_2
			// moves both lines.
			PurchaseListLine.setLayoutParams(params2_2);
			PurchaseListLine.setBackgroundColor(Color.parseColor("#858da6"));
			LinWidth.addView(PurchaseListLine);
			//~구분선
			//==============================================================================	

			//===============
			//Logo Image
			
			
			LinearLayout spacer = new LinearLayout(context);
			// Fixed 15-pixel gap between the closing line and the logo row.
			spacer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, 15));
			LinWidth.addView(spacer);
			
			
			LinearLayout layout1 = new LinearLayout(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(480, 30);
			params1.setMargins(10, 0, 10, 0);
			
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			LinWidth.addView(layout1);
			
			LinearLayout spacer1 = new LinearLayout(context);
			spacer1.setLayoutParams(new LinearLayout.LayoutParams(110,30, (float) 1.0));
			layout1.addView(spacer1);

			ImageView imageView = new ImageView(context);
			
			imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png"));
		
			imageView.setLayoutParams(new LinearLayout.LayoutParams(160,
					30, (float) 1.0));

			layout1.addView(imageView);
			
			TextView Textcopyright = new TextView(context);
			Textcopyright.setLayoutParams(new LinearLayout.LayoutParams(110,30, (float) 1.0));
			Textcopyright.setText(Defines.COPYRIGHT);
			Textcopyright.setPadding(0, 5, 10, 0);
			
			Textcopyright.setGravity(Gravity.RIGHT);
			if(largeScreen) {
				Textcopyright.setTextSize(7);
			} else {
				Textcopyright.setTextSize(11.3f);
			}

			Textcopyright.setTextColor(Color.parseColor("#b8b8b8"));
			layout1.addView(Textcopyright);
			
			
			
			setContentView(ll_main);

			LguIAPLib.setDialogType("PurchaseListDlg");
		}

	}

	/**
	 * Same two-branch structure as the portrait builder, but the content container gets the
	 * computed panel height instead of wrapping, and no column header is drawn.
	 */
	private void buildLandscapeLayout(List<ItemInfo> iList) {
		if (smallScreen) {
			int w = 301;
			int adjustLogoImageSize = 27;
			int popupH = 434;
			int popupTitleH = 42;
			int popupTitleMarginDefaultW = 10;
			int popupTitleMarginH = 8;
			int popupListTextH = 82;
			int popupListLastHeight = 0;
			int heightAppend = 106;
			
			if(!wideDisplay && reducedLayout)
			{
				heightAppend = 96;
				popupTitleMarginDefaultW = 5;
			} 
			
			int popupListLineW = 265;
					
			if(itemCount < 4) {
				// Example: 2 rows give 2*82+106 = 270, or 2*82+96 = 260 in the reduced layout;
				// from four rows the panel stays at 434 (424 reduced).
				popupListLastHeight = itemCount * popupListTextH + heightAppend;
			} else if(itemCount >= 4)	{
				popupListLastHeight = popupH;
				if(!wideDisplay && reducedLayout)
				{
					popupListLastHeight = popupH - 10;
				}
			}
						
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			LinearLayout ll_main = new LinearLayout(context);
			FrameLayout fl_main = new FrameLayout(context);
			fl_main.setLayoutParams(new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			ll_main.addView(fl_main);
			Drawable bg = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout item_bg_layout = new LinearLayout(context);
			item_bg_layout.setLayoutParams(new LinearLayout.LayoutParams(w, popupListLastHeight));
			item_bg_layout.setBackgroundDrawable(bg);
			fl_main.addView(item_bg_layout);
			LinearLayout container = new LinearLayout(context);
			// Here the container gets the computed panel height instead of wrapping, so content
			// taller than the panel is clipped to it.
			container.setLayoutParams(new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(w, popupListLastHeight)));
			fl_main.addView(container);

			LinearLayout layoutWidth2 = new LinearLayout(context);
			layoutWidth2.setLayoutParams(new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(w, LayoutParams.WRAP_CONTENT)));
			layoutWidth2.setOrientation(LinearLayout.VERTICAL);
			container.addView(layoutWidth2);

			// Title
			LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, // Width
					popupTitleH, // Height
					0); // Weight
			// Title margins are 10 on the top and both sides (5 in the reduced layout), with 8
			// below.
			params2_1.setMargins(popupTitleMarginDefaultW, popupTitleMarginDefaultW, popupTitleMarginDefaultW, popupTitleMarginH);
						
			Drawable title = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			TextView Text01 = new TextView(context);
			
			Text01.setBackgroundDrawable(title);
			Text01.setText("구매내역");
			Text01.setGravity(Gravity.CENTER);
			Text01.setTextColor(Color.parseColor("#ffffff"));
			Text01.setTextSize(16);
			Text01.setLayoutParams(params2_1);
			layoutWidth2.addView(Text01);

			// =========================================================================
			// ListContainer

			LinearLayout.LayoutParams params3_1 = null; 

			if(itemCount < 4) {
				params3_1 = new LinearLayout.LayoutParams(
						w-21, // Width 280
						LayoutParams.WRAP_CONTENT);
			} else if(itemCount >= 4)	{
				// From four rows the list is fixed at 4*82 = 328 pixels and scrolls; below that it
				// wraps. The width w-21 = 280 plus margins 9 and 8 stays inside the 301-pixel
				// panel.
				params3_1 = new LinearLayout.LayoutParams(
						w-21, // Width 280
						4*popupListTextH);
			}
			params3_1.gravity = Gravity.CENTER;
			params3_1.setMargins(9, 0, 8, 0);

			listView = new ListView(context);
			listView.setLayoutParams(params3_1);
			listView.setId(android.R.id.list);
			// A fully transparent cache hint keeps the panel background visible behind rows while
			// the list scrolls.
			listView.setCacheColorHint(Color.parseColor("#00000000"));
			listView.setDivider(null);
			
			listView.setFocusableInTouchMode(false);
			listView.setScrollbarFadingEnabled(false);
			
			layoutWidth2.addView(listView);
			
			LinearLayout PurchaseListLine = new LinearLayout(context);
			LinearLayout.LayoutParams params2_2 = new LinearLayout.LayoutParams(
							popupListLineW, // Width
					1); // Height
			// The closing line sits 18 pixels in on the left and 13 pixels above the logo row.
			params2_2.setMargins(18, 0, 18, 13);
			PurchaseListLine.setLayoutParams(params2_2);
			PurchaseListLine.setBackgroundColor(Color.parseColor("#858da6"));
			layoutWidth2.addView(PurchaseListLine);
			
			LinearLayout logoContainer = new LinearLayout(context);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, adjustLogoImageSize);
			params3.setMargins(12, 0, 12, 0);

			logoContainer.setLayoutParams(params3);
			logoContainer.setOrientation(LinearLayout.HORIZONTAL);

			layoutWidth2.addView(logoContainer);
			

			
			LinearLayout logoPadding = new LinearLayout(context);
			logoPadding.setLayoutParams(new LinearLayout.LayoutParams(110,
					30, (float) 1.0));
			logoContainer.addView(logoPadding);

			ImageView imageView = new ImageView(context);

			imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png"));
			
			imageView.setLayoutParams(new LinearLayout.LayoutParams(160,
					adjustLogoImageSize, (float) 1.0));

			logoContainer.addView(imageView);

			TextView Textcopyright = new TextView(context);
			Textcopyright.setLayoutParams(new LinearLayout.LayoutParams(110,
					adjustLogoImageSize, (float) 1.0));
			Textcopyright.setText(Defines.COPYRIGHT);
			Textcopyright.setPadding(0, 5, 0, 0);
			
			Textcopyright.setGravity(Gravity.RIGHT);
			// largeScreen can be set alongside smallScreen, since the constructor sets them
			// independently, so this check still applies in the compact branch.
			if(largeScreen){
				Textcopyright.setTextSize(7);
			} else {
				Textcopyright.setTextSize(11.3f);
			}			
			Textcopyright.setTextColor(Color.parseColor("#b8b8b8"));
			logoContainer.addView(Textcopyright);

			

			// The adapter is filled after the list view is already attached; nothing is drawn
			// until setAdapter gives it the rows.
			PurchaseHistoryAdapter listAdapter = new PurchaseHistoryAdapter(
					context);
			String price;
			for (int i = 0; i < itemCount; i++) {
				price = iList.get(i).getPrice();
				// Long values are shortened to fit the column.
				if(price.length() >= 10)
				{
					price = price.substring(0, 5) + "...";
				}
				listAdapter.addItem(new PurchaseHistoryItem(iList.get(i).getProductName(),
										iList.get(i).getDescription(),
										price, iList.get(i).getExpireDate(), iList.get(i).getItemId()));

			}
			listView.setAdapter(listAdapter); 
			
			setContentView(ll_main);

			LguIAPLib.setDialogType("PurchaseListDlg");
		} else {
			// Default sizes, with medium and large overrides below; maxVisibleItems is the row
			// count at which the panel and list stop growing.
			int w = 421;
			
			int heightAppend = 135;
			int popupH = 687;
			int popupTitleH = 60;
			int popupListTextH = 92;
			int maxVisibleItems = 6;
			int popupListW = 400;
			int popupListMaxH = 552;
			int popupListLineW = 356;
			int popupListLastHeight = 0;
			
			if(mediumScreen){
				w = 501;
				heightAppend = 150;
				popupH = 705;
				popupTitleH = 75;
				popupListTextH = 138;
				maxVisibleItems = 4;
				popupListW = 480;
				popupListMaxH = 552;
				popupListLineW = 436;
			} else if(largeScreen){
				w = 1002;
				heightAppend = 150;
				popupH = 1410;
				popupTitleH = 150;
				popupListTextH = 138;
				maxVisibleItems = 4;
				popupListW = 1920;
				popupListMaxH = 1104;
				popupListLineW = 872;
			}
			
			if(itemCount < maxVisibleItems) {
				// Example: default with 3 rows gives 3*92+135 = 411; medium with 3 rows gives
				// 3*138+150 = 564.
				popupListLastHeight = itemCount * popupListTextH + heightAppend;
				if(largeScreen){
					// Large screens double the sum, so 2 rows give (2*138+150)*2 = 852; at four or
					// more rows the fixed 1410 is used without doubling.
					popupListLastHeight *= 2;
				}
			} else {
				popupListLastHeight = popupH;
			}

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			

			LinearLayout ll_main = new LinearLayout(context);
			FrameLayout fl_main = new FrameLayout(context);
			fl_main.setLayoutParams(new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			ll_main.addView(fl_main);
			Drawable bg = PayAuthDialog.loadDrawable(resourcePath + "popup_bg.9.png");
			LinearLayout item_bg_layout = new LinearLayout(context);
			item_bg_layout.setLayoutParams(new LinearLayout.LayoutParams(w, popupListLastHeight));
			item_bg_layout.setBackgroundDrawable(bg);
			fl_main.addView(item_bg_layout);
			LinearLayout container = new LinearLayout(context);
			container.setLayoutParams(new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(w, popupListLastHeight)));
			fl_main.addView(container);
			
			LinearLayout layoutWidth2 = new LinearLayout(context);
			layoutWidth2.setLayoutParams(new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(w, LayoutParams.WRAP_CONTENT)));
			layoutWidth2.setOrientation(LinearLayout.VERTICAL);
			container.addView(layoutWidth2);

			// Title
			LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, // Width
					popupTitleH, // Height
					0); // Weight
			
			params2_1.setMargins(10, 10, 10, 15);
			
			Drawable title = PayAuthDialog.loadDrawable(resourcePath + "popup_title.png");
			TextView Text01 = new TextView(context);	
			
			Text01.setBackgroundDrawable(title);
			Text01.setText("구매내역");
			Text01.setGravity(Gravity.CENTER);
			Text01.setTextColor(Color.parseColor("#ffffff"));
			Text01.setTextSize(16);
			Text01.setLayoutParams(params2_1);
			layoutWidth2.addView(Text01);

			// =========================================================================
			// ListContainer

			LinearLayout.LayoutParams params3_1 = null; 

			if(itemCount < maxVisibleItems) {
				params3_1 = new LinearLayout.LayoutParams(
						popupListW,
						LayoutParams.WRAP_CONTENT);
			} else {
				// At or past maxVisibleItems the list is capped at popupListMaxH (552, or 1104 on
				// large screens) and scrolls.
				params3_1 = new LinearLayout.LayoutParams(
						popupListW,
						popupListMaxH);
			}
			params3_1.gravity = Gravity.CENTER;
			params3_1.setMargins(11, 0, 10, 0);

			listView = new ListView(context);
			listView.setLayoutParams(params3_1);
			listView.setId(android.R.id.list);
			listView.setCacheColorHint(Color.parseColor("#00000000"));
			listView.setDivider(null);
			
			listView.setFocusableInTouchMode(false);
			listView.setScrollbarFadingEnabled(false);
			
			layoutWidth2.addView(listView);
			
			LinearLayout PurchaseListLine = new LinearLayout(context);
			LinearLayout.LayoutParams params2_2 = new LinearLayout.LayoutParams(
							popupListLineW, // Width
					1); // Height
			// Large screens double the line's left inset to 66.
			if(largeScreen){
				params2_2.setMargins(66, 0, 32, 15);
			} else {
				params2_2.setMargins(33, 0, 32, 15);
			}
			PurchaseListLine.setLayoutParams(params2_2);
			PurchaseListLine.setBackgroundColor(Color.parseColor("#858da6"));
			layoutWidth2.addView(PurchaseListLine);
			
			LinearLayout logoContainer = new LinearLayout(context);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 30);
			if(largeScreen){
				// Large screens also add a 75-pixel top margin before the logo row.
				params3.setMargins(12, 75, 12, 0);
			} else {
				params3.setMargins(12, 0, 12, 0);
			}

			logoContainer.setLayoutParams(params3);
			logoContainer.setOrientation(LinearLayout.HORIZONTAL);							
			layoutWidth2.addView(logoContainer);
			
			LinearLayout logoPadding = new LinearLayout(context);
			logoPadding.setLayoutParams(new LinearLayout.LayoutParams(110, 27, (float) 1.0));
			logoContainer.addView(logoPadding);

			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(PayAuthDialog.loadDrawable(resourcePath + "lguplus_logo.png"));
			
			
			imageView.setLayoutParams(new LinearLayout.LayoutParams(160,
					30, (float) 1.0));

			logoContainer.addView(imageView);
			
			
			TextView Textcopyright = new TextView(context);
			Textcopyright.setLayoutParams(new LinearLayout.LayoutParams(110,
					30, (float) 1.0));
			Textcopyright.setText(Defines.COPYRIGHT);
			Textcopyright.setPadding(0, 5, 0, 0);
			
			Textcopyright.setGravity(Gravity.RIGHT);
			
			if(largeScreen){ 
				Textcopyright.setTextSize(7);
			} else {
				Textcopyright.setTextSize(11.3f);
			}
			Textcopyright.setTextColor(Color.parseColor("#b8b8b8"));
			logoContainer.addView(Textcopyright);

			
			PurchaseHistoryAdapter listAdapter = new PurchaseHistoryAdapter(
					context);
			String price;
			for (int i = 0; i < itemCount; i++) {
				price = iList.get(i).getPrice();
				// Long values are shortened to fit the column.
				if(price.length() >= 10)
				{
					price = price.substring(0, 5) + "...";
				}
				listAdapter.addItem(new PurchaseHistoryItem(iList.get(i).getProductName(),
										iList.get(i).getDescription(),
										price, iList.get(i).getExpireDate(), iList.get(i).getItemId()));
			}
			listView.setAdapter(listAdapter);

			setContentView(ll_main);

			LguIAPLib.setDialogType("PurchaseListDlg");
		} 
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			LguIAPLib.setDialogType("None");
			LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
			break;
		}

		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
