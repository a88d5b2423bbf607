/*
 * Prepares and opens the achievement web view on the UI thread. It reads the access token and SDK
 * version from the channel stored under "kakao" in manager.channels, the client id from the app's
 * manifest meta-data and the user key from the manager. It writes all of them into the params map.
 * It then gives that map to a new AchievementWebViewController, whose events an adapter forwards
 * to the caller's ShowAchievementListener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Map;

import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

import org.json.JSONException;
import org.json.JSONObject;

class AchievementOpenRunnable implements Runnable {
    final AchievementExecuteCallback achievementExecuteCallback;
    private final Map params;
    private final Activity activity;
    private final ShowAchievementListener listener;

    AchievementOpenRunnable(AchievementExecuteCallback achievementExecuteCallback,
                            Map params,
                            Activity activity,
                            ShowAchievementListener listener) {
        this.achievementExecuteCallback = achievementExecuteCallback;
        this.params = params;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 업적 HTTP 요청할 AchievementWebViewController 생성
        AchievementWebViewController achievementWebViewController = new AchievementWebViewController();

        // channel 로부터 accessToken, sdkVer 추출
        Channel channel = (Channel) achievementExecuteCallback.manager.channels.get("kakao");
        JSONObject channelData = channel.getChannelData();
        String accessToken = null;

        // Both puts follow getString, so if "accessToken" is absent the exception skips them and
        // neither accessToken nor sdkVer is added to params.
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
            // GET_META_DATA is needed for metaData to be filled in on the returned
            // ApplicationInfo.
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        clientId = appInfo.metaData.getString("kakao.client.id");
        // params is the map handed in by the caller and is changed in place, so these keys stay in
        // it afterwards.
        params.put("userId", achievementExecuteCallback.manager.userKey);
        params.put("clientId", clientId);

        // 리스너 정보 변경
        achievementWebViewController.setListener(new AchievementWebViewListenerAdapter(this, listener));

        // go ~
        achievementWebViewController.show(activity, params);
    }
}
