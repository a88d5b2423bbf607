/*
 * Delivers a game play history reply to OnGetGamePlayHistoryListCallback, passing back in every
 * outcome the cn given at construction, so the caller can tell which request it belongs to. Status
 * 200 yields code 0 and a GamePlayHistoryList loaded from the plain body. Status 510 maps the JSON
 * "msg" through Error.getDukeCustomError. Other statuses become the code themselves.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetGamePlayHistoryList implements DukeCallback {

    final CommunityImpl community;
    private final OnGetGamePlayHistoryListCallback callback;
    /**
     * Echoed unchanged as the second callback argument; it is never sent or checked here.
     */
    private final String cn;

    CommunityImplGetGamePlayHistoryList(CommunityImpl community, OnGetGamePlayHistoryListCallback callback, String cn){
        this.community = community;
        this.callback = callback;
        this.cn = cn;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if ( 200 == status_code ) {
            GamePlayHistoryList data = new GamePlayHistoryList();
            data.LoadJSON(message);
            callback.onReceive(0, cn, data);
        } else if ( 510 == status_code ) {
            try {
                JSONObject json = new JSONObject(message);
                String msg = json.has("msg") ? json.getString("msg") : "";
                int error = Error.getDukeCustomError(msg);

                callback.onReceive(error, cn, null);
            } catch (JSONException e) {
                if (community.environment.isLogging)
                    e.printStackTrace();
                // A 510 body that is not valid JSON gives 4354, still paired with the cn and null
                // data.
                callback.onReceive(4354, cn, null);
            }
        } else {
            callback.onReceive( status_code, cn, null );
        }
    }
}
