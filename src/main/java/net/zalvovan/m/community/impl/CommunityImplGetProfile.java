/*
 * Turns a profile reply into a single Profile for OnGetProfileCallback. Only a status 200 body is
 * decrypted; it is then loaded as a ProfileList whose first entry is returned. A 510 body is
 * parsed as plain JSON for its "msg". Other statuses are passed through with null.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetProfile implements DukeCallback {

    final CommunityImpl community;
    private final OnGetProfileCallback callback;

    CommunityImplGetProfile(CommunityImpl community, OnGetProfileCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if ( 200 == status_code ) {
            try {
                // Decryption, loading and the success callback share one try. An exception from
                // any of them therefore ends in code 4356 with null.
                message = SimpleCrypto.decrypt(message, community.cipherOption);

                ProfileList list = new ProfileList();
                list.LoadJSON(message);

                // An empty list still succeeds, with a new Profile rather than null.
                Profile data = list.infos.size() > 0 ? list.infos.get(0) : new Profile();
                callback.onReceive(0, data);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onReceive(4356, null);
            }
        } else if ( 510 == status_code ) {
            try {
                JSONObject json = new JSONObject(message);
                String msg = json.has("msg") ? json.getString("msg") : "";
                int error = Error.getDukeCustomError(msg);

                callback.onReceive(error, null);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                callback.onReceive(4354, null);
            }
        } else {
            callback.onReceive( status_code, null );
        }
    }
}
