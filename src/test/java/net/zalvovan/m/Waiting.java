package net.zalvovan.m;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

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
