/*
 * Relays the community access result to an AccessListener. On success it also logs the access
 * through ZalvovanLog.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AccessListener;

class AccessCallback implements OnAccessCallback {

    final Manager manager;
    private final AccessListener listener;
    private final Activity activity;

    AccessCallback(Manager manager, AccessListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;

    }

    public void onReceive(int error, String userKey, String nickname) {

        Result result;
        // The nickname is stored on the Manager before the error check, so it is overwritten even
        // when access fails.
        manager.nickname = nickname;

        if (error == 0) {
            result = new Result("NETMARBLES_SDK", 0, "Success");
            this.listener.onAccess(result, nickname);
            ZalvovanLog.access(this.activity);
        }
        else {
            // Every nonzero error maps to code 65538 with the number in the message, e.g. error 7
            // gives "Service Error : 7".
            result = new Result("NETMARBLES_SDK", 65538, "Service Error : " + error);
            this.listener.onAccess(result, nickname);
        }

    }

}
