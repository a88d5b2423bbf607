/*
 * Returns the server's reply to a push activation change to OnSetPushActivateCallback. The body is
 * decrypted with community.cipherOption. On status 200 the decrypted text itself is handed back
 * with code 0, without parsing. Status 510 is parsed for its "msg" and mapped through
 * Error.getDukeCustomError. Other statuses pass through with null.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplSetPushActivate implements DukeCallback {

    final CommunityImpl community;
    private final OnSetPushActivateCallback callback;

    CommunityImplSetPushActivate(CommunityImpl community, OnSetPushActivateCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                // For non-200 statuses the failure is only printed, and the raw text reaches the
                // 510 parse below.
                e.printStackTrace();
                // A 200 reply that cannot be decrypted gives the cipher error 4356 and null.
                if (200 == status_code) {
                    callback.onReceive(4356, null);
                    return;
                }
            }
        }
        if ( 200 == status_code ) {
            callback.onReceive(0, message);
        } else if ( 510 == status_code ) {
            try {
                JSONObject json = new JSONObject(message);
                String msg = json.has("msg") ? json.getString("msg") : "";
                int error = Error.getDukeCustomError(msg);

                callback.onReceive(error, null);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                // A 510 body that is not valid JSON gives 4354 with null.
                callback.onReceive(4354, null);
            }
        } else {
            callback.onReceive( status_code, null );
        }
    }
}
