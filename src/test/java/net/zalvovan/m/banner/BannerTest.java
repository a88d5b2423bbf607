package net.zalvovan.m.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import net.zalvovan.m.Waiting;
import net.zalvovan.m.banner.layout.BannerLayoutBottom;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    final Result[] created = new Result[1];
    final BannerCreateListener listener = new BannerCreateListener() {
        public void onCreate(Result result) {
            created[0] = result;
        }
    };

    RelativeLayout create(Activity activity, Banner.BannerLocation location) throws Exception {
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        Banner.create(activity, location, layout, "client", listener);
        Waiting.until("onCreate", () -> created[0] != null);
        assertEquals(created[0].toString(), 0, created[0].getResponse());
        return layout;
    }

    @Test
    public void createBannerLoadsABannerThatShowAddsAndCloseRemoves() throws Exception {
        StandInServer server = Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        final Result[] created = new Result[1];
        net.zalvovan.m.platform.api.Banner banner = Manager.getInstance().createBannerExternal(activity, layout, result -> created[0] = result);
        Waiting.until("onCreate", () -> created[0] != null);
        assertEquals(created[0].toString(), 0, created[0].getResponse());
        List<StandInServer.Request> lists = server.received("/banner/banner");
        assertEquals("entercity", lists.get(lists.size() - 1).query.get("gameCode"));
        assertEquals("google", lists.get(lists.size() - 1).query.get("market"));

        banner.show();
        Waiting.until("banner view", () -> layout.getChildCount() == 1);
        assertTrue(layout.getChildAt(0) instanceof BannerLayoutTop);

        banner.close();
        Waiting.until("removed", () -> layout.getChildCount() == 0);
    }

    @Test
    public void aBottomBannerClickWithARunLinkAsksForThatGame() throws Exception {
        StandInServer server = Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout layout = create(activity, Banner.BannerLocation.BOTTOM_LANDSCAPE);
        Banner.showBanner();
        Waiting.until("banner view", () -> layout.getChildCount() == 1);
        BannerLayoutBottom bottom = (BannerLayoutBottom) layout.getChildAt(0);
        int asked = server.received("/banner/game_info/extend").size();

        ViewGroup content = (ViewGroup) ((ViewGroup) bottom.getChildAt(0)).getChildAt(1);
        content.getChildAt(0).performClick();
        Waiting.until("game info", () -> server.received("/banner/game_info/extend").size() == asked + 1);
        assertEquals("othergame", server.received("/banner/game_info/extend").get(asked).query.get("gameCode"));
    }
}
