package net.zalvovan.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;

import org.robolectric.RuntimeEnvironment;

import standin.PlatformEndpoints;
import standin.StandInServer;

/** For the web-module tests: waits while the main looper runs, and readies the session. */
public class Waiting {

    /** Runs the main looper until condition holds, for at most 60 seconds. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Initializes the platform as the game does and signs a device account in at the stand-in. */
    public static StandInServer signIn(Activity activity) throws Exception {
        StandInServer server = StandInServer.start();
        final Result[] initialized = new Result[1];
        final Result[] signedIn = new Result[1];
        MobilePlatform.initialize(activity, result -> initialized[0] = result);
        until("initialize", () -> initialized[0] != null);
        assertEquals(initialized[0].toString(), 0, initialized[0].getResponse());
        MobilePlatform.signIn(activity, (result, userKey) -> signedIn[0] = result);
        until("signIn", () -> signedIn[0] != null);
        assertEquals(signedIn[0].toString(), 0, signedIn[0].getResponse());
        // Sign-in sets its cookies for the domain; Android's CookieManager hands them to every host
        // under it, Robolectric's only to the host named, so they are given to the API host here.
        CookieManager cookies = CookieManager.getInstance();
        for (String cookie : cookies.getCookie(PlatformEndpoints.DOMAIN.substring(1)).split("; ")) {
            cookies.setCookie("http://" + PlatformEndpoints.API_HOST, cookie);
        }
        return server;
    }

    /** Starts the stand-in server and initializes the session from its constants. */
    public static StandInServer session() throws Exception {
        StandInServer server = StandInServer.start();
        Session.initialize(RuntimeEnvironment.getApplication(), new Session.StatusCallback() {
            @Override
            public void onChanged(int result, int status) {
            }
        });
        until("session", () -> Session.getSessionStatus() >= Session.CONSTANTS);
        return server;
    }

    /** The first view of the given type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
