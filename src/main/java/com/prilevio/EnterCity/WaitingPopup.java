package com.prilevio.EnterCity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Dialog with a transparent, undimmed window and a custom layout. It can only be created through
 * show.
 */
public class WaitingPopup extends Dialog
{
	 
    private WaitingPopup(Context aContext)
    {
        super(aContext);
    }
     
    /**
     * Utility method for a very simple progress dialog.
     * @param aContext the parent context
     * @param aTitle the title text for the popup window
     * @param aMsg the message text for the popup window
     * @return the waiting popup
     */
    public static WaitingPopup show(Context aContext, CharSequence aTitle, CharSequence aMsg)
    {
        return show(aContext, aTitle, aMsg, false, null);
    }
    
    /**
     * The fourth argument is passed on as cancelable.
     */
    public static WaitingPopup show(Context aContext, CharSequence aTitle, CharSequence aMsg, boolean aIndeterminate)
    {
        return show(aContext, aTitle, aMsg, aIndeterminate, null);
    }
    /**
     * Same as the show above, but cancelable
     * @param aCancelable if true, the dialog is cancelable.
     * @param aCancelListener sets the callback to be invoked when the dialog is canceled.
     * @return The {@link WaitingPopup} object that was created
     */
    public static WaitingPopup show(Context aContext, CharSequence aTitle, CharSequence aMasg, boolean aCancelable, DialogInterface.OnCancelListener aCancelListener)
    {
    	WaitingPopup dialog = new WaitingPopup(aContext);
        // Must be called before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(aCancelable);
        dialog.setOnCancelListener(aCancelListener);
        // Transparent background; clearing the dim and blur flags leaves the screen behind
        // unchanged.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND); 
        dialog.setContentView(ResourceMan.getLayoutId(EnterGame.mMyActivity, "custom"));
        // No title bar is shown because the title feature was removed.
        if(aTitle != null) dialog.setTitle(aTitle);
        if(aMasg != null)
        {
            // The "custom" layout must contain a loadingText view.
            TextView loadingText = (TextView) dialog.findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "loadingText"));
            loadingText.setText(aMasg);
        }
        dialog.show();
        return dialog;
    }
     
    /**
     * Sets the loadingText, e.g. for tracking loading progress
     * @param aStr the message text for the popup window
     */
    public final void setLoadingText(String aStr)
    {
        // Works only after show has set the "custom" layout, which must contain loadingText.
        TextView loadingText = (TextView) findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "loadingText"));
        loadingText.setText(aStr);
    }
}
