/*
 * Persists a review count and a review status as ints in the "customerSupport" preferences, keyed
 * per game and channel, for example "reviewCount.g1.c2". The SharedPreferences instance is created
 * lazily and cached in a static. With a null context, loads return 0 and saves do nothing.
 */
package net.zalvovan.m.customersupport.impl;

import android.content.Context;
import android.content.SharedPreferences;

class DataManager {
	public static final String SETTING_FILENAME = "customerSupport";
	
	public static final String REVIEW_COUNT = "reviewCount";
	public static final String REVIEW_STATUS = "reviewStatus";
	
    private static SharedPreferences preference = null;
    
	public static void createPreference(Context context) {
		// The first context to arrive creates the cached instance; contexts passed later are
		// ignored.
		if(preference == null) {
			preference = context.getSharedPreferences(SETTING_FILENAME, 0);
		}
	}
	
	public static int loadReviewCount(Context context, String gameId, String channelId) {
		int reviewCount = 0;
		
		if(context != null) {
			createPreference(context);
			// A null gameId or channelId becomes the text "null" through string concatenation, for
			// example "reviewCount.null.c2".
			reviewCount = preference.getInt(REVIEW_COUNT + "." + gameId + "." + channelId, 0);
		}
		
		return reviewCount;
	}

	public static int loadReviewStatus(Context context, String gameId, String channelId) {
		int reviewStatus = 0;
		
		if(context != null) {
			createPreference(context);
			reviewStatus = preference.getInt(REVIEW_STATUS + "." + gameId + "." + channelId, 0);
		}
		
		return reviewStatus;
	}
	
	public static void saveReviewCount(Context context, String gameId, String channelId, int reviewCount) {
		if(context != null) {
			createPreference(context);
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt(REVIEW_COUNT + "." + gameId + "." + channelId, reviewCount);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}
	
	public static void saveReviewStatus(Context context, String gameId, String channelId, int reviewStatus) {
		if(context != null) {
			createPreference(context);
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt(REVIEW_STATUS + "." + gameId + "." + channelId, reviewStatus);
			editor.commit();
		}
	}
}
