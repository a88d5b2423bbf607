/*
 * Runs a game whose logic lives in native code on a GLSurfaceView: the GL thread's create, resize
 * and draw callbacks are forwarded to native init, resize and timer functions. Pointer and scale
 * events are mapped from integer action codes to native handlers. One boolean flag is shared by
 * these callbacks: it gates the per-frame timer, decides whether native init runs, and is what
 * isLandscape reports.
 */
package com.prilevio.EnterCity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EnterGameRenderer implements GLSurfaceView.Renderer {
    private Context context = null;
	private Semaphore	mSemaphore = null;

    // member
    private P_STATUS   mStatus = P_STATUS.START;
    /**
     * Set true after native init in onSurfaceCreated, then overwritten in onSurfaceChanged with
     * width > height, so it ends up tracking whether the latest surface is wider than tall.
     */
    private boolean    mbIsFirst = false;
    
	public EnterGameRenderer(Context context) {
        this.context = context;
    }
	
	public final void setStatus(P_STATUS eStatus)
	{
		this.mStatus = eStatus;
	}

	public final void setSemaphore(Semaphore pSem)
	{
		this.mSemaphore = pSem;
	}
	
	public final boolean isLandscape()
	{
		return mbIsFirst;
	}

	/********************************************************************
	 * dispatchMouseEvent
	 ********************************************************************/
	public final void dispatchMouseEvent(int iAction, int iPosX, int iPosY)
	{
		// Only action codes 7, 6 and 8 reach native code; any other code is dropped.
		switch (iAction)
		{
		case 7:
			AppMouseDown(iPosX, iPosY);
			break;
		case 6:
			AppMouseUp(iPosX, iPosY);
			break;
		case 8:
			AppMouseMove(iPosX, iPosY);
			break;
		default:
			break;
		}
	}
	
	public final void dispatchScaleEvent(int iAction, int iPosX, int iPosY, int iValue)
	{
		switch (iAction)
		{
		case 3:
			AppScaleStart(iPosX, iPosY, iValue);
			break;
		case 4:
			AppScaleEvent(iPosX, iPosY, iValue);
			break;
		case 5:
			AppScaleEnd(iPosX, iPosY, iValue);
			break;
		default:
			break;
		}
	}
	
	public native void AppMouseDown(int x, int y);
	
	public native void AppMouseUp(int x, int y);
	
	public native void AppMouseMove(int x, int y);

	public native void AppScaleStart(int x, int y, int scale);
	
	public native void AppScaleEvent(int x, int y, int scale);
						
	public native void AppScaleEnd(int x, int y, int scale);
	
	private static native void AppRenderInit(int x, int y);
	
	private static native void AppRenderResize(int x, int y);

	public native void AppTimer();

	/********************************************************************
	 * Renderer method
	 ********************************************************************/
    public void onDrawFrame(GL10 gl) 
    {
		// The native timer ticks once per frame only while the flag is set, so a surface taller
		// than wide gets no ticks.
		if (mbIsFirst == true)
		{
			AppTimer();
		}
    }
      
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
    	// Native code gets the new size first; then, for example, 1280 x 720 sets the flag and 720
    	// x 1280 clears it.
    	AppRenderResize(width, height);
    	if (width > height)
    	{
    		mbIsFirst = true;
    	}
    	else
    	{
    		mbIsFirst = false;
    	}
    }
    
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
    	Log.i("JNILOG", "EnterGameRenderer.onSurfaceCreated() -> mStatus=" + this.mStatus);
	
		// Native init runs only when the flag is false, so a RESTART after a landscape surface
		// skips init and the market code and TID setup.
		if (this.mStatus != P_STATUS.RESTART || mbIsFirst == false)
		{
			if (mbIsFirst == false)
			{
				// get screen width and height
				WindowManager wm = (WindowManager)EnterGame.mMyActivity.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				
				// The larger side always goes first: a 720 x 1280 display gives
				// AppRenderInit(1280, 720).
				if (width > height)
				{
					AppRenderInit(width, height);
				}
				else
				{
					AppRenderInit(height, width);
				}
				// Set Market Code & TID
				EnterGame.mMyActivity.SetGameMarketCode();
				EnterGame.mMyActivity.SetGameTIDInfo();
			}

			mbIsFirst = true;
		}
	}
}
