/*
 * Reads the latest talk sequence number from a reply and hands it, with a result code, to
 * OnGetLastTalkSeqCallback. Every non-null body is first decrypted with community.cipherOption.
 * Status 200 is then parsed as JSON for "talkSeq" and 510 for "msg". Any other status is passed
 * through with a sequence of 0.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetLastTalkSeq implements DukeCallback {

    final CommunityImpl community;
    private final OnGetLastTalkSeqCallback callback;

    CommunityImplGetLastTalkSeq(CommunityImpl community, OnGetLastTalkSeqCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                // A decryption failure is printed whatever the logging flag says, and the
                // still-encrypted text goes on to the JSON steps below for every status.
                e.printStackTrace();
            }
        }
        if ( 200 == status_code ) {
            long talkSeq;
            try{
                JSONObject json = new JSONObject(message);
                // A reply without talkSeq still counts as success: {} gives (0, 0), while
                // {"talkSeq":42} gives (0, 42).
                talkSeq = json.has("talkSeq") ? json.getLong("talkSeq") : 0;
                callback.onReceive(0, talkSeq);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                callback.onReceive(4354, 0);
            }
        } else if ( 510 == status_code ) {
            try {
                JSONObject json = new JSONObject(message);
                String msg = json.has("msg") ? json.getString("msg") : "";
                int error = Error.getDukeCustomError(msg);

                callback.onReceive(error, 0);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                callback.onReceive(4354, 0);
            }
        } else {
            callback.onReceive( status_code, 0 );
        }
    }
}
