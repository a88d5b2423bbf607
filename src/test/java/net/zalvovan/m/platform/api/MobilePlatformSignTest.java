package net.zalvovan.m.platform.api;

import static net.zalvovan.m.sign.SignTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SignEndpoints;
import standin.StandInServer;

/**
 * Signing in as the game does, through MobilePlatform, against the stand-in sign server.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePlatformSignTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signInGivesTheAccountsUserKeyPersistedSignInSignsItInAgainAndSignOutEndsIt() throws Exception {
        initialize();
        Object[] signedIn = signIn(false);
        assertEquals(0, ((Result) signedIn[0]).getResponse());
        SignEndpoints.User account = account((String) signedIn[1]);
        assertEquals(account.cn, MobilePlatform.getUserKey());
        assertTrue(MobilePlatform.isSigned(activity));

        // With an email id (given on the web) the account signs in by itself.
        account.emailId = "player@mail.example";
        try {
            Object[] persisted = signIn(true);
            assertEquals(0, ((Result) persisted[0]).getResponse());
            assertEquals(account.cn, persisted[1]);
            assertEquals(account.cn, MobilePlatform.getUserKey());
        } finally {
            account.emailId = null;
        }

        final AtomicReference<Result> signedOut = new AtomicReference<Result>();
        MobilePlatform.signOut(activity, new SignOutListener() {
            @Override
            public void onSignOut(Result result) {
                signedOut.set(result);
            }
        });
        assertEquals(0, await(signedOut).getResponse());
        assertFalse(MobilePlatform.isSigned(activity));
        assertNull(MobilePlatform.getUserKey());
    }

    @Test
    public void signInWithoutAnActivityAnswers86018() throws Exception {
        initialize();
        final AtomicReference<Result> result = new AtomicReference<Result>();
        MobilePlatform.signIn(null, new SignInListener() {
            @Override
            public void onSignIn(Result r, String userKey) {
                result.set(r);
            }
        });
        assertEquals(86018, result.get().getResponse());
    }

    private void initialize() throws Exception {
        final AtomicReference<Result> result = new AtomicReference<Result>();
        MobilePlatform.initialize(activity, new InitializeListener() {
            @Override
            public void onInitialized(Result r) {
                result.set(r);
            }
        });
        assertEquals(0, await(result).getResponse());
    }

    private Object[] signIn(boolean persisted) throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
        SignInListener listener = new SignInListener() {
            @Override
            public void onSignIn(Result result, String userKey) {
                answer.set(new Object[] { result, userKey });
            }
        };
        if (persisted) {
            MobilePlatform.persistedSignIn(activity, listener);
        } else {
            MobilePlatform.signIn(activity, listener);
        }
        return await(answer);
    }

    @SuppressWarnings("unchecked")
    private SignEndpoints.User account(String cn) {
        return ((Map<String, SignEndpoints.User>) server.store.get("sign.users")).get(cn);
    }
}
