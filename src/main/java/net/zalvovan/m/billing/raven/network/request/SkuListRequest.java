package net.zalvovan.m.billing.raven.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.raven.network.data.SkuData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the SKU server for a game's product list. The reply holds RESULTCODE and DATA, an array of
 * product rows sent as a string, as in pluto's SkuListRequest.
 */
public class SkuListRequest {

    private String url;
    private Map<String, String> content;
    OnSkuListCallback callback;
    int resCode = -1;
    private List<SkuData> result = null;

    public SkuListRequest(String url, OnSkuListCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    protected boolean parseResult(String body) {
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                resCode = Integer.parseInt(json.getString("RESULTCODE"));
                if (resCode == 0) {
                    result = new ArrayList<SkuData>();
                    JSONArray array = new JSONArray(json.getString("DATA"));
                    for (int i = 0; i < array.length(); i++) {
                        result.add(new SkuData(array.getJSONObject(i)));
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected void requestFinished() {
        callback.onSkuList(resCode, result);
    }

    public boolean send(ThreadPoolExecutor executor) {
        if (callback == null) {
            return false;
        }

        NetworkCallback netCallback = new NetworkCallback() {

            @Override
            public void onReceive(int responseCode, String body) {
                if (responseCode == 0 && parseResult(body)) {
                    requestFinished();
                } else {
                    callback.onSkuList(-999, null);
                }
            }
        };
        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(env, executor, netCallback);

        thread.start(content);
        return true;
    }

    public void setParameters(String gameCode) {
        content = new HashMap<String, String>();
        content.put("gameCode", gameCode);
    }
}
