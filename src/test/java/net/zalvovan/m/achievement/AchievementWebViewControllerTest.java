package net.zalvovan.m.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zalvovan.m.Session;
import net.zalvovan.m.Waiting;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AchievementWebViewControllerTest {

    Result report(String code) throws Exception {
        final Result[] answer = new Result[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("achievementCode", code);
        params.put("userId", "user1");
        new AchievementWebViewController().reportAchievement(RuntimeEnvironment.getApplication(), params, new AchivementListener() {
            public void onCompleted(Result result, JSONObject response) {
                answer[0] = result;
            }
        });
        Waiting.until("onCompleted", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void reportAchievementPostsOnceForASignedInUser() throws Exception {
        StandInServer server = Waiting.session();
        CookieManager.getInstance().removeAllCookies(null);
        int posts = server.received("/achievement/task_statement").size();
        assertEquals("no PublicToken cookie", 65540, report("A1").getResponse());

        Waiting.signIn(Robolectric.setupActivity(Activity.class));
        assertEquals(0, report("A1").getResponse());
        assertEquals(posts + 1, server.received("/achievement/task_statement").size());
        JSONObject body = new JSONObject(server.received("/achievement/task_statement").get(posts).body);
        assertEquals("A1", body.getString("achievementCode"));
        assertTrue(server.received("/achievement/task_statement").get(posts).header("Cookie").startsWith("PublicToken="));

        assertEquals("already reported", 65538, report("A1").getResponse());
        assertEquals(posts + 1, server.received("/achievement/task_statement").size());
    }

    @Test
    public void showAchievementOpensThePageWhoseRunLinkOffersThatGameAndReportsTheClose() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StandInServer server = Waiting.signIn(activity);
        final List<String> events = new CopyOnWriteArrayList<String>();
        MobilePlatform.showAchievement(activity, new HashMap<String, String>(), new ShowAchievementListener() {
            public void onClosed() { events.add("closed"); }
            public void onFailed() { events.add("failed"); }
            public void onReward() { events.add("reward"); }
        });
        Waiting.until("achievement dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String url = Session.getConstants("achievement", "achievement_url");
        WebView web = Waiting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("achievementVersion=1.3.1"));

        Dialog page = ShadowDialog.getLatestDialog();
        int asked = server.received("/achievement/game_info/extend").size();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://[run]othergame");
        Waiting.until("download dialog", () -> ShadowDialog.getLatestDialog() != page);
        assertEquals("othergame", server.received("/achievement/game_info/extend").get(asked).query.get("gameCode"));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("dialog_message_text", "id", activity.getPackageName()));
        assertEquals(activity.getString(activity.getResources().getIdentifier("achievement_dialog_downloadgame_message", "string", activity.getPackageName())),
                message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        page.dismiss();
        assertEquals("[closed]", events.toString());
    }
}
