/*
 * Shows a custom two-button dialog, only one at a time, and reports the chosen button through one
 * of two callbacks. A static flag blocks new dialogs while one is open, and a second flag records
 * the pressed button. Each button sets that flag and cancels the dialog, and the dismiss listener
 * then picks the callback and clears both flags.
 */
package net.zalvovan.m.achievement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.platform.api.Log;

public class DialogUtility {

    private final static String TAG = DialogUtility.class.getName();
    /**
     * While true, further calls return without showing a dialog; it is cleared only in the dismiss
     * listener.
     */
    public volatile static boolean isShowPopup = false;
    /**
     * Any close other than the right button, such as a back press, leaves this false, which
     * selects the negative callback.
     */
    public volatile static boolean isPositive = false;

    public static void showAlertDialog(Activity activity, int dialogLayout, String message, String positive, String negative, final DialogInterface.OnClickListener positiveCallback, final DialogInterface.OnClickListener negativeCallback) {
        if(isShowPopup) {
            Log.d(TAG, "Already popup is showing");
            return;
        }
        isShowPopup = true;


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);

        // green with zero alpha, i.e. a transparent background
        Drawable dialogDrawable = new ColorDrawable(0x0000FF00);
        dialog.getWindow().setBackgroundDrawable(dialogDrawable);

        // The given layout must contain views with these resource names.
        TextView messageText = (TextView)dialog.findViewById(ResourceUtility.getViewId(activity, "dialog_message_text"));
        messageText.setText(message);

        Button rightButton = (Button)dialog.findViewById(ResourceUtility.getViewId(activity, "dialog_right_button"));
        rightButton.setText(positive);
        rightButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPositive = true;
                // Cancelling also dismisses, so the listener below runs.
                dialog.cancel();
            }
        });

        Button leftButton = (Button)dialog.findViewById(ResourceUtility.getViewId(activity, "dialog_left_button"));
        leftButton.setText(negative);
        leftButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPositive = false;
                dialog.cancel();
            }
        });

        // once the dialog closes, report the chosen button to the matching callback
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isPositive) {
                    // Both callbacks get 0 as the button index.
                    positiveCallback.onClick(dialog, 0);
                } else {
                    negativeCallback.onClick(dialog, 0);
                }
                // Reset so a positive choice cannot carry into the next dialog.
                isPositive = false;
                isShowPopup = false;
            }
        });
        dialog.show();
    }
}
