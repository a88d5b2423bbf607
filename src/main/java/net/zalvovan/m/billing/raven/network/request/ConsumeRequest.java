/*
 * Posts a consume call for a user's transactions and reports the outcome through
 * OnConsumeCallback. setParameters builds the JSON body into the inherited content field and must
 * run before send. send posts that content through a NetworkThread on the given executor. The
 * network callback runs parseResult, then either calls requestFinished with the server code or
 * reports -999 with a null response. The url, content, resCode and response fields come from
 * GameServerRequest.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnConsumeCallback;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends GameServerRequest {
    OnConsumeCallback callback;
    public ConsumeRequest(String url, OnConsumeCallback callback) {
        this.url = url;
        this.callback = callback;
    }
    /**
     * The body has the shape
     * {"purchasesReq":{"token","accountSeq","userPhoneNumber","transactionIds":[{"transactionId":n},...]}}.
     * An empty list gives an empty array. A JSONException yields "{}", because purchasesReq is
     * added only at the end.
     */
    protected String makePurchaseContent(User user, long[] targetlist) {
        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("token", user.token);
            json.put("accountSeq", user.accountSeq);
            json.put("userPhoneNumber", user.userPhoneNumber);
            JSONArray array = new JSONArray();
            JSONObject obj;
            for (int i=0; i<targetlist.length;i++) {
                obj = new JSONObject();
                obj.put("transactionId", targetlist[i]);
                array.put(obj);
            }
            json.put("transactionIds", array);

            jsonBody.put("purchasesReq", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }
    /**
     * Returns true whenever resCode is present, even for a non-zero code, so errors the server
     * reports still reach requestFinished. response is stored only for code 0. A null body, a body
     * that is not JSON, or one without resCode returns false.
     */
    protected boolean parseResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("resCode")) {
                    resCode = json.getInt("resCode");
                    if (resCode == 0) {
                        this.response = result;
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    protected void requestFinished() {
        callback.onConsume(resCode, response);
    }

    @Override
    public boolean send(ThreadPoolExecutor executor) {
        // Without a callback nothing is sent and false is returned, since every outcome is
        // delivered through the callback.
        if (callback  == null) {
            return false;
        }

        NetworkCallback netCallback = new NetworkCallback() {
            @Override
            public void onReceive(int responseCode, String result) {
                if (parseResult(result)) {
                    requestFinished();
                } else {
                    callback.onConsume(-999, null);
                }
            }
        };
        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(env, executor, netCallback);

        // the content carries the user's token, so it is not written to the log
        IAP.logIAP("ConsumeRequest","sending content");
        thread.start(content);
        return true;
    }
    public void setParameters(User user, long[] targetlist) {
        this.content = makePurchaseContent(user, targetlist);
    }
}
