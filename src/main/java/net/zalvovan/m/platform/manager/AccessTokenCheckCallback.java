/*
 * Turns a signed network response into a Result for an access-permission listener: a response of
 * 200 or 0 yields code 0 with "Success", and anything else yields code 77825 with "Invalid token".
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.sign.network.SignCallback;

class AccessTokenCheckCallback implements SignCallback {
    private final IsAccessPermissionListener listener;

    AccessTokenCheckCallback(IsAccessPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(int response, String error) {
        // Both 200 and 0 are accepted; for example, 401 falls to the else branch.
        if (200 == response || response == 0) {
            this.listener.onCompleted(new Result("NETMARBLES_SDK", 0, "Success"));
        } else {
            this.listener.onCompleted(new Result("NETMARBLES_SDK", 77825, "Invalid token"));
        }
    }
}
