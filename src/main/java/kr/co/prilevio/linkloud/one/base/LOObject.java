/*
 * Base class that holds an Activity, its base Context, a Handler and an optional
 * ConnectionListener for the SDK's service wrappers, plus a network check they share. Subclasses
 * reach this state only through the final protected getters. They post work to the Handler to get
 * back to the thread that built the object.
 */
package kr.co.prilevio.linkloud.one.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import kr.co.prilevio.linkloud.one.ConnectionListener;

import org.apache.log4j.k;

public abstract class LOObject {
	protected k log = k
			.a(getClass());
	private Activity activity;
	private Context context;
	private Handler handler;
	private ConnectionListener connectionListener;

	/**
	 * Must run on a thread with a Looper, because the no-argument Handler binds to the current
	 * thread's Looper and throws otherwise; anything later posted to it runs on that thread.
	 */
	public LOObject(Activity activity) {
		log.a((Object) "LO_Object : creator");
		this.activity = activity;
		this.context = this.activity.getBaseContext();
		handler = new Handler();
	}
	
	/**
	 * Until this is called, getConnectionListener returns null.
	 */
	public final void setConnectionListener(ConnectionListener listener) {
		log.a((Object) "SetConnectionListener");
		connectionListener = listener;
	}

	public final boolean isNetworkConnected() {
		// Returns true if Wi-Fi or mobile reports connected, checked in that order, or if the
		// build fingerprint starts with "generic". A null NetworkInfo for either type counts as
		// not connected.
		log.a((Object) "isNetworkConnected [START]");

		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifi != null && wifi.isConnected()) {
			log.b("network is connected to a wi-fi [END]");
			result = true;
		} else if (mobile != null && mobile.isConnected()) {
			log.b("network is connected to a mobile [END]");
			result = true;
		} else if (Build.FINGERPRINT.startsWith("generic")) {
			log.b("do not have to check network connection in emulator [END]");
			result = true;
		} else {
			log.b("network is not connected [END]");
		}

		return result;
	}
	
	final protected Activity getActivity() {
		log.a((Object) "getActivity");
		return activity;
	}

	final protected Context getContext() {
		log.a((Object) "getContext");
		return context;
	}

	final protected Handler getHandler() {
		log.a((Object) "getHandler");
		return handler;
	}

	final protected ConnectionListener getConnectionListener() {
		log.a((Object) "getConnectionListener");
		return connectionListener;
	}
}
