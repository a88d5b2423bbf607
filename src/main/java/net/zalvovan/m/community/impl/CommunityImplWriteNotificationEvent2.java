/*
 * Builds a Talk from the reply to a notification write for OnWriteNotificationEventCallback. A
 * decrypted 200 body is loaded with Talk.LoadJSONNotification and sent with code 0. Status 500
 * maps to 9985. Every other status, with no special 510 handling, is forwarded as the code with
 * null.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

class CommunityImplWriteNotificationEvent2 implements DukeCallback {

    final CommunityImpl community;
    private final OnWriteNotificationEventCallback callback;

    CommunityImplWriteNotificationEvent2(CommunityImpl community, OnWriteNotificationEventCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                // Printed regardless of logging settings; non-200 replies continue to the status
                // checks below.
                e.printStackTrace();
                // A 200 reply that cannot be decrypted gives 4356 and null, not a Talk.
                if ( 200 == status_code ) {
                    callback.onReceive(4356, null);
                    return;
                }
            }
        }
        if ( 200 == status_code ) {
            Talk data = new Talk();
            data.LoadJSONNotification(message);
            callback.onReceive(0, data);
        } else if ( 500 == status_code ) {
            callback.onReceive(9985, null);
        } else {
            callback.onReceive( status_code, null );
        }
    }
}
