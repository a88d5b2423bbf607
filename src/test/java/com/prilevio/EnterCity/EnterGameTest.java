package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.games.play.helper.GameHelper;

import java.io.File;
import java.io.FileOutputStream;

import net.zalvovan.m.Waiting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterGameTest {

    private EnterGame game;

    @Before
    public void setUp() {
        game = GameHost.start();
    }

    @Test
    public void startInitsTheEngineWithTheLargerSideFirst() {
        DisplayMetrics display = game.getResources().getDisplayMetrics();
        int larger = Math.max(display.widthPixels, display.heightPixels);
        int smaller = Math.min(display.widthPixels, display.heightPixels);
        assertEquals("AppRenderInit(" + larger + ", " + smaller + ")", GameHost.await("AppRenderInit"));
        assertEquals("AppSetMarketCode(1)", GameHost.await("AppSetMarketCode"));
    }

    @Test
    public void theEnginesSignInRequestSignsInAndSendsTheUserKey() {
        // the engine stand-in asks for "guestlogin" at render init
        String signedIn = GameHost.await("AskMessage2Game(500, 1, ");
        assertTrue(signedIn, signedIn.matches("AskMessage2Game\\(500, 1, \"[^\"]+\"\\)"));
    }

    @Test
    public void theReconnectDialogSignsInAgainInTheSameMode() throws Exception {
        GameHost.await("AskMessage2Game(500, 1, ");
        // the guest sign-in's flow ends (its mode cleared) once the channel user has answered
        Waiting.until("the guest sign-in's end", () -> EnterGame.mNmsBundleModeData == null);
        // the engine checks for a persisted sign-in, answered as 500/8, then offers to reconnect
        EnterGame.MsgFromNative(300, 0, "checkpersist");
        GameHost.await("AskMessage2Game(500, 8, ");
        GameHost.clearCalls();
        EnterGame.ShowAlertLoginReConnect("Connection lost", true);
        GameHost.dialogSaying("Connection lost").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.await("AskMessage2Game(500, 8, ");
    }

    @Test
    public void aPlayGamesScreenWaitsForTheSignIn() {
        GameHelper.signedInPlayer = null;
        EnterGame.MsgFromNative(700, 4, null);
        GameHost.run(50);
        assertEquals(-1, game.mGameCenterNextOp);
        assertEquals("logout", PreferenceManager.getDefaultSharedPreferences(game).getString("playservice", "logout"));
        try {
            GameHelper.signedInPlayer = "player-1";
            EnterGame.MsgFromNative(700, 4, null);
            GameHost.run(50);
            assertEquals("login", PreferenceManager.getDefaultSharedPreferences(game).getString("playservice", "logout"));
        } finally {
            GameHelper.signedInPlayer = null;
        }
    }

    @Test
    public void pushSettingsAnswerTheEngineThroughMobileManagerTask() {
        GameHost.await("AskMessage2Game(500, 1, ");
        EnterGame.MsgFromNative(600, 5, "false");
        GameHost.await("\"task\":\"setEnablePushNotification\"}");
        EnterGame.MsgFromNative(600, 4, null);
        assertTrue(GameHost.await("\"enable\":").startsWith("AskMessage2Game(500, 2, \"{\"response\":"));
    }

    @Test
    public void theProfilePhotoReachesTheEngine() throws Exception {
        EnterGame.MsgFromNative(800, 0, null);
        GameHost.run(50);
        ShadowActivity.IntentForResult photo = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(EnterProfileSet.class.getName(), photo.intent.getComponent().getClassName());
        assertEquals(70000, photo.requestCode);
        EnterProfileSet profileSet = Robolectric.buildActivity(EnterProfileSet.class, photo.intent).setup().get();
        GameHost.run(50);
        ShadowDialog.getLatestDialog().findViewById(ResourceMan.getViewId(game, "btn_gellary_crop")).performClick();

        // the gallery answers with a photo, the crop app writes its crop where it was asked to
        ShadowActivity.IntentForResult pick = shadowOf(profileSet).getNextStartedActivityForResult();
        File picked = new File(profileSet.getExternalFilesDir(null), "picked.png");
        png(96, 60, new FileOutputStream(picked));
        shadowOf(profileSet).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(profileSet).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        png(60, 60, new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(profileSet).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(profileSet.isFinishing());

        // Android hands EnterProfileSet's result to the game
        Intent result = shadowOf(profileSet).getResultIntent();
        byte[] data = result.getByteArrayExtra("data");
        assertEquals("scaled to 40x40", 40, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
        shadowOf(game).receiveResult(photo.intent, shadowOf(profileSet).getResultCode(), result);
        assertEquals("AppSetProfileImage(" + data.length + " bytes)", GameHost.await("AppSetProfileImage"));
    }

    private static void png(int width, int height, FileOutputStream out) throws Exception {
        try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Test
    public void touchReachesTheEngineOnTheGlThread() {
        game.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
        assertEquals("AppMouseDown(120, 80)", GameHost.await("AppMouseDown"));
    }

    @Test
    public void pinchReachesTheEngineAsScaleEvents() {
        // the second finger opposite the first around (200, 200)
        GameHost.touch(game, MotionEvent.ACTION_DOWN, 200, -1);
        GameHost.touch(game, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250);
        GameHost.touch(game, MotionEvent.ACTION_MOVE, 100, 300);
        GameHost.touch(game, MotionEvent.ACTION_MOVE, 50, 350);
        GameHost.await("AppScaleStart(200, 200, ");
        GameHost.await("AppScaleEvent(200, 200, ");
    }

    @Test
    public void waitingPopupsNestAndTheLastHideClosesIt() {
        // Called on the UI thread (the test's), each request runs at once, with nothing between
        // them; no earlier test's game may hold a popup (statics outlive a test).
        GameHost.await("AskMessage2Game(500, 1, ");
        EnterGame.nWaitingPopupDepth = 0;
        EnterGame.mWaitPopup = null;
        EnterGame.ShowWaitingPopup(1, "Loading city");
        EnterGame.ShowWaitingPopup(1, null);
        EnterGame.ShowWaitingPopup(0, null);
        WaitingPopup popup = EnterGame.mWaitPopup;
        assertTrue(popup.isShowing());
        assertEquals("Loading city", ((TextView) popup.findViewById(R.id.loadingText)).getText().toString());
        EnterGame.ShowWaitingPopup(0, null);
        assertFalse(popup.isShowing());
        assertNull(EnterGame.mWaitPopup);
    }

    @Test
    public void unlockingTheScreenResumesThePausedGame() {
        game.onPause();
        assertNotNull(EnterGame.mUnlockReceiver);
        GameHost.clearCalls();
        game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("AppResume()", GameHost.await("AppResume"));
        assertNull(EnterGame.mUnlockReceiver);
    }

    @Test
    public void alertType3OkTellsTheEngineTheGameLoggedOut() {
        EnterGame.ShowAlertPopup("Logged out", 3);
        GameHost.run(50);
        GameHost.dialogSaying("Logged out").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("AskMessage2Game(500, 4, null)", GameHost.await("AskMessage2Game(500, 4"));
    }

    @Test
    public void backAsksBeforeTheGameExits() throws Exception {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameHost.run(50);
        assertFalse(game.isFinishing());
        GameHost.dialogSaying(game.getString(R.string.ExitGame)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.run(50);
        assertTrue(game.isFinishing());

        // the game's worker loops end with it, so a game started again doesn't run beside them
        Thread network = ReflectionHelpers.getField(game.mGLView, "networkThread");
        game.onDestroy();
        network.join(5000);
        assertFalse(network.isAlive());
    }
}
