/*
 * Reports whether removing a fixed group succeeded to OnRemoveFixedGroupCallback, as a result code
 * plus a boolean. The body is decrypted first. On status 200 the boolean comes from its JSON
 * "result" field, and on 510 the "msg" field is mapped to an error code. Other statuses pass
 * through with false.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplRemoveFixedGroup implements DukeCallback {

    final CommunityImpl community;
    private final OnRemoveFixedGroupCallback callback;

    CommunityImplRemoveFixedGroup(CommunityImpl community, OnRemoveFixedGroupCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                // A decryption failure is printed and ignored, so the raw text is what gets parsed
                // next, whatever the status.
                e.printStackTrace();
            }
        }
        if ( 200 == status_code ) {
            boolean result;
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("result")) {
                    result = json.getBoolean("result");
                } else {
                    // A missing result field counts as false while the code stays 0: {} gives (0,
                    // false), and {"result":true} gives (0, true).
                    result = false;
                }
                callback.onReceive(0, result);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                // Text that is not JSON, such as an undecrypted body, ends here as 4354 with
                // false.
                callback.onReceive(4354, false);
            }
        } else if ( 510 == status_code ) {
            try {
                JSONObject json = new JSONObject(message);
                String msg = json.has("msg") ? json.getString("msg") : "";
                int error = Error.getDukeCustomError(msg);

                callback.onReceive(error, false);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                callback.onReceive(4354, false);
            }
        } else {
            callback.onReceive( status_code, false );
        }
    }
}
