/*
 * Parcelable creator that ignores the parcel's contents and always returns the single shared
 * NIAPCPAActivityEventListenerBridge instance. newArray returns an array of nulls of that type.
 */
package com.nhn.android.appstore.iap.cpa;

import android.os.Parcel;
import android.os.Parcelable;

final class EventListenerBridgeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return NIAPCPAActivityEventListenerBridge.instance;
    }

    @Override
    public final Object[] newArray(int size) {
        return new NIAPCPAActivityEventListenerBridge[size];
    }
}
