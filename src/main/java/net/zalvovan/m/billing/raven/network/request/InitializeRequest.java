/*
 * Posts a purchase-start call for one market item. It delivers the server code, the transaction id
 * and the raw response to OnInitializeCallback. setParameters builds the body into the inherited
 * content field and must run before send. send posts that content on the executor. The network
 * callback then either calls requestFinished or reports -999 with a null response.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnInitializeCallback;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeRequest extends GameServerRequest {
    OnInitializeCallback callback;
    /**
     * Transaction id from the last successful parse. It stays 0 until one arrives and is also
     * passed along with the -999 failure report.
     */
    long transactionId;
    public InitializeRequest(String url, OnInitializeCallback callback) {
        this.url = url;
        this.callback = callback;
    }
    /**
     * The body has the shape
     * {"purchaseReq":{"token","accountSeq","billingAccount","userPhoneNumber","marketItemId"}}. A
     * JSONException yields "{}", because purchaseReq is added last.
     */
    protected String makePurchaseContent(User user, String imid) {
        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("token", user.token);
            json.put("accountSeq", user.accountSeq);
            json.put("billingAccount", user.billingAccount);
            json.put("userPhoneNumber", user.userPhoneNumber);
            json.put("marketItemId", imid);

            jsonBody.put("purchaseReq", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }
    /**
     * Code 0 without a transactionId counts as failure and returns false, so the callback gets
     * -999. A non-zero code returns true with transactionId and response left unchanged. For
     * example, resCode 3 on a first call reaches onInitialize(3, 0, response).
     */
    protected boolean parseResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("resCode")) {
                    resCode = json.getInt("resCode");
                    if (resCode == 0) {
                        this.response = result;
                        if (json.has("transactionId")) {
                            transactionId = json.getLong("transactionId");
                        } else {
                            return false;
                        }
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
        callback.onInitialize(resCode, transactionId,response);
    }

    @Override
    public boolean send(ThreadPoolExecutor executor) {
        // With no callback there is nothing to report to, so the request is not sent and false is
        // returned.
        if (callback  == null) {
            return false;
        }

        NetworkCallback netCallback = new NetworkCallback() {
            @Override
            public void onReceive(int responseCode, String result) {
                if (parseResult(result)) {
                    requestFinished();
                } else {
                    callback.onInitialize(-999, transactionId,null);
                }
            }
        };
        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(env, executor, netCallback);

        // the content carries the user's token, so it is not written to the log
        IAP.logIAP("RegistRequest","sending content");
        thread.start(content);
        return true;
    }
    public void setParameters(User user, String imid) {
        this.content = makePurchaseContent(user, imid);
    }
}
