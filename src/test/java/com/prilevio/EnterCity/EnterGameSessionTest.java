package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.play.helper.GameHelper;
import com.google.android.gms.games.Games;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.Session;
import net.zalvovan.m.Waiting;
import net.zalvovan.m.log.NMLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A player's session from the game's start: TID, promotion, Play Games, background and return, touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterGameSessionTest {

    private EnterGame game;

    @Before
    public void setUp() {
        game = GameHost.start();
    }

    @Test
    public void theEngineGetsThePlatformsTrackingIdAsItsTid() {
        assertEquals("AppSetTIDInfo(\"" + NMLog.getTrackingId() + "\")", GameHost.await("AppSetTIDInfo"));
    }

    @Test
    public void thePromotionRewardsTheEngineAndClosingItOpensTheNotice() throws Exception {
        GameHost.await("AskMessage2Game(500, 1, ");
        Waiting.until("the popup", () -> EnterGame.isCreatePopup);
        EnterGame.showWebView(1);
        Waiting.until("the promotion", () -> shown("marblepop_webview_closebutton") != null);
        Dialog promotion = shown("marblepop_webview_closebutton");
        ViewGroup pages = (ViewGroup) promotion.findViewById(id("marblepop_webview_framelayout"));
        WebView page = (WebView) pages.getChildAt(pages.getChildCount() - 1);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/marblePop/page/event.html"));
        // the browser's part: a promotion's reward link (MarblePop's receiveRewardOk)
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://receiveRewardOk?action=");
        GameHost.await("AskMessage2Game(1200, 0, null)");
        promotion.findViewById(id("marblepop_webview_closebutton")).performClick();
        Waiting.until("the notice", () -> shown("marblepop_noticeview_webview") != null);
        String notices = shadowOf((WebView) shown("marblepop_noticeview_webview").findViewById(id("marblepop_noticeview_webview"))).getLastLoadedUrl();
        assertTrue(notices, notices.endsWith("/marblePop/notice/entercity/list"));
    }

    /** The showing dialog holding the view of that name, or null. */
    private Dialog shown(String view) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id(view)) != null) {
                return dialog;
            }
        }
        return null;
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    @Test
    public void playGamesScreensOpenForASignedInPlayerAndACompletedQuestOffersItsReward() {
        EnterGame.MsgFromNative(700, 5, null);
        GameHost.run(50);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        try {
            GameHelper.signedInPlayer = "player-1";
            EnterGame.MsgFromNative(700, 4, null);
            assertScreen("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
            EnterGame.MsgFromNative(700, 5, null);
            assertScreen("com.google.android.gms.games.VIEW_LEADERBOARDS");
            EnterGame.MsgFromNative(700, 7, null);
            assertScreen("com.google.android.gms.games.SHOW_QUESTS");

            Games.completeQuest(game.mGameHelper.getApiClient(), "Founder", "Build your first city.");
            GameHost.run(50);
            AlertDialog quest = GameHost.dialogSaying(game.getString(R.string.playgame_quest_complete));
            assertEquals("Founder\n\nBuild your first city.", String.valueOf(shadowOf(quest).getMessage()));
            quest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertScreen("com.google.android.gms.games.SHOW_QUESTS");
        } finally {
            GameHelper.signedInPlayer = null;
        }
    }

    private void assertScreen(String action) {
        GameHost.run(50);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        assertEquals(EnterGame.RC_PLAY_GAMES, screen.requestCode);
    }

    @Test
    public void theGameGoesToTheBackgroundComesBackAndExits() {
        GameHost.await("AskMessage2Game(500, 1, ");
        // the sign-in goes on to the community access; the player exits once the platform's requests
        // have answered, as an access answer arriving after the exit marks the destroyed platform as
        // initialised and the next start would find no sign
        ThreadPoolExecutor requests = Session.getThreadPool();
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 20000; quiet < 3 && System.currentTimeMillis() < end; ) {
            GameHost.run(20);
            quiet = requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        assertEquals("the platform's requests answered", 3, quiet);
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        try {
            host.callActivityOnPause(game);
            host.callActivityOnStop(game);
            GameHost.await("AppPause()");
            host.callActivityOnRestart(game);
            host.callActivityOnStart(game);
            host.callActivityOnResume(game);
            GameHost.await("AppResume()");
            game.finish();
            host.callActivityOnPause(game);
            host.callActivityOnStop(game);
            host.callActivityOnDestroy(game);
            GameHost.await("AppDestroy()");
        } finally {
            // the platform was destroyed with the game: the next game initialises it again
            EnterGame.bZalvovanSInit = false;
            EnterGame.popupNMS = null;
            EnterGame.isCreatePopup = false;
        }
    }

    @Test
    public void aSpreadWhoseFirstFingerLiftsFirstEndsInMouseUp() {
        GameHost.touch(game, MotionEvent.ACTION_DOWN, 200, -1);
        GameHost.touch(game, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 220);
        GameHost.touch(game, MotionEvent.ACTION_MOVE, 150, 270);
        GameHost.touch(game, MotionEvent.ACTION_POINTER_UP, 150, 270);
        GameHost.touch(game, MotionEvent.ACTION_MOVE, -1, 280);
        GameHost.touch(game, MotionEvent.ACTION_UP, -1, 280);
        assertEquals("AppMouseUp(150, 150)", GameHost.await("AppMouseUp"));
    }
}
