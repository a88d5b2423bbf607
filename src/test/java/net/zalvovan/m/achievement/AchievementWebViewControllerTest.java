package net.zalvovan.m.achievement;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.Waiting;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        String url = Session.getConstants("achievement", "task_statement_url");
        CookieManager.getInstance().removeAllCookies(null);
        int posts = server.received("/achievement/task_statement").size();
        assertEquals("no PublicToken cookie", 65540, report("A1").getResponse());

        CookieManager.getInstance().setCookie(url, "PublicToken=token1");
        assertEquals(0, report("A1").getResponse());
        assertEquals(posts + 1, server.received("/achievement/task_statement").size());
        JSONObject body = new JSONObject(server.received("/achievement/task_statement").get(posts).body);
        assertEquals("A1", body.getString("achievementCode"));
        assertEquals("PublicToken=token1", server.received("/achievement/task_statement").get(posts).header("Cookie"));

        assertEquals("already reported", 65538, report("A1").getResponse());
        assertEquals(posts + 1, server.received("/achievement/task_statement").size());
    }
}
