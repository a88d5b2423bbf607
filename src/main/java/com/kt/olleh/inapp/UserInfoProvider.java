/*
 * Returns the user info kept in UserInfoHolder, logging it when Config.debug is on, and keeps the
 * default handset pay type code, 01.
 */
package com.kt.olleh.inapp;

import android.util.Log;
import com.kt.olleh.inapp.common.Config;

public final class UserInfoProvider {
	
	/** 핸드폰 결제 방식 코드 */
	static String defaultPayType = "01";
	
	static String cachedUserInfo;
	
	static String getUserInfo() {
		
		if(Config.debug) Log.e("#####", "##### get:user_info = " + UserInfoHolder.userInfo);
		
		return UserInfoHolder.userInfo;
	}
}
