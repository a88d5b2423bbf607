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
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.After;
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

    /** The GMC2 constants a create through GMC2 keeps in memory are not the next test's. */
    @After
    public void forgetGMC2() {
        GMC2Controller.clear();
    }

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
        // the look can be set before any banner exists
        Banner.banner = null;
        Banner.setBannerDefaultImage(Banner.BannerDefaultImage.BLACK);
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

    @Test
    public void eachGameGetsItsOwnBannerAndAGameWithoutOneNone() throws Exception {
        StandInServer server = StandInServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        SettingConfig config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", "real");
        // the game asked for, then the game its banner links to
        for (String[] game : new String[][] {{"entercity", "othergame"}, {"othergame", "entercity"}}) {
            RelativeLayout layout = new RelativeLayout(activity);
            activity.setContentView(layout);
            created[0] = null;
            Banner.create(activity, Banner.BannerLocation.BOTTOM_LANDSCAPE, layout, game[0], "client", null, config, listener,
                    Banner.MarketValuesType.MVT_GOOGLE);
            Waiting.until("onCreate", () -> created[0] != null);
            assertEquals(created[0].toString(), 0, created[0].getResponse());
            Banner.showBanner();
            Waiting.until("banner view", () -> layout.getChildCount() == 1);
            int asked = server.received("/banner/game_info/extend").size();
            ((ViewGroup) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
            Waiting.until("game info", () -> server.received("/banner/game_info/extend").size() == asked + 1);
            assertEquals(game[1], server.received("/banner/game_info/extend").get(asked).query.get("gameCode"));
        }

        // the other game has a banner on Google Play only; a game the server keeps none for gets none
        for (Object[] none : new Object[][] {{"othergame", Banner.MarketValuesType.MVT_TSTORE}, {"nogame", Banner.MarketValuesType.MVT_GOOGLE}}) {
            created[0] = null;
            Banner.create(activity, Banner.BannerLocation.BOTTOM_LANDSCAPE, new RelativeLayout(activity), (String) none[0], "client", null,
                    config, listener, (Banner.MarketValuesType) none[1]);
            Waiting.until("onCreate", () -> created[0] != null);
            assertEquals(created[0].toString(), 65537, created[0].getResponse());
        }
    }
}
