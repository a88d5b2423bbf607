/*
 * Holds the user info string in a static field that UserInfoProvider.getUserInfo returns.
 */
package com.kt.olleh.inapp;

final class UserInfoHolder {

	static String userInfo;
}
