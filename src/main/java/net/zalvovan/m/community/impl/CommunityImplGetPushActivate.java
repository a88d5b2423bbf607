/*
 * Collects push activation states for a queue of CNs over as many requests as it takes. Each
 * successful reply is decrypted and appended to the shared ActivationList. The next batch of
 * non-empty CNs is then drained from cnQueue and sent through community.networkManager with the
 * same url and cookie. When the queue yields nothing, the accumulated list is delivered with code
 * 0. A non-200 reply ends the run with an error code and null, dropping what was gathered.
 */
package net.zalvovan.m.community.impl;

import java.util.List;
import java.util.Queue;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetPushActivate implements DukeCallback {

    final CommunityImpl community;
    /**
     * Grows across rounds through addJSON and is handed to the caller only once the queue is
     * exhausted.
     */
    private final ActivationList activationList;
    /**
     * Raw queue whose elements are cast to String; poll removes each CN, so each is sent at most
     * once.
     */
    private final java.util.Queue cnQueue;
    private final String url;
    private final List cookie;
    private final OnGetPushActivateCallback callback;

    CommunityImplGetPushActivate(CommunityImpl community, ActivationList activationList, Queue cnQueue, String url, List cookie, OnGetPushActivateCallback callback){
        this.community = community;
        this.activationList = activationList;
        this.cnQueue = cnQueue;
        this.url = url;
        this.cookie = cookie;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if(message != null) {
            try {
                message = SimpleCrypto.decrypt(message, community.cipherOption);
            } catch (Exception e) {
                e.printStackTrace();
                // A 200 reply that cannot be decrypted ends the run with the cipher error 4356 and null.
                if (200 == status_code) {
                    callback.onReceive(4356, null);
                    return;
                }
            }
        }
        if ( 200 == status_code ) {
            activationList.addJSON(message);
            int count = 0;
            String request_cn_list = null;
            String cn;

            // 최대 99개씩 CN을 쉼표로 묶어 다음 요청을 만듦
            while ((cn = (String) cnQueue.poll()) != null) {
                // Empty CNs are dropped and not counted toward the batch limit; a queue of a, "",
                // b gives "a,b" with count 2.
                if (cn.length() == 0)
                    continue;
                if (request_cn_list == null)
                    request_cn_list = new String();
                else
                    request_cn_list += ','; // 남은 리스트가 있는 상황
                request_cn_list += cn;

                count++;
                if (count >= 99)
                    break;
            }

            if (request_cn_list != null) { // 아직 요청할 CN이 남아 있음
                // The follow-up reply is routed to community.getPushActivateCallback, not to this
                // instance. If 150 CNs remain when a reply arrives, this round sends 99 and leaves
                // 51 for the next.
                community.networkManager.getPushActivate(url, cookie, community.gameCode, request_cn_list, community.getPushActivateCallback);
            } else { // 완료
                callback.onReceive(0, activationList);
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
