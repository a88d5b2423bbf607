/*
 * Renders text for native code into ARGB pixel arrays and measures how much of a string fits in a
 * given width, using fonts loaded from the assets "fonts/" folder under integer ids. One static
 * Paint and one 1024 by 128 bitmap are shared by all calls, so each render overwrites the previous
 * one. The constructor must run before any static method. Rendering and measuring both select the
 * font through SetFont first and return null when that font is not loaded.
 */
package com.prilevio.EnterCity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LEOTextBox {

	 static int                currentFontId;
     static Context 		context;
     static Activity        activity;
     static Paint 			paint;
     static Bitmap  		bitmap;
     static Typeface 		fontSlots[] = new Typeface[2];
	 /**
	  * Maps a font id to its typeface; LoadFont fills it, FreeFont removes entries and SetFont
	  * reads it.
	  */
	 static 	HashMap <Integer, Typeface> fonts;
    
     public LEOTextBox(Activity activity) {
	 	 LEOTextBox.activity = activity;       
	 	 LEOTextBox.context = activity.getBaseContext();       
	 	 currentFontId = -1;
	 	 paint = new Paint();
	 	 bitmap = Bitmap.createBitmap(1024, 128, Config.ARGB_8888);
	 	 fonts = new HashMap <Integer, Typeface>();
     }
     /**
     * 释放掉字体
     * @param nFont 字体编号
     */
    static void FreeFont( int nFont )
    {
            // Once the entry is removed, SetFont's fast path no longer matches this id because the
            // map yields null, so the next use falls back to the default typeface and fails.
            Typeface font = fonts.get(nFont);
            fonts.remove( nFont );
            font = null;
    }    
    /**
     * 获取字符串对应的bitmap
     * @param szStr 字符串
     * @param nFont 字体编号
     * @param nSize 字体大小
     * @param nColor 颜色
     * @param content 参数
     * @param nBorderWidth 描边宽度
     * @param nBorderColor 描边颜色
     * @return 结果数组，最后两个整数代表了赢多的宽高
     */
    static int[] GetTextBuffer(String szStr, int nFont, int nSize, int nColor, int content, int nBorderWidth, int nBorderColor)
    {
    	int[] bufferArray = null;
        if( !SetFont( nFont ) )
        {
            return null;
        }
        paint.setAntiAlias( true );        
        paint.setTextSize( nSize );
        // A positive border width first draws the outline as a round-joined stroke in the border
        // colour; the fill colour is applied in a second pass below.
        if (nBorderWidth > 0) {
            paint.setStyle(Style.STROKE);
            paint.setStrokeJoin(Join.ROUND);
            paint.setStrokeCap(Cap.ROUND);
            paint.setStrokeWidth(nBorderWidth);
            paint.setColor(nBorderColor);
        } else {
			paint.setStyle( Style.FILL );
			paint.setStrokeWidth( 1 );
			paint.setColor( nColor );
		}

        
        Rect rect = new Rect();
        paint.getTextBounds(szStr,0,szStr.length(),rect);
        // measureText gives the advance width; only the left offset of the bounds rect is kept, as
        // its right edge is reset to left plus that width.
        int nWidht = (int) paint.measureText(szStr.toString());
        int nHeight = ( int )(paint.descent() - paint.ascent());
        nHeight += 2 * nBorderWidth;
        rect.right = nWidht + rect.left;
        
        if (nBorderWidth > 0) {
            bitmap.eraseColor(nBorderColor);
        } else {
            bitmap.eraseColor(nColor);
        }
        // This final erase leaves the whole bitmap transparent before drawing.
        bitmap.eraseColor(0);
        Canvas c = new Canvas(bitmap);

        rect.top += 1;
        // Placing the baseline at minus ascent plus the border puts the tallest glyph tops border
        // pixels below the bitmap top, and x leaves the same margin on the left.
        int y = -(int)paint.ascent() + nBorderWidth;
        int x = nBorderWidth;
        c.drawText(szStr, x, y, paint);
        // Filling over the stroke covers its inner half, so only the outer half of the stroke
        // shows as the border.
        if (nBorderWidth > 0) {
            paint.setStyle(Style.FILL);
            paint.setColor(nColor);
            c.drawText(szStr,x,y,paint);
        }
        
        // Example: ascent -20, descent 5 and border 2 give nHeight 29 and a returned height of 49;
        // a measured width of 100 gives a width of 114. Both are then clamped to the bitmap size.
        int nRetHeight = nHeight - (int)paint.ascent();                
        int nRetWidth = rect.width() + 10 + 2 * nBorderWidth;
        
        if( nRetWidth > 1024 )
        {
            nRetWidth = 1024;
        }
        if( nRetHeight > 128 )
        {
            nRetHeight = 128;
        }
        bufferArray = new int[nRetWidth * nRetHeight + 2];
        // Rows are copied with a stride of the full returned width, but only width minus 10
        // columns are read, so the last 10 ints of each row stay zero. The two trailing ints hold
        // width and height so the caller can decode the array.
        bitmap.getPixels(bufferArray, 0, nRetWidth, 0, 0, nRetWidth-10, nRetHeight);
        bufferArray[nRetWidth * nRetHeight] = nRetWidth;
        bufferArray[nRetWidth * nRetHeight+1] = nRetHeight;
    
        return bufferArray;
    }
    /**
     * 获取字符串在指定宽度的的信息
     * @param szStr 字符串
     * @param nTargetWidth  字符串在此宽度内
     * @param nFont 字体
     * @param nSize 字体大小
     * @param content 参数
     * @param nNewline 大于0时在最后一个空格或|处断行
     * @param nBorderWidth 字体描边
     * @return 信息数组，包括 UTF-8字节数，宽度，高度
     */
    static int[] GetTextCountinWidth(String szStr, int nTargetWidth, int nFont, int nSize, int content, int nNewline, int nBorderWidth)
    {
        // Returns the UTF-8 byte count of the prefix that fits, or -1 when no cut is made,
        // followed by the width and height. The count is in UTF-8 bytes rather than chars, so
        // multibyte characters count more than once.
        try
        {        	
            if( !SetFont( nFont ) )
            {
                return null;
            }
            int[] ret = new int[3];
        	float retWidth = 0;
            paint.setAntiAlias(true);
            paint.setTextSize( nSize );
            paint.setAntiAlias(true);
            if (nBorderWidth > 0) {
                paint.setStyle(Style.STROKE);
                paint.setStrokeCap(Cap.ROUND);
                paint.setStrokeWidth(nBorderWidth);
            } else {
				paint.setStyle( Style.FILL );
				paint.setStrokeWidth(1);
			}
            Rect rect = new Rect();
            int datasize = -1;                                          // 纪录正确的datasize
            int algnmt = -1;                                            // 纪录对齐位置
            float width = 0;                                            // 对齐位置之前的宽度
            float measured = 0;                                         // 目前已量测的宽度
            if( nTargetWidth > 0 )
            {
                String szChar = "";
                int i = 0;
                int len = szStr.length();
                // Builds the string up one char at a time without the '|' markers and measures
                // each prefix. The last space or '|' seen, and the width before it, are kept as
                // the break candidate.
                for (i = 0; i < len; i++) {
                    if( szStr.charAt( i ) == '|' ) {                    // '|' 只标记断行位置, 不计入宽度
                        width = measured;
                        algnmt = i;
                        continue;
                    }
                    if( szStr.charAt( i ) == ' ' ) {
                        width = measured;
                        algnmt = i;
                    }
                    szChar += szStr.charAt( i );                                    
                    measured = paint.measureText( szChar );
                    if( measured > nTargetWidth )
                    {
                        // Without a line break, the cut falls before the overflowing char.
                        // Example: "abcd" at 10 pixels per char with a target of 25 overflows at
                        // 'c', so sub is "ab", the byte count is 2 and the width 20.
                        int end = i;
                        if( nNewline > 0 )
                        {                        	

                            // A break needs a position after index 0. Example: "ab cdef"
                            // overflowing at 'e' breaks at the space, sub is "ab" and the width of
                            // "ab" is returned.
                            if( algnmt > 0 ) 
                            {
                                end = algnmt;
                                retWidth = width;
                            }
                        }
                        // If the first character alone is too wide, i is 0 and the call returns
                        // null.
                        if( i == 0 )
                        {
                            return null;
                        }
                        // Any '|' markers before end are part of sub and so are counted in the
                        // byte count, though they added no width.
                        String sub =  szStr.substring( 0, end );
                        byte[] subBytes = null;
						try {
							subBytes = sub.getBytes( "UTF-8" );
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
                        if( subBytes != null )
                        {
                            datasize = subBytes.length;
                        }
                        else
                        {
                            datasize = -1;
                        }
                        break;
                    }
                    // Holds the width of the last prefix that fit; when the whole string fits, it
                    // ends as the full width and the byte count stays -1.
                    retWidth = measured;
                }
                paint.getTextBounds(szChar,0,szChar.length(),rect);
                ret[0] = datasize;
                ret[1] = (int) retWidth;
                ret[2] = (int) -paint.ascent() + rect.bottom;
            }
            else
            {
                // A target width of zero or less measures the whole string with no limit.
                ret[0] = -1;
                paint.getTextBounds(szStr,0,szStr.length(),rect);
                retWidth = paint.measureText(szStr.toString());
            }
            // These assignments set the returned width and height for both branches, adding the
            // border width once to each. The height is the font's descent minus ascent and does
            // not depend on the text.
            ret[1] = (int) (retWidth + nBorderWidth);

            ret[2] = (int) ((int) (paint.descent() - paint.ascent()) + nBorderWidth);

            if (ret[2] < 0)
            {
                 ret[2] = 0;
            }
           
           return ret;
        }
        catch( Exception e )
        {
            // Any exception is logged together with the string and yields a null result.
            Log.e( Log.TAG, "GetTextCountinWidth() -> " + e.getLocalizedMessage(), e );
            Log.e( Log.TAG, "szStr=" + szStr + ".");
            return null;
        }
    }
    /**
     * 加载字体
     * @param nFontID 字体id
     * @param pFile 字体文件
     * @return 方法调用的结果
     */
    static int LoadFont(int nFontID, String pFile)
    {
        	// Loading under an id that already has a font replaces it in the map.
        	Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/" + pFile);
            if( font == null )
            {
                return 0;
            }
            fonts.put(nFontID, font);   
        return 1;
    }
    
    
    /**
     * Does nothing when the id is already current with the typeface loaded for it; an unloaded id
     * falls back to the default typeface, clears currentFontId and returns false.
     */
    public static boolean  SetFont(int nFontId)
    {
        // The fast path needs the id to match and the map still to hold the very typeface on the
        // paint, so a font replaced or freed under the same id is resolved again.
        if( currentFontId == nFontId && fonts.get(nFontId) == paint.getTypeface() )
        {
            return true;
        }
        if(fonts.containsKey(nFontId))
        {
            Typeface font = fonts.get(nFontId);
            if( font == null )
            { //字体没载入
                currentFontId = -1;
                paint.setTypeface( Typeface.DEFAULT );                
                return false;
            }
            else
            {
                currentFontId = nFontId;
                paint.setTypeface( font );
            }
        }
        else
        {
            currentFontId = -1;
            paint.setTypeface( Typeface.DEFAULT );            
            return false;
        }
        return true;
    }
    
   
    @SuppressLint("UseSparseArrays")
    private static void init()
    {
    	// Resets the same state the constructor sets, apart from activity and context.
    	currentFontId = -1;
    	paint = new Paint();
     // 注意画布的长度太短的话, 会排不下单列一行
        bitmap = Bitmap.createBitmap(1024, 128, Config.ARGB_8888);
        fonts = new HashMap <Integer, Typeface>();
    }

}
