/*
 * Delivers a talk group read sequence list to OnGetTalkGroupReadSeqListCallback. Any non-null body
 * is decrypted with community.cipherOption first. Status 200 is then loaded into a
 * TalkGroupReadSeqList and passed with code 0. Status 510 has its JSON "msg" mapped to a code by
 * Error.getDukeCustomError. Any other status is returned as the code with null.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetTalkGroupReadSeqList implements DukeCallback {

    final CommunityImpl community;
    private final OnGetTalkGroupReadSeqListCallback callback;

    CommunityImplGetTalkGroupReadSeqList(CommunityImpl community, OnGetTalkGroupReadSeqListCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        // A decryption failure on a 200 reply is reported as the cipher error 4356, with null data.
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                // Printed regardless of isLogging; for non-200 statuses the undecrypted text is
                // what the branches below see.
                e.printStackTrace();
                if ( 200 == status_code ) {
                    callback.onReceive(4356, null);
                    return;
                }
            }
        }
        if ( 200 == status_code ) {
            TalkGroupReadSeqList data = new TalkGroupReadSeqList();
            data.LoadJSON(message);
            callback.onReceive(0, data);
        } else if ( 510 == status_code ) {
            try {
                JSONObject json = new JSONObject(message);
                String msg = json.has("msg") ? json.getString("msg") : "";
                int error = Error.getDukeCustomError(msg);

                callback.onReceive(error, null);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                // A 510 body that does not parse as JSON is reported as 4354.
                callback.onReceive(4354, null);
            }
        } else {
            callback.onReceive( status_code, null );
        }
    }
}
