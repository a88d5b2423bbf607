/*
 * Handles the end of a sign call. On success it starts a buddy-list fetch through
 * Manager.getBuddyListForZalvovan with the held BuddyListListener. On failure it reports straight
 * to UserLinkedStateListener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.sign.network.SignCallback;

class SignCompleteCallback implements SignCallback {

    final Manager manager;
    private final Activity activity;
    private final UserLinkedStateListener listener;
    private final BuddyListListener buddyListListener;

    SignCompleteCallback(Manager manager, Activity activity, BuddyListListener buddyListListener, UserLinkedStateListener listener) {

        this.manager = manager;
        this.activity = activity;
        this.buddyListListener = buddyListListener;
        this.listener = listener;

    }

    public void onReceive(int error, String zalvovanCNumber) {

        Result result;
        if (error == 0) {
            // On success this callback does not call the UserLinkedStateListener itself. It only
            // starts the buddy-list request.
            this.manager.getBuddyListForZalvovan(this.activity, this.buddyListListener);

        }
        else {

            // Every nonzero error gives code 69633 with the error number as the message, e.g. 42
            // gives "42", and the state passed is null.
            result = new Result("NETMARBLES_SDK", 69633, Integer.toString(error));
            this.listener.onCompleted(result, null);

        }

    }

}
