package net.zalvovan.m.platform.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zalvovan.m.Session;
import net.zalvovan.m.Waiting;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PopupImplTest {

    final List<String> events = new CopyOnWriteArrayList<String>();
    final Popup.ShowViewListener viewListener = new Popup.ShowViewListener() {
        public void onOpened(Popup.ViewType type) { events.add("opened " + type); }
        public void onRewarded(Popup.ViewType type) { events.add("rewarded " + type); }
        public void onClosed(Popup.ViewType type) { events.add("closed " + type); }
        public void onFailed(Popup.ViewType type) { events.add("failed " + type); }
    };

    @After
    public void destroy() {
        MarblePop.onDestroy();
    }

    Popup create(Activity activity) throws Exception {
        final Result[] created = new Result[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("userKey", "user1");
        params.put("marblePopType", "0");
        Popup popup = PopupFactory.createPopup(activity, params, new CreatePopupListener() {
            public void onCreate(Result result) {
                created[0] = result;
            }
        });
        Waiting.until("onCreate", () -> created[0] != null);
        assertEquals(created[0].toString(), 0, created[0].getResponse());
        return popup;
    }

    @Test
    public void createPopupLoadsThePlayersPromotionAndShowWebViewOpensItUntilClosed() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StandInServer server = Waiting.signIn(activity);
        int requests = server.received("/marblePop/marblepop").size();
        final Result[] created = new Result[1];
        Popup popup = MobilePlatform.createPopup(activity, true, result -> created[0] = result);
        Waiting.until("onCreate", () -> created[0] != null);
        assertEquals(created[0].toString(), 0, created[0].getResponse());
        assertEquals(requests + 1, server.received("/marblePop/marblepop").size());
        assertEquals(Manager.getCn(), server.received("/marblePop/marblepop").get(requests).query.get("userId"));

        popup.showWebView(Popup.WebViewType.FULL_SCREEN, 1, viewListener);
        Waiting.until("promotion dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id(activity, "marblepop_webview_closebutton")).performClick();
        Waiting.until("close", () -> events.contains("closed POPUP"));
        assertTrue(events.toString(), events.contains("opened POPUP"));
    }

    int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void aPromotionMarkedForTodayAndANonPositiveLocationAreNotShown() throws Exception {
        Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Popup popup = create(activity);

        popup.showWebView(Popup.WebViewType.SUB_SCREEN, 0, null, viewListener);
        assertEquals("[failed POPUP]", events.toString());

        popup.showWebView(Popup.WebViewType.SUB_SCREEN, 1, viewListener);
        Waiting.until("promotion dialog", () -> events.contains("opened POPUP"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(id(activity, "marblepop_webview_checkbox"))).setChecked(true);
        dialog.findViewById(id(activity, "marblepop_webview_closebutton")).performClick();
        Waiting.until("close", () -> events.contains("closed POPUP"));

        events.clear();
        popup.showWebView(Popup.WebViewType.SUB_SCREEN, 1, viewListener);
        Waiting.until("second show", () -> !events.isEmpty());
        assertEquals("[failed POPUP]", events.toString());
    }

    @Test
    public void showNoticeAtTheMainLocationAsksTheCountThenOpensTheList() throws Exception {
        StandInServer server = Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Popup popup = create(activity);
        int counts = server.received("/marblePop/webview/mobileNotice/entercity/getNoticeCount").size();

        popup.showNotice(1, viewListener);
        Waiting.until("notice dialog", () -> events.contains("opened NOTICE"));
        assertEquals(counts + 1, server.received("/marblePop/webview/mobileNotice/entercity/getNoticeCount").size());
        String loaded = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(id(activity, "marblepop_noticeview_webview")))
                .getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/marblePop/notice/entercity/list"));
    }

    @Test
    public void theExitDialogsCloseGameButtonClearsTheSessionAndCallsTheGame() throws Exception {
        StandInServer server = Waiting.session();
        int downloads = server.received("/marblePop/image/exit_othergame.png").size();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Popup popup = create(activity);
        assertEquals(downloads + 1, server.received("/marblePop/image/exit_othergame.png").size());

        final View[] clicked = new View[1];
        popup.showExit(new View.OnClickListener() {
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id(activity, "marblepop_exitview_exitbutton")).performClick();
        assertEquals(id(activity, "marblepop_exitview_exitbutton"), clicked[0].getId());
        assertEquals(Session.NONE, Session.getSessionStatus());
    }

    @Test
    public void anImagePromotionIsPreloadedAndShownFromTheFiles() throws Exception {
        StandInServer server = Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Popup popup = create(activity);
        int downloads = server.received("/marblePop/image/promotion.png").size();
        assertTrue(new File(activity.getFilesDir(), "promotion.html").isFile());

        popup.showWebView(Popup.WebViewType.FULL_SCREEN, 2, viewListener);
        Waiting.until("promotion dialog", () -> events.contains("opened POPUP"));
        ViewGroup images = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(id(activity, "marblepop_webview_imageview_layout"));
        assertEquals(1, images.getChildCount());
        assertEquals(downloads, server.received("/marblePop/image/promotion.png").size());
    }

    @Test
    public void eachGameGetsItsOwnPromotionsAndNotices() throws Exception {
        Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Popup popup = create(activity);
        popup.showNotice(1, viewListener);
        Waiting.until("notice dialog", () -> events.contains("opened NOTICE"));
        ShadowDialog.getLatestDialog().dismiss();
        popup.showWebView(Popup.WebViewType.SUB_SCREEN, 2, viewListener);
        Waiting.until("promotion dialog", () -> events.contains("opened POPUP"));
        ShadowDialog.getLatestDialog().dismiss();
        MarblePop.onDestroy();

        // the same platform in a game whose configuration names the other game
        Session.clear();
        try {
            assertEquals(0, Session.setConfiguration(activity, new JSONObject("{\"service\":[{\"name\":\"marblePop\",\"version\":\"1.0\"}],"
                    + "\"locale\":\"ko_kr\",\"zone\":\"real\",\"gameCode\":\"othergame\",\"market\":\"google\",\"log\":false,\"sign\":\"facebook\"}")));
            Waiting.session();
            popup = create(activity);
            events.clear();
            popup.showNotice(1, viewListener);
            Waiting.until("notice count", () -> !events.isEmpty());
            assertEquals("no notices: nothing shown", "[closed NOTICE]", events.toString());
            events.clear();
            popup.showWebView(Popup.WebViewType.SUB_SCREEN, 2, viewListener);
            Waiting.until("no promotion", () -> !events.isEmpty());
            assertEquals("[failed POPUP]", events.toString());
            events.clear();
            popup.showWebView(Popup.WebViewType.SUB_SCREEN, 1, viewListener);
            Waiting.until("its own promotion", () -> !events.isEmpty());
            assertEquals("[opened POPUP]", events.toString());
        } finally {
            // the next test starts from the game's own configuration
            Session.clear();
        }
    }
}
