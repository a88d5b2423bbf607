/*
 * Stand-in for the wallet SDK's HTTP layer (com.android.network), which is not in the tree and
 * no registry serves: the connection state its requests check before they are sent.
 */
package com.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkManager {

    private static NetworkManager instance;

    /** The connection state as last refreshed. */
    public final Status status = new Status();

    private final Context context;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        status.read(this.context);
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /** Reads the connection state again. */
    public static void refresh(Context context) {
        NetworkManager manager = getInstance(context);
        manager.status.read(manager.context);
    }

    public static final class Status {
        private boolean connected;

        void read(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        }

        public boolean isReady() {
            return connected;
        }
    }
}
