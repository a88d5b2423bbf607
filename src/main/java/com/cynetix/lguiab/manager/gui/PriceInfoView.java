/*
 * Builds a bordered table view for one purchase-history entry. The constructor reformats the
 * entry's first two values into short timestamps, copies screen-class flags from DeviceInfo2 and
 * density from the display, then picks one of two builders by display rotation and SDK level. Each
 * builder creates the four value views (name, price, buy date, expiry) and stores them in fields,
 * which setFieldText later updates by index. Cell sizes come from fixed pixel tables chosen by the
 * flags, and text sizes shrink on 320 dpi screens.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetix.lguiab.net.DeviceInfo2;

/**
 * Lays its single child panel out horizontally and centred. It must be created with an Activity
 * context, because the constructor casts the context to reach the window manager.
 */
public final class PriceInfoView extends LinearLayout {
	Context context = null;
	/**
	 * Assigned by whichever layout builder the constructor runs, and null before that;
	 * setFieldText writes through these four references.
	 */
	private TextView buyDateView = null;
    private TextView nameView = null;
    private TextView expiryDateView = null;
    private TextView priceView = null;
    
    /**
     * Holds priceView followed by a fixed currency label, so the number and its unit sit side by
     * side in one cell.
     */
    private LinearLayout priceLayout = null;
	
    /**
     * Copied from DeviceInfo2 statics, and several can be true at once. Both builders test them in
     * the order compact, medium, large, so the first true flag picks the size table.
     */
    boolean compact = false;
    boolean medium = false;
    boolean large = false;
    /**
     * Has an effect only in buildWideLayout, and only together with densityDpi of exactly 320,
     * where it selects the smaller text sizes.
     */
    boolean wide = false;
    boolean enabled = true;
    
    /**
     * Formatted once in the constructor and shown by both builders. setFieldText replaces the
     * displayed text without reformatting it.
     */
    String buyDateText = null;
    String expiryText = null;
    
    /**
     * Only the exact value 320 changes any size in this class; every other density uses the
     * default fonts.
     */
    int densityDpi = 0;
    /**
     * Written only by buildCompactLayout. buildWideLayout sizes itself from its own local width.
     */
    int layoutWidth = 0;

    PurchaseHistoryItem info = null;
    
