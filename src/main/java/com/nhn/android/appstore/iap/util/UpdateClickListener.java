/*
 * Update-button handler: launches an ACTION_VIEW intent for the appstore URI scheme in a new task
 * and then finishes the calling activity. Any launch error is logged, and the activity is finished
 * anyway.
 */
package com.nhn.android.appstore.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

final class UpdateClickListener implements DialogInterface.OnClickListener
{
    private final Context context;

    UpdateClickListener(final Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Whichever installed app handles this scheme resolves it; if there is no handler,
            // startActivity throws and the catch path runs.
            intent.setData(Uri.parse("appstore://default"));
            this.context.startActivity(intent);
            ((Activity) this.context).finish();
        }
        catch (final Exception e) {
            Log.e("NIAP/dialog", "앱스토어앱 업데이트중 알 수 없는 오류가 발생하였습니다.", e);
            ((Activity) this.context).finish();
        }
    }
}
