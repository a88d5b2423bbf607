/*
 * Fetches the product-list version for a game code and reports it to OnSkuVerCallback. Unlike the
 * other requests, it keeps its own fields and posts a key-value map holding gameCode.
 * setParameters must run before send, or the posted map is null.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuVerRequest {

    private String url;
    private Map<String, String> content;
    OnSkuVerCallback callback;
    int resCode = -1;
    private String version = "";

    public SkuVerRequest(String url, OnSkuVerCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * Only a RESULTCODE of "0" counts as success and stores LASTUPDATE as the version. Any other
     * code returns false, so the callback receives -999 and null rather than the server's code. A
     * RESULTCODE that is not a decimal integer throws NumberFormatException, which the
     * JSONException catch does not cover.
     */
    protected boolean parseResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                resCode = Integer.parseInt(json.getString("RESULTCODE"));
                if(resCode == 0){
                    version = json.getString("LASTUPDATE");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected void requestFinished() {
        callback.onVersion(resCode, version);
    }

    public boolean send(ThreadPoolExecutor executor) {
        // With no callback nothing is sent and false is returned.
        if (callback  == null) {
            return false;
        }

        NetworkCallback netCallback = new NetworkCallback() {

            @Override
            public void onReceive(int responseCode, String result) {
                if (parseResult(result)) {
                    requestFinished();
                } else {
                    callback.onVersion(-999, null);
                }
            }
        };
        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(env, executor, netCallback);

        thread.start(content);
        return true;
    }

    public void setParameters(String gameCode) {
        content = new HashMap<>();
        content.put("gameCode", gameCode);
    }
}
