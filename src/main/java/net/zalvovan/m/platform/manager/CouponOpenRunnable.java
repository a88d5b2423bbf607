/*
 * Prepares and opens the coupon web view on the UI thread. The access token and SDK version come
 * from the "kakao" channel in manager.channels, the client id from manifest meta-data and the user
 * key from the manager. Each is written into the params map, which is then passed to a new
 * CouponWebViewController. An adapter forwards that controller's events to the caller's
 * ShowCouponListener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Map;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

import org.json.JSONException;
import org.json.JSONObject;

class CouponOpenRunnable implements Runnable {
    final CouponExecuteCallback couponExecuteCallback;
    private final Map params;
    private final Activity activity;
    private final ShowCouponListener listener;

    CouponOpenRunnable(CouponExecuteCallback couponExecuteCallback,
                       Map params,
                       Activity activity,
                       ShowCouponListener listener) {
        this.couponExecuteCallback = couponExecuteCallback;
        this.params = params;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 쿠폰 HTTP 요청할 CouponWebViewController 생성
        CouponWebViewController couponWebViewController = new CouponWebViewController();

        // channel 로부터 accessToken, sdkVer 추출
        Channel channel = (Channel) couponExecuteCallback.manager.channels.get("kakao");
        JSONObject channelData = channel.getChannelData();
        String accessToken = null;

        // If "accessToken" is missing, getString throws before either put, so params gets neither
        // accessToken nor sdkVer.
        try {
            accessToken = channelData.getString("accessToken");
            params.put("accessToken", accessToken);
            params.put("sdkVer", channel.getChannelVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // manifest 로부터 clientId 추출
        String clientId = null;
        ApplicationInfo appInfo = null;
        try {
            // The GET_META_DATA flag is what makes metaData available on the returned
            // ApplicationInfo.
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        clientId = appInfo.metaData.getString("kakao.client.id");
        // These puts change the caller's own map, so the keys remain in it after show.
        params.put("userId", couponExecuteCallback.manager.userKey);
        params.put("clientId", clientId);

        // 리스너 정보 변경
        couponWebViewController.setListener(new CouponWebViewListenerAdapter(this, listener));

        // go ~
        couponWebViewController.show(activity, params);
    }
}
