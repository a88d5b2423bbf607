/*
 * Cancel handler for the update dialog that finishes the given activity when the dialog is
 * dismissed by cancel; the context must be an Activity.
 */
package com.nhn.android.appstore.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnCancelListener
{
    private final Context context;

    UpdateCancelListener(final Context context)
    {
        this.context = context;
    }

    @Override
    public void onCancel(final DialogInterface dialog)
    {
        ((Activity) context).finish();
    }
}
