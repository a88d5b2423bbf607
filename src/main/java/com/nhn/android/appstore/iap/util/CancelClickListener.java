/*
 * Dialog button handler that finishes the activity behind the dialog; the context it is given must
 * be an Activity, because it is cast on every click.
 */
package com.nhn.android.appstore.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    private final Context context;

    CancelClickListener(final Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        ((Activity) context).finish();
    }
}
