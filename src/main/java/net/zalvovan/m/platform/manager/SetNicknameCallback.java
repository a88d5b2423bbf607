/*
 * Reports a nickname change to SetNicknameListener.onCreate. A success is then also logged through
 * ZalvovanLog.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;

class SetNicknameCallback implements OnSetNicknameCallback {

    final Manager manager;
    private final SetNicknameListener listener;
    private final Activity activity;

    SetNicknameCallback(Manager manager, SetNicknameListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
    }

    public void onReceive(int error) {

        Result result;
        if (error == 0) {
            result = new Result("NETMARBLES_SDK", 0, "Success");
            this.listener.onCreate(result);

        }
        else {

            // Every nonzero error, whatever its value, is reported as code 69635 with the message
            // "User canceled".
            result = new Result("NETMARBLES_SDK", 69635, "User canceled");
            this.listener.onCreate(result);
        }

        // Logging comes after the listener call, so an exception thrown by the listener skips it.
        if (error == 0) {
            ZalvovanLog.setNickname(activity);
        }

    }


}
