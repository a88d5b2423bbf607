/*
 * Converts push registration data into a single boolean for GetPushNotificationListener.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.push.listener.GetRegistedDataListener;

import org.json.JSONObject;

class PushRegisteredDataHandler implements GetRegistedDataListener {

    private final GetPushNotificationListener listener;
    final Manager manager;

    PushRegisteredDataHandler(Manager manager, GetPushNotificationListener listener) {

        this.manager = manager;
        this.listener = listener;

    }

    @Override
    public void onReceived(Result result, JSONObject data) {

        if (result.isSuccess() == true) {
            // A PushAllowFlag of 1, or a missing flag (optInt then returns the default 1), yields
            // false. Any other value, e.g. 0, yields true.
            boolean regiesterState = ((1 == data.optInt("PushAllowFlag", 1))? false : true);
            listener.onGetPushNotification(result, regiesterState);
        } else {
            // On failure the listener gets the failing Result with false, and data is not read.
            listener.onGetPushNotification(result, false);
        }

    }

}
