package com.nhn.android.appstore.iap.cpa;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.mgc.cpa.CpaResultListener;

/**
 * Carries the caller's CpaResultListener to NIAPCPAActivity through the start Intent: the
 * listener itself can't be parcelled, so the last bridge made is kept in instance and every
 * unparcel yields it.
 */
public final class NIAPCPAActivityEventListenerBridge implements Parcelable {
    static NIAPCPAActivityEventListenerBridge instance;

    public static final Parcelable.Creator CREATOR = new EventListenerBridgeCreator();

    private final CpaResultListener eventListener;

    public NIAPCPAActivityEventListenerBridge(CpaResultListener eventListener) {
        this.eventListener = eventListener;
        instance = this;
    }

    public final CpaResultListener getEventListener() {
        return eventListener;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
