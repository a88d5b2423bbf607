/*
 * Stand-in for Google Play services' GoogleApiClient (play-services is served only from a vendor
 * repository): the client GameHelper connects to Play Games; the member the Play Games stand-in
 * calls.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();
}
