package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobilePlatformTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the reference is set or 20 seconds have passed. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private Result initialize() throws InterruptedException {
        final AtomicReference<Result> result = new AtomicReference<Result>();
        MobilePlatform.initialize(activity, new InitializeListener() {
            @Override
            public void onInitialized(Result r) {
                result.set(r);
            }
        });
        return await(result);
    }

    @Test
    public void initializeLoadsTheConstantsAndCreatesTheModules() throws Exception {
        assertEquals(0, initialize().getResponse());
        assertTrue(Manager.State.InitComplete <= Manager.getState());
        Map<String, String> versions = MobilePlatform.getVersion();
        assertTrue("community module created: " + versions, versions.containsKey("community"));
        assertTrue("sign module created: " + versions, versions.containsKey("sign-netmarbles"));
        assertEquals("KR", MobilePlatform.getCountryCode());
    }

    @Test
    public void externalCallBeforeInitializeAnswers65541() throws Exception {
        Manager manager = Manager.getInstance();
        int state = manager.state;
        manager.state = Manager.State.None;
        try {
            final AtomicReference<Result> result = new AtomicReference<Result>();
            MobilePlatform.signIn(activity, new SignInListener() {
                @Override
                public void onSignIn(Result r, String userKey) {
                    result.set(r);
                }
            });
            assertEquals(65541, await(result).getResponse());
        } finally {
            manager.state = state;
        }
    }

    private void signIn() throws InterruptedException {
        assertEquals(0, initialize().getResponse());
        final AtomicReference<Result> signedIn = new AtomicReference<Result>();
        MobilePlatform.signIn(activity, new SignInListener() {
            @Override
            public void onSignIn(Result r, String userKey) {
                signedIn.set(r);
            }
        });
        assertEquals(0, await(signedIn).getResponse());
    }

    @Test
    public void sendGameLogReachesTheLogServer() throws Exception {
        signIn();

        MobilePlatform.setMaxGameLogDataCount(1);
        Map<String, Object> log = new HashMap<String, Object>();
        log.put("I_LogId", 7);
        log.put("I_LogDetailId", 3);
        log.put("Marker", "sendGameLogReachesTheLogServer");
        MobilePlatform.sendGameLog(activity, log);

        final AtomicReference<String> received = new AtomicReference<String>();
        for (int i = 0; i < 400 && received.get() == null; i++) {
            for (String body : PlatformEndpoints.gameLogs(server)) {
                if (body.contains("sendGameLogReachesTheLogServer")) {
                    received.set(body);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the game log reached the log server", received.get() != null);
    }

    @Test
    public void detectHackToolFindsNothing() throws Exception {
        assertEquals(0, initialize().getResponse());
        final AtomicReference<Result> result = new AtomicReference<Result>();
        MobilePlatform.detectHackTool(activity, 0, new DetectHackToolListener() {
            @Override
            public void onDetected(Result r, String hackToolPath) {
                result.set(r);
            }
        });
        assertEquals(0, await(result).getResponse());
    }

    @Test
    public void goingToTheBackgroundIsLoggedAndDestroyEndsTheSession() throws Exception {
        signIn();
        // Another app came to the front: the game's process is no longer in the foreground.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.pid = android.os.Process.myPid();
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
        int before = PlatformEndpoints.gameLogs(server).size();

        MobilePlatform.onPause(activity);
        MobilePlatform.onStop(activity);

        boolean background = false;
        for (int i = 0; i < 400 && !background; i++) {
            List<String> logs = PlatformEndpoints.gameLogs(server);
            for (String body : logs.subList(before, logs.size())) {
                JSONArray entries = new JSONObject(body).getJSONArray("I_LogDes");
                for (int j = 0; j < entries.length(); j++) {
                    JSONObject entry = entries.getJSONObject(j);
                    background |= entry.getInt("I_LogId") == 4 && entry.getInt("I_LogDetailId") == 1;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("the background log reached the log server", background);

        MobilePlatform.destroy(activity);
        assertEquals(Manager.State.None, Manager.getState());
    }
}
