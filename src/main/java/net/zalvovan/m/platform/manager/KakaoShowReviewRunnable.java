/*
 * Runs on the UI thread to complete the review request and open it. It adds the access token and
 * version from the channel stored under "kakao" in the Manager's channels, adds the client id from
 * the app's manifest meta-data, and then calls CustomerSupport.showReview.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Map;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.customersupport.CustomerSupport;
import net.zalvovan.m.customersupport.CustomerSupportListener;

import org.json.JSONException;
import org.json.JSONObject;

class KakaoShowReviewRunnable implements Runnable {

    private final Activity activity;
    private final Map params;
    final ShowReviewCallback callback;
    private final CustomerSupportListener listener;

    KakaoShowReviewRunnable(ShowReviewCallback callback, Map params, Activity activity, CustomerSupportListener listener) {

        this.callback = callback;
        this.params = params;
        this.activity = activity;
        this.listener = listener;

    }

    public void run() {


        // The Manager is reached through the ShowReviewCallback that created this runnable.
        Channel channel = (Channel)this.callback.manager.channels.get("kakao");
        JSONObject oo = channel.getChannelData();


        // If getString throws, neither the token nor the version is added. The exception is only
        // printed, and the steps after it still run.
        try {
            params.put("accessToken", oo.getString("accessToken"));
            params.put("sdkver", channel.getChannelVersion());
        }
        catch (JSONException ee) { ee.printStackTrace(); }


        ApplicationInfo info = null;
        try  { info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA); }
        catch (PackageManager.NameNotFoundException ee) { ee.printStackTrace(); }
        String clientId = info.metaData.getString("kakao.client.id");
        // params is written in place, so the Map handed to ShowReviewCallback holds these keys
        // afterwards.
        params.put("client_id", clientId);

        CustomerSupport.showReview(activity, params, listener);

    }

}
