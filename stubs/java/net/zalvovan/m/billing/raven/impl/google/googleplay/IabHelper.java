/*
 * Stand-in for Google Play In-app Billing's IabHelper (Google's sample helper, not a published
 * library). Google Play can't be had here: this helper answers as a store where billing is not
 * available to this app, so nothing is ever purchased.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    /** Play's response codes that the callers use. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(int response, String purchaseData, String signature);
    }

    public IabHelper(Context context) {
    }

    public void launchPurchaseFlow(Activity activity, String sku, String developerPayload, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null, null);
    }
}
