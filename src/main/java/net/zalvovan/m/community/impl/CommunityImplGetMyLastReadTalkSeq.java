/*
 * Reduces a talk group read sequence reply to one number for OnGetMyLastReadTalkSeqCallback. A
 * non-null body is decrypted first. On status 200 it is loaded into a TalkGroupReadSeqList, and
 * the talkSeq of its first entry is returned with code 0. Status 510 and every other status return
 * an error code with 0.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetMyLastReadTalkSeq implements DukeCallback {

    final CommunityImpl community;
    private final OnGetMyLastReadTalkSeqCallback callback;

    CommunityImplGetMyLastReadTalkSeq(CommunityImpl community, OnGetMyLastReadTalkSeqCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                // For statuses other than 200 the failure is only printed, and the raw text
                // continues to the branches below.
                e.printStackTrace();
                // A 200 reply that cannot be decrypted gives the cipher error 4356 and 0.
                if ( 200 == status_code ) {
                    callback.onReceive(4356, 0);
                    return;
                }
            }
        }
        if ( 200 == status_code ) {
            TalkGroupReadSeqList data = new TalkGroupReadSeqList();
            data.LoadJSON(message);
            // Stays 0 when the list is empty, and entries after the first are ignored, so a list
            // with seqs 7 then 9 gives 7.
            long talkSeq = 0;

            if(data.infos.size() > 0){
                talkSeq = data.infos.get(0).talkSeq;
            }

            callback.onReceive(0, talkSeq);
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
