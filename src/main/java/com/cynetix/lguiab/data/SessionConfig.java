/*
 * Holds one client session's settings: the Android context, the app id, the server port as text
 * and the client listener. The constructor sets userId to null.
 */
package com.cynetix.lguiab.data;

import android.content.Context;

import com.cynetix.lguiab.LguIAPLib;

public final class SessionConfig {
	
	private Context	context = null;
	private String 	appId = null;
	private String 	userId = null;
	private String	serverPort = null;
	/**
	 * Static, so it is shared by all instances; the constructor sets it true through the instance
	 * reference.
	 */
	public static boolean   initialized = false;
	public LguIAPLib.ClientListener listener = null;
	
	public SessionConfig(Context context, String appId, String port, LguIAPLib.ClientListener listener) {
		this.context		= context;
		this.appId			= appId;
		this.userId			= null;
		this.serverPort		= port;
		this.initialized	= true;
		this.listener = listener;
	}

	public final Context getContext() {
		return context;
	}

	public final String getAppId() {
		return appId;
	}

	public final String getUserId() {
		return userId;
	}

	/**
	 * Parses the stored text on each call, so "8080" gives 8080; Integer.parseInt throws
	 * NumberFormatException for null or non-numeric text.
	 */
	public final int getServerPort() {
		return Integer.parseInt(serverPort);
	}
}
