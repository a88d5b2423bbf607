/*
 * Install-button handler: opens a download web page through an ACTION_VIEW intent and then
 * finishes the calling activity. If the launch throws, it logs the error and still finishes.
 */
package com.nhn.android.appstore.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

final class InstallClickListener implements DialogInterface.OnClickListener
{
    private final Context context;

    InstallClickListener(final Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        try {
            final String url = "http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn";
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The viewer opens in its own task, apart from the activity that is finished below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            ((Activity) context).finish();
        }
        catch (final Exception e) {
            Log.e("NIAP/dialog", "앱스토어앱 설치 페이지 이동중 알 수 없는 오류가 발생하였습니다.", e);
            ((Activity) context).finish();
        }
    }
}
