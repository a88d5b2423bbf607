package net.zalvovan.m.customersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {

    final List<Result> results = new CopyOnWriteArrayList<Result>();
    final CustomerSupportListener listener = new CustomerSupportListener() {
        public void onCompleted(Result result, JSONObject response) {
            results.add(result);
        }
    };

    Dialog showReview(Activity activity, String pinId) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pinId", pinId);
        params.put("gameCode", "entercity");
        CustomerSupport.showReview(activity, params, listener);
        Waiting.until("answer", () -> !results.isEmpty() || ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()))).getText().toString();
    }

    Activity reviewer() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "Market";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prilevio.EnterCity")), market);
        return activity;
    }

    @Test
    public void showReviewAsksWithTheServersTextsAndTheMarketsReturnIsRewardedOnce() throws Exception {
        Activity activity = reviewer();
        StandInServer server = Waiting.signIn(activity);
        Dialog before = ShadowDialog.getLatestDialog();
        MobilePlatform.showReview(activity, results::add);
        Waiting.until("ask dialog", () -> ShadowDialog.getLatestDialog() != before || !results.isEmpty());
        assertTrue(results.toString(), results.isEmpty());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you like the game?", text(ask, "dialog_title"));
        List<StandInServer.Request> requests = server.received("/customerSupport/review_info/goodReview");
        StandInServer.Request info = requests.get(requests.size() - 1);
        assertEquals("entercity", info.query.get("serviceCode"));
        assertEquals("0", info.query.get("channelCode"));
        assertTrue(info.header("Cookie"), info.header("Cookie").startsWith("PublicToken="));

        ask.findViewById(activity.getResources().getIdentifier("dialog_market", "id", activity.getPackageName())).performClick();
        assertEquals(20140407, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        MobilePlatform.onActivityResult(activity, 20140407, Activity.RESULT_CANCELED, null);
        Waiting.until("reward dialog", () -> ShadowDialog.getLatestDialog() != ask);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("Thank you", text(reward, "dialog_title"));
        requests = server.received("/customerSupport/review_info/goodReview");
        assertEquals("POST", requests.get(requests.size() - 1).method);
        reward.findViewById(activity.getResources().getIdentifier("dialog_confirm", "id", activity.getPackageName())).performClick();
        Waiting.until("rewarded", () -> !results.isEmpty());
        assertEquals(0, results.remove(0).getResponse());

        MobilePlatform.showReview(activity, results::add);
        Waiting.until("answer", () -> !results.isEmpty());
        assertEquals("User already rewarded", results.get(0).getMessage());
    }

    @Test
    public void showReviewWithoutAPublicTokenSendsNothing() throws Exception {
        StandInServer server = Waiting.session();
        Activity activity = reviewer();
        CookieManager.getInstance().removeAllCookies(null);
        int requests = server.received("/customerSupport/review_info/goodReview").size();
        showReview(activity, "user3");
        assertEquals(65540, results.get(0).getResponse());
        assertEquals(requests, server.received("/customerSupport/review_info/goodReview").size());
    }

    @Test
    public void showConsultOpensTheConsultPageForThePlayer() throws Exception {
        Activity activity = reviewer();
        Waiting.signIn(activity);
        MobilePlatform.showConsult(activity, results::add);
        Waiting.until("answer", () -> !results.isEmpty());
        assertEquals(0, results.get(0).getResponse());
        String loaded = shadowOf(Waiting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(Session.getConstants("customerSupport", "consult_url")
                + "?urlparam=home&gameCode=entercity&consultType=SDTY0003&consultUserPinId=" + Manager.getInstance().getPinId()));
        assertTrue("the manifest's versionName", loaded.contains("&gameVersion=1.0.0&"));
    }

    @Test
    public void anOpinionSentOnTheReviewPageIsRewardedToo() throws Exception {
        Waiting.session();
        Activity activity = reviewer();
        CookieManager.getInstance().setCookie(Session.getConstants("customerSupport", "review_info_url"), "PublicToken=reviewer2");
        Dialog ask = showReview(activity, "user2");
        ask.findViewById(activity.getResources().getIdentifier("dialog_opinion", "id", activity.getPackageName())).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        WebView web = Waiting.find(review.getWindow().getDecorView(), WebView.class);
        String page = Session.getConstants("customerSupport", "review_url") + "/reply/entercity/99";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "/result");
        Waiting.until("reward dialog", () -> ShadowDialog.getLatestDialog() != review);
        assertEquals("Thank you", text(ShadowDialog.getLatestDialog(), "dialog_title"));
    }
}
