package net.zalvovan.m.banner.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RelativeLayout;

import net.zalvovan.m.Waiting;
import net.zalvovan.m.banner.R;
import net.zalvovan.m.banner.layout.BannerLayoutTop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theTopPortraitButtonShowsABannerForTheChosenGameMarketAndZone() throws Exception {
        StandInServer server = StandInServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.marketSpinner.setSelection(1);
        activity.zoneSpinner.setSelection(2);
        ((EditText) activity.findViewById(R.id.gameCodeEditText)).setText("entercity");
        int lists = server.received("/banner/banner").size();

        activity.findViewById(R.id.topPortrait).performClick();
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.main_layout);
        Waiting.until("banner view", () -> layout.getChildCount() == 2);
        assertTrue(layout.getChildAt(1) instanceof BannerLayoutTop);
        StandInServer.Request list = server.received("/banner/banner").get(lists);
        assertEquals("tStore", list.query.get("market"));
        assertEquals("entercity", list.query.get("gameCode"));
        assertEquals("beta", server.received("/v2/commonCs/getKey").get(server.received("/v2/commonCs/getKey").size() - 1).query.get("zone"));
    }
}