    /**
     * Item values are read by index: 0 and 1 are timestamps, 2 is the name, 3 is the price, the
     * same order setFieldText uses. Values 0 and 1 need at least 12 characters, or substring
     * throws StringIndexOutOfBoundsException.
     */
    public PriceInfoView(Context context, PurchaseHistoryItem item){
        super(context);
    	this.context = context;
    	this.info = item;
        // Takes character pairs 4-5, 6-7, 8-9 and 10-11 and joins them with "/", a tab and ":".
        // For example "201203151420" becomes "03/15\t14:20". Characters 0-3 and anything after
        // index 11 are dropped.
        this.buyDateText = item.getValue(0).substring(4,6) + "/" + item.getValue(0).substring(6,8) + "\t" + item.getValue(0).substring(8,10) + ":" + item.getValue(0).substring(10,12);
        // Reformats characters 4 to 11 of value 1 the same way.
        this.expiryText = item.getValue(1).substring(4,6) + "/" + item.getValue(1).subSequence(6,8)  + "\t" + item.getValue(1).substring(8,10) + ":" + item.getValue(1).substring(10,12);
        
        // The cast needs an Activity; any other Context type makes it throw ClassCastException
        // before any view is built.
        DisplayMetrics DM = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(DM);
		
		// 픽셀사이즈 가로, 세로
		int width = DM.widthPixels;
		int height = DM.heightPixels;
		densityDpi = DM.densityDpi;
		
		WindowManager mgr = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		// Gives a Surface.ROTATION_* value, which is the rotation relative to the display's
		// natural orientation. It is used below to choose between the two builders.
		int rotation = mgr.getDefaultDisplay().getOrientation();

		// Each flag mirrors its DeviceInfo2 static, and flags only ever change from false to true
		// here.
		if (DeviceInfo2.smallScreen)
			compact = true;
		if (DeviceInfo2.mediumScreen)
			medium = true;
		if (DeviceInfo2.highDensity)
			large = true;
        if (DeviceInfo2.specialScreen)
            wide = true;
		
		// Without any-density support the compact tables are forced whatever the other flags say,
		// because both builders check compact before medium and large.
		if (!DeviceInfo2.isAnyDensity()){ 
			compact = true;
			enabled = false;
            if (DeviceInfo2.specialScreen)
                wide = true;
		}
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		// On SDK 11 to 13, rotations 0 and 180 get buildCompactLayout and rotations 90 and 270 get
		// buildWideLayout. Every other SDK level swaps this mapping, so the same rotation can
		// produce opposite layouts on the two SDK ranges.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13) {
			switch (rotation) {
				case Surface.ROTATION_0 :
			case Surface.ROTATION_180 :
                    buildCompactLayout(item);
				break;
			case Surface.ROTATION_90 :
			case Surface.ROTATION_270 :
                    buildWideLayout(item);
				break;
			}
		}
		else {
			switch (rotation) {
			case Surface.ROTATION_0 :
			case Surface.ROTATION_180 :
                    buildWideLayout(item);
				break;
			case Surface.ROTATION_90 :
			case Surface.ROTATION_270 :
                    buildCompactLayout(item);
				break;
			}
		}
	}
    
	/**
	 * The index follows the item value order from the constructor: 0 buy date, 1 expiry, 2 name, 3
	 * price. Any other pos is ignored. The text is set exactly as given, so timestamps passed here
	 * are not reformatted.
	 */
	public final void setFieldText(int pos, String value){
		if (pos == 0){
			buyDateView.setText(value);
		}
		else if(pos == 1){
			expiryDateView.setText(value);
		}
		else if(pos == 2){
			nameView.setText(value);
		}
		else if(pos == 3){
			priceView.setText(value);
		}
	}
	
	/**
	 * With compact set, builds two rows of label and value cells, with name and buy date above and
	 * price and expiry below. Otherwise builds one row of four value cells without labels, sized
	 * from one of three pixel tables.
	 */
	private void buildCompactLayout(PurchaseHistoryItem item) {
		int bottomYHeight;
		int productNameWidth;
		int productNameViewWidth;
		int payViewWidth;
		int dateViewWidth;
		int fontSize;
		
        if (compact) {

            // These are raw pixels, not scaled by density. The first row is 1+120+1+180+1+120+1 =
            // 424 wide, which equals layoutWidth, so the row lines up with the full-width rules.
            layoutWidth = 424;
            bottomYHeight = 38;

            LinearLayout mainDialog = new LinearLayout(context);
            mainDialog.setOrientation(LinearLayout.VERTICAL);
            mainDialog.setBackgroundColor(Color.parseColor("#f0f0f0"));
            mainDialog.setGravity(Gravity.CENTER);
            addView(mainDialog);

            LinearLayout topLine = new LinearLayout(context);
            // This 1-px rule spans the whole table. In this class, #858da6 draws outer borders and
            // #d4d7dd draws inner rules.
            topLine.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, 1));
            topLine.setBackgroundColor(Color.parseColor("#858da6"));
            mainDialog.addView(topLine);

            LinearLayout firstRow = new LinearLayout(context);
            // secondRow later reuses firstRowParams, and expiryDatePanel reuses
            // buyDateLayoutParams. Changing either params object therefore resizes both views that
            // share it.
            LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(layoutWidth, bottomYHeight);
            firstRow.setLayoutParams(firstRowParams);
            firstRow.setGravity(Gravity.CENTER);
            firstRow.setOrientation(LinearLayout.HORIZONTAL);
            mainDialog.addView(firstRow);

            LinearLayout row1Line = new LinearLayout(context);
            row1Line.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            row1Line.setBackgroundColor(Color.parseColor("#858da6"));
            firstRow.addView(row1Line);

            TextView productNameTitle = new TextView(context);
            productNameTitle.setLayoutParams(new LinearLayout.LayoutParams(120, bottomYHeight));
            productNameTitle.setGravity(Gravity.CENTER_VERTICAL);
            productNameTitle.setText("상품명");
            productNameTitle.setBackgroundColor(Color.parseColor("#f9f9f9"));
            productNameTitle.setTextColor(Color.parseColor("#2c3b65"));
            productNameTitle.setTextSize(12);
            productNameTitle.setPadding(8, 0, 6, 0);
            firstRow.addView(productNameTitle);

            LinearLayout verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            firstRow.addView(verticalLine);

            // Holds item value 2; later updates go through setFieldText with index 2.
            nameView = new TextView(context);
            nameView.setLayoutParams(new LinearLayout.LayoutParams(180, bottomYHeight));
            nameView.setGravity(Gravity.CENTER_VERTICAL);
            nameView.setText(item.getValue(2));
            nameView.setTextColor(Color.parseColor("#535353"));
            nameView.setTextSize(12);
            nameView.setPadding(8, 0, 6, 0);
            firstRow.addView(nameView);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            firstRow.addView(verticalLine);

            // Stacks a small title above the timestamp inside one 120-px cell. The price row's
            // expiry panel uses the same arrangement.
            LinearLayout buyDatePanel = new LinearLayout(context);
            buyDatePanel.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams buyDateLayoutParams = new LinearLayout.LayoutParams(120, bottomYHeight);
            buyDatePanel.setLayoutParams(buyDateLayoutParams);
            buyDatePanel.setBackgroundColor(Color.parseColor("#f5f4ec"));
            buyDatePanel.setPadding(6, 3, 0, 0);
            firstRow.addView(buyDatePanel);

            TextView buyDateTitle = new TextView(context);
            buyDateTitle.setText("구매일");
            buyDateTitle.setTextSize(11.3f);
            buyDateTitle.setTextColor(Color.parseColor("#808080"));
            buyDatePanel.addView(buyDateTitle);

            buyDateView = new TextView(context);
            buyDateView.setText(buyDateText);
            buyDateView.setTextSize(11.3f);
            buyDateView.setTextColor(Color.parseColor("#808080"));;
            buyDatePanel.addView(buyDateView);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            firstRow.addView(verticalLine);

            // Uses the lighter colour because it is an inner rule between the two rows, not part
            // of the outer border.
            LinearLayout secondLine = new LinearLayout(context);
            secondLine.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, 1));
            secondLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
            mainDialog.addView(secondLine);

            LinearLayout secondRow = new LinearLayout(context);
            secondRow.setLayoutParams(firstRowParams);
            secondRow.setGravity(Gravity.CENTER);
            secondRow.setOrientation(LinearLayout.HORIZONTAL);
            mainDialog.addView(secondRow);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            secondRow.addView(verticalLine);

            TextView priceTitle = new TextView(context);
            priceTitle.setLayoutParams(new LinearLayout.LayoutParams(120, bottomYHeight));
            priceTitle.setGravity(Gravity.CENTER_VERTICAL);
            priceTitle.setText("가격");
            priceTitle.setBackgroundColor(Color.parseColor("#f9f9f9"));
            priceTitle.setTextColor(Color.parseColor("#2c3b65"));
            priceTitle.setTextSize(12);
            priceTitle.setPadding(8, 0, 6, 0);
            secondRow.addView(priceTitle);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            secondRow.addView(verticalLine);

            // Uses the same 180-px width as nameView above, so the value column lines up across
            // both rows.
            priceLayout = new LinearLayout(context);
            priceLayout.setOrientation(LinearLayout.HORIZONTAL);
            priceLayout.setGravity(Gravity.CENTER_VERTICAL);
            priceLayout.setLayoutParams(new LinearLayout.LayoutParams(180, bottomYHeight));
            priceLayout.setPadding(8, 3, 6, 0);
            secondRow.addView(priceLayout);

            priceView = new TextView(context);
            priceView.setText(item.getValue(3));
            priceView.setTextColor(Color.parseColor("#ff6a42"));
            priceView.setTextSize(14.0f);
            priceLayout.addView(priceView);

            // The unit label is fixed; setFieldText with index 3 replaces only the number in
            // priceView.
            TextView wonTxt = new TextView(context);
            wonTxt.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            wonTxt.setText(" 원");
            wonTxt.setTextColor(Color.parseColor("#535353"));
            wonTxt.setTextSize(14.0f);
            priceLayout.addView(wonTxt);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            secondRow.addView(verticalLine);

            LinearLayout expiryDatePanel = new LinearLayout(context);
            expiryDatePanel.setOrientation(LinearLayout.VERTICAL);
            expiryDatePanel.setLayoutParams(buyDateLayoutParams);
            expiryDatePanel.setBackgroundColor(Color.parseColor("#f5f4ec"));
            expiryDatePanel.setPadding(6, 3, 0, 0);
            secondRow.addView(expiryDatePanel);

            TextView expiryDateTitle = new TextView(context);
            expiryDateTitle.setText("만료일");
            expiryDateTitle.setTextSize(11.3f);
            expiryDateTitle.setTextColor(Color.parseColor("#808080"));
            expiryDatePanel.addView(expiryDateTitle);

            // Holds the expiry text; setFieldText with index 1 writes here.
            expiryDateView = new TextView(context);
            expiryDateView.setText(expiryText);	// 만료일
            expiryDateView.setTextSize(11.3f);
            expiryDateView.setTextColor(Color.parseColor("#808080"));
            expiryDatePanel.addView(expiryDateView);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            secondRow.addView(verticalLine);
        }
        else {
            // Default table, used when neither medium nor large is set. The row is
            // 1+140+1+105+1+97+1+97+1 = 444 pixels, equal to layoutWidth.
            layoutWidth = 444;
            bottomYHeight = 45;
            productNameWidth = 140;
            productNameViewWidth = 105;
            payViewWidth = 97;
            dateViewWidth = 97;
            fontSize = 14;

            // medium is tested before large, so when both are set the medium table applies.
            if (medium) {
                layoutWidth = 605;
                bottomYHeight = 60;
                productNameWidth = 189;
                productNameViewWidth = 125;
                payViewWidth = 125;
                dateViewWidth = 125;

            }
            else if (large) {
                layoutWidth = 1210;
                bottomYHeight = 120;
                productNameWidth = 378;
                productNameViewWidth = 250;
                payViewWidth = 250;
                dateViewWidth = 250;
            }

            // Only an exact 320 dpi changes the font. It then drops to 11 sp unless medium is set,
            // in which case it stays at 14.
            if (densityDpi == 320) {
                fontSize = 11;
                if (medium) fontSize = 14;
            }

            LinearLayout mainDialog = new LinearLayout(context);
            mainDialog.setOrientation(LinearLayout.VERTICAL);
            mainDialog.setBackgroundColor(Color.parseColor("#f0f0f0"));
            mainDialog.setGravity(Gravity.CENTER);
            addView(mainDialog);

            LinearLayout upperLine = new LinearLayout(context);
            upperLine.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, 1));
            upperLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
            mainDialog.addView(upperLine);

            // Height wraps its children, which are all bottomYHeight tall, so the row height
            // follows the chosen table.
            LinearLayout mainBottom = new LinearLayout(context);
            mainBottom.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            mainBottom.setGravity(Gravity.CENTER);
            mainBottom.setOrientation(LinearLayout.HORIZONTAL);
            mainDialog.addView(mainBottom);

            LinearLayout verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            mainBottom.addView(verticalLine);

            nameView = new TextView(context);
            // As the names stand, productNameWidth sizes the name cell, productNameViewWidth sizes
            // priceLayout, and payViewWidth and dateViewWidth size the two timestamp cells.
            nameView.setLayoutParams(new LinearLayout.LayoutParams(productNameWidth, bottomYHeight));
            nameView.setGravity(Gravity.CENTER);
            nameView.setText(item.getValue(2));
            nameView.setTextColor(Color.parseColor("#535353"));
            nameView.setTextSize(fontSize);
            nameView.setPadding(8, 0, 6, 0);
            mainBottom.addView(nameView);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
            mainBottom.addView(verticalLine);

            priceLayout = new LinearLayout(context);
            priceLayout.setOrientation(LinearLayout.HORIZONTAL);
            priceLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(productNameViewWidth, bottomYHeight);
            priceLayout.setLayoutParams(priceLayoutParams);
            priceLayout.setPadding(8, 0, 6, 0);
            mainBottom.addView(priceLayout);

            priceView = new TextView(context);
            priceView.setText(item.getValue(3));
            priceView.setTextColor(Color.parseColor("#ff6a42"));
            priceView.setTextSize(fontSize);
            priceLayout.addView(priceView);

            TextView wonTxt = new TextView(context);
            wonTxt.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            wonTxt.setText(" 원");
            wonTxt.setTextColor(Color.parseColor("#535353"));
            // The unit label follows its own rule: 12 sp at 320 dpi regardless of medium, else 15
            // sp. It can therefore differ in size from the price number.
            if (densityDpi == 320) wonTxt.setTextSize(12f);
            else wonTxt.setTextSize(15f);
            priceLayout.addView(wonTxt);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
            mainBottom.addView(verticalLine);

            // In this branch the timestamp is a single centred cell with no title. Its 10 sp size
            // does not change with any flag or density.
            buyDateView = new TextView(context);
            buyDateView.setLayoutParams(new LinearLayout.LayoutParams(payViewWidth, bottomYHeight));
            buyDateView.setGravity(Gravity.CENTER);
            buyDateView.setText(buyDateText);
            buyDateView.setBackgroundColor(Color.parseColor("#f5f4ec"));
            buyDateView.setTextColor(Color.parseColor("#2c3b65"));
            buyDateView.setTextSize(10.0f);
            buyDateView.setPadding(8,0,6,0);
            mainBottom.addView(buyDateView);

            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
            mainBottom.addView(verticalLine);

            expiryDateView = new TextView(context);
            expiryDateView.setLayoutParams(new LinearLayout.LayoutParams(dateViewWidth, bottomYHeight));
            expiryDateView.setGravity(Gravity.CENTER);
            expiryDateView.setText(expiryText);	// 만료일
            expiryDateView.setBackgroundColor(Color.parseColor("#f5f4ec"));
            expiryDateView.setTextColor(Color.parseColor("#2c3b65"));
            expiryDateView.setTextSize(10.0f);
            expiryDateView.setPadding(8,0,6,0);
            mainBottom.addView(expiryDateView);

            // The closing border uses the dark outer colour, matching the leading border of the
            // row.
            verticalLine = new LinearLayout(context);
            verticalLine.setLayoutParams(new LinearLayout.LayoutParams(1, bottomYHeight));
            verticalLine.setBackgroundColor(Color.parseColor("#858da6"));
            mainBottom.addView(verticalLine);
        }
	}
	
	/**
	 * Always builds two rows, name and buy date above and price and expiry below, each with a
	 * label cell. One of four size tables is chosen by the first true flag among compact, medium
	 * and large, falling back to the default set.
	 */
	private void buildWideLayout(PurchaseHistoryItem item) {
        int width = 0;
		int height = 0;
		int namePriceViewX;
		int buyDateViewWidth;
		int bottomYHeight;
		int dateViewWidth;
		int textViewLayoutMargin;
		int buyDateTextViewLayoutMargin;
        
        // For the compact, medium and default sets, width is the three cells plus four 1-px
        // dividers, and height is two rows plus two 1-px rules. For example, the default set gives
        // 1+100+1+132+1+120+1 = 356 and 2*45+2 = 92.
        if (compact) {
            width = 265;
            height = 82;
            namePriceViewX = 75;
            buyDateViewWidth = 105;
            bottomYHeight = 40;
            dateViewWidth = 81;
            textViewLayoutMargin = 12;
            // This top padding for both date panels is 5 only in the compact table and 0 in the
            // others.
            buyDateTextViewLayoutMargin = 5;
        }
        else if (medium) {
            width = 436;
            height = 138;
            namePriceViewX = 120;
            buyDateViewWidth = 167;
            bottomYHeight = 68;
            dateViewWidth = 145;
            textViewLayoutMargin = 12;
            buyDateTextViewLayoutMargin = 0;
        }
        else if (large) {
            width = 872;
            height = 276;
            namePriceViewX = 240;
            buyDateViewWidth = 334;
            bottomYHeight = 136;
            dateViewWidth = 290;
            textViewLayoutMargin = 24;
            buyDateTextViewLayoutMargin = 0;
        }
        else {
            width = 356;
            height = 92;
            namePriceViewX = 100;
            buyDateViewWidth = 132;
            bottomYHeight = 45;
            dateViewWidth = 120;
            textViewLayoutMargin = 12;
            buyDateTextViewLayoutMargin = 0;
        }
        
        // Main 패널.
        LinearLayout mainDialog = new LinearLayout(context);
        mainDialog.setOrientation(LinearLayout.VERTICAL);
        // Unlike the compact builder, the outer panel gets an explicit fixed width and height from
        // the chosen table.
        mainDialog.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        mainDialog.setBackgroundColor(Color.parseColor("#f0f0f0"));
        mainDialog.setGravity(Gravity.CENTER);
        addView(mainDialog);
        
        // 최상단.
        LinearLayout topLine = new LinearLayout(context);
        // topLineParams is reused for the rule between the two rows, so both rules share one
        // params object.
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(width, 1);
        topLine.setLayoutParams(topLineParams);
        topLine.setBackgroundColor(Color.parseColor("#858da6"));
        mainDialog.addView(topLine);
        
        // 상단.
        LinearLayout mainTop = new LinearLayout(context);
        mainTop.setOrientation(LinearLayout.HORIZONTAL);
        mainTop.setGravity(Gravity.CENTER);
        mainDialog.addView(mainTop);
        
        LinearLayout mainTopWithBg = new LinearLayout(context);
        // The second row reuses this params object and the ones for topLeftV2, nameView,
        // buyDateLayout and topRightV for its matching cells. Editing one of them resizes the cell
        // in both rows.
        LinearLayout.LayoutParams mainTopWithBgParams = new LinearLayout.LayoutParams(1, bottomYHeight);
        mainTopWithBg.setLayoutParams(mainTopWithBgParams);
        mainTopWithBg.setBackgroundColor(Color.parseColor("#858da6"));
        mainTop.addView(mainTopWithBg);
        
        LinearLayout topLeftV = new LinearLayout(context);
        LinearLayout.LayoutParams topLeftVParams = new LinearLayout.LayoutParams(namePriceViewX, bottomYHeight);
        topLeftV.setLayoutParams(topLeftVParams);
        topLeftV.setBackgroundColor(Color.parseColor("#f9f9f9"));
        mainTop.addView(topLeftV);
        
        TextView productName = new TextView(context);
        productName.setText("상품명");
        productName.setTextColor(Color.parseColor("#2c3b65"));
        if (densityDpi == 320 && wide) productName.setTextSize(11f);
        else productName.setTextSize(14f);

        // These cells set no vertical gravity, so this top padding alone moves the text down
        // inside the row.
        productName.setPadding(8, textViewLayoutMargin, 6, 0);
        topLeftV.addView(productName);

        LinearLayout topLeftV2 = new LinearLayout(context);
        LinearLayout.LayoutParams topLeftV2Params = new LinearLayout.LayoutParams(1, bottomYHeight);
        topLeftV2.setLayoutParams(topLeftV2Params);
        topLeftV2.setBackgroundColor(Color.parseColor("#d4d7dd"));
        mainTop.addView(topLeftV2);
         
        nameView = new TextView(context);
        // The same params object sizes nameView here and priceLayout in the second row, so both
        // value cells are buyDateViewWidth wide.
        LinearLayout.LayoutParams buyDateViewParams = new LinearLayout.LayoutParams(buyDateViewWidth, bottomYHeight);
        nameView.setLayoutParams(buyDateViewParams);
        nameView.setText(item.getValue(2));
        nameView.setTextColor(Color.parseColor("#535353"));
        if (densityDpi == 320 && wide) nameView.setTextSize(11f);
        else nameView.setTextSize(14f);

        nameView.setPadding(8, textViewLayoutMargin, 6, 0);
        mainTop.addView(nameView);
        
        LinearLayout topLeftV3 = new LinearLayout(context);
        LinearLayout.LayoutParams topLeftV3Params = new LinearLayout.LayoutParams(1, bottomYHeight);
        topLeftV3.setLayoutParams(topLeftV3Params);
        topLeftV3.setBackgroundColor(Color.parseColor("#d4d7dd"));
        mainTop.addView(topLeftV3);
        
        LinearLayout buyDateLayout = new LinearLayout(context);
        buyDateLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams buyDateLayoutParams = new LinearLayout.LayoutParams(dateViewWidth, bottomYHeight);
        buyDateLayout.setLayoutParams(buyDateLayoutParams);
        buyDateLayout.setBackgroundColor(Color.parseColor("#f5f4ec"));
        buyDateLayout.setPadding(6, buyDateTextViewLayoutMargin, 0, 0);
        mainTop.addView(buyDateLayout);
        
        TextView buyDate = new TextView(context);
        buyDate.setText("구매일");
        if (densityDpi == 320 && wide) buyDate.setTextSize(8.0f);
        else buyDate.setTextSize(11.3f);

        buyDate.setTextColor(Color.parseColor("#808080"));
        buyDateLayout.addView(buyDate);
        
        // Stored in the field so setFieldText with index 0 can replace the timestamp later.
        buyDateView = new TextView(context);
        if (densityDpi == 320 && wide) buyDateView.setTextSize(8.0f);
        else buyDateView.setTextSize(11.3f);

        buyDateView.setText(buyDateText);
        buyDateView.setTextColor(Color.parseColor("#808080"));
        buyDateLayout.addView(buyDateView);
        
        // Right outer border of the top row. Its params are reused by midRightV, which gets the
        // inner colour instead.
        LinearLayout topRightV = new LinearLayout(context);
        LinearLayout.LayoutParams topRightVParams = new LinearLayout.LayoutParams(1, bottomYHeight);
        topRightV.setLayoutParams(topRightVParams);
        topRightV.setBackgroundColor(Color.parseColor("#858da6"));
        mainTop.addView(topRightV);
        
        // 하단 패널.
        LinearLayout dragPopTopRightNC = new LinearLayout(context);
        dragPopTopRightNC.setLayoutParams(topLineParams);
        dragPopTopRightNC.setBackgroundColor(Color.parseColor("#d4d7dd"));
        mainDialog.addView(dragPopTopRightNC);

        LinearLayout mainMid = new LinearLayout(context);
        mainMid.setOrientation(LinearLayout.HORIZONTAL);
        mainMid.setGravity(Gravity.CENTER);
        mainDialog.addView(mainMid);
        
        LinearLayout mainMidWithBg = new LinearLayout(context);
        mainMidWithBg.setLayoutParams(mainTopWithBgParams);
        mainMidWithBg.setBackgroundColor(Color.parseColor("#858da6"));
        mainMid.addView(mainMidWithBg);
        
        LinearLayout midLeftV = new LinearLayout(context);
        LinearLayout.LayoutParams midLeftVParams = new LinearLayout.LayoutParams(namePriceViewX, bottomYHeight);
        midLeftV.setLayoutParams(midLeftVParams);
        midLeftV.setBackgroundColor(Color.parseColor("#f9f9f9"));
        mainMid.addView(midLeftV);
        
        TextView price = new TextView(context);
        price.setText("가격");
        price.setTextColor(Color.parseColor("#2c3b65"));
        if (densityDpi == 320 && wide) price.setTextSize(11f);
        else price.setTextSize(14f);

        price.setPadding(8, textViewLayoutMargin , 6, 0);
        midLeftV.addView(price);
        
        LinearLayout midLeftV2 = new LinearLayout(context);
        midLeftV2.setLayoutParams(topLeftV2Params);
        midLeftV2.setBackgroundColor(Color.parseColor("#d4d7dd"));
        mainMid.addView(midLeftV2);
        
        // Unlike the compact builder's priceLayout, no gravity is set here. The top padding places
        // the price and its unit, which stay side by side.
        priceLayout = new LinearLayout(context);
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceLayout.setLayoutParams(buyDateViewParams);
        priceLayout.setPadding(8, textViewLayoutMargin, 6, 0);
        mainMid.addView(priceLayout);

        // 가격종류 : 원.
        priceView = new TextView(context);
        priceView.setText(item.getValue(3));
        priceView.setTextColor(Color.parseColor("#ff6a42"));
        if (densityDpi == 320 && wide) priceView.setTextSize(11f);
        else priceView.setTextSize(14f);
        priceLayout.addView(priceView);
        
        // 원표시.
        TextView wonTxt = new TextView(context);
        wonTxt.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        wonTxt.setText(" 원");
        wonTxt.setTextColor(Color.parseColor("#535353"));
        if (densityDpi == 320 && wide) wonTxt.setTextSize(11f);
        else wonTxt.setTextSize(14f);

        priceLayout.addView(wonTxt);
        
        LinearLayout midRightV = new LinearLayout(context);
        midRightV.setLayoutParams(topRightVParams);
        midRightV.setBackgroundColor(Color.parseColor("#d4d7dd"));
        mainMid.addView(midRightV);
        
        // Shares buyDateLayoutParams with buyDateLayout, so both timestamp panels are
        // dateViewWidth by bottomYHeight.
        LinearLayout expiryLayout = new LinearLayout(context);
        expiryLayout.setOrientation(LinearLayout.VERTICAL);
        expiryLayout.setLayoutParams(buyDateLayoutParams);
        expiryLayout.setBackgroundColor(Color.parseColor("#f5f4ec"));
        expiryLayout.setPadding(6, buyDateTextViewLayoutMargin, 0, 0);
        mainMid.addView(expiryLayout);
        
        TextView expiry = new TextView(context);
        expiry.setText("만료일");
        if (densityDpi == 320 && wide) expiry.setTextSize(8.0f);
        else expiry.setTextSize(11.3f);

        expiry.setTextColor(Color.parseColor("#808080"));
        expiryLayout.addView(expiry);
        
        // Stored in the field so setFieldText with index 1 can replace the expiry text later.
        expiryDateView = new TextView(context);
        if (densityDpi == 320 && wide) expiryDateView.setTextSize(8.0f);
        else expiryDateView.setTextSize(11.3f);

        expiryDateView.setText(expiryText);
        expiryDateView.setTextColor(Color.parseColor("#808080"));
        expiryLayout.addView(expiryDateView);
        
        // The closing outer border gets its own params object, while the other second-row cells
        // reuse top-row params.
        LinearLayout midRightV2 = new LinearLayout(context);
        LinearLayout.LayoutParams midRightV2Params = new LinearLayout.LayoutParams(1, bottomYHeight);
        midRightV2.setLayoutParams(midRightV2Params);
        midRightV2.setBackgroundColor(Color.parseColor("#858da6"));
        mainMid.addView(midRightV2);
	}

}
