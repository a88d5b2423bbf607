/*
 * Shows the install and update prompts for the app store app. Every way out of either dialog
 * finishes the host activity through the listener classes.
 */
package com.nhn.android.appstore.iap.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Class Name : DialogHelper <br/>
 * Description : 앱스토어 관련 다이얼로그 메소드를 구현 <br/>
 */
public final class DialogHelper
{
    public static void showInstallDialog(final Context context)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final String message = "네이버 앱스토어 설치 후 구매가 가능합니다.\n"
                + "앱스토어 앱을 설치하시겠습니까?";
        builder.setMessage(message);

        builder.setPositiveButton("확인", new InstallClickListener(context));
        builder.setNegativeButton("취소", new CancelClickListener(context));
        // The dialog can't be cancelled, so the user has to press one of the two buttons, and both
        // of them finish the activity.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 앱스토어앱 업데이트 창을 표시한다.
     * 
     * @param context
     */
    public static void showUpdateDialog(final Context context)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final String message = "유료 상품을 구매하기 위해\n"
                + "앱스토어 앱 업데이트가\n" + "필요합니다";
        builder.setMessage(message);

        builder.setPositiveButton("업데이트", new UpdateClickListener(context));
        // create is used instead of show so that the outside-touch rule and the cancel listener
        // are set before display; pressing back cancels the dialog and finishes the activity.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelListener(new UpdateCancelListener(context));
        dialog.show();
    }

}
