/*
 * Static helpers for this package: density-based dp to pixel conversion, the app's version name,
 * resource ids looked up by name, and a check for files in the app's private files directory.
 */
package net.zalvovan.m.marblepop.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

class Utils {
    public static int dpToPixel(float dp, Context context){
        // Scale is densityDpi / 160 and the result is truncated. For example, 10dp at 480dpi gives
        // 30px, and 1.5dp at 240dpi gives 2.25, stored as 2.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        final int px = (int) (dp * scale);
        return px;
    }
    
    /**
     * Returns the version name of the app that owns the context, or null when the lookup fails.
     */
    public static String getAppVersion(Context context) {
    	String versionName = null;

        try {
            PackageInfo toDoPackageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionName = toDoPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        
        return versionName;
    }
    
    // 리소스의 ID값 구하기(에러가 난 값에 대해서는 무조건 0을 리턴하게 됨)
    public static int getResourceId(Context context, String type, String name) {
    	int result = 0;

    	if(context == null || type == null || name == null) {
    		return result;
    	}

    	// Searches only the context's own package, so a resource of another package is not found.
    	result = context.getResources().getIdentifier(name, type, context.getPackageName());

    	return result;
    }
    /**
     * fileName is resolved against the app's internal files directory.
     */
    public static boolean isExistFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }
}
