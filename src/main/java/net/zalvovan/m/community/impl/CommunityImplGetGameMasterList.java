/*
 * Turns the reply to a game master list request into a result code and data for
 * OnGetGameMasterListCallback. Status 200 gives code 0 with a GameMasterList loaded from the body.
 * Status 510 has the body's JSON "msg" mapped to a code by Error.getDukeCustomError. Any other
 * status is passed on as the code with null. The body is used as received, with no decryption
 * step.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImplGetGameMasterList implements DukeCallback{

    /**
     * Read here only for its environment's isLogging flag, which gates printing of parse failures.
     */
    final CommunityImpl community;
    private final OnGetGameMasterListCallback callback;

    CommunityImplGetGameMasterList(CommunityImpl community, OnGetGameMasterListCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if ( 200 == status_code ) {
            GameMasterList data = new GameMasterList();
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
                // A 510 body that does not parse as JSON is reported as 4354 with no list.
                callback.onReceive(4354, null);
            }
        } else {
            callback.onReceive( status_code, null );
        }
    }
}
