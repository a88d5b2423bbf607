package net.zalvovan.m.platform.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.zalvovan.m.sign.SignTests.await;
import static net.zalvovan.m.sign.SignTests.pageReaching;
import static net.zalvovan.m.sign.SignTests.startSession;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.network.SignCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import standin.SignEndpoints;
import standin.StandInServer;

/**
 * The platform's sign jobs, called on platform.sign.Sign the way Manager calls them, against the
 * stand-in sign and profile server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    private static int devices;

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A device of its own for each test, so the stand-in's accounts don't carry over.
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        shadowOf(info).setMacAddress(String.format("02:00:00:00:10:%02x", ++devices));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        server = startSession(activity);
    }

    @Test
    public void deviceSignInAnswersTheStandInAccountsCnAndSignOutEndsIt() throws Exception {
        Sign sign = initializedSign();
        Object[] signIn = signIn(sign, "device");
        assertEquals(0, ((Result) signIn[0]).getResponse());
        SignEndpoints.User user = userOf((String) signIn[1]);
        assertNotNull(user);
        assertEquals(user.cn, sign.getCn());
        assertEquals(user.displayCn, sign.getPinId());
        assertTrue(sign.isSigned(activity));
        assertTrue(sign.getCookies().get(0).startsWith("PublicToken=" + user.publicToken + ";"));

        final AtomicReference<Result> signedOut = new AtomicReference<Result>();
        sign.signOut(activity, new SignOutListener() {
            @Override
            public void onSignOut(Result result) {
                signedOut.set(result);
            }
        });
        assertEquals(0, await(signedOut).getResponse());
        assertFalse(sign.isSigned(activity));
        assertEquals(null, sign.getCn());
    }

    @Test
    public void persistedSignInSignsALinkedAccountInAgainAfterARestart() throws Exception {
        Object[] first = signIn(initializedSign(), "device");
        userOf((String) first[1]).emailId = "player@mail.example";

        // The game starts again: a new Sign finds the stored channel and signs in by itself.
        Sign sign = initializedSign();
        Object[] persisted = persistedSignIn(sign);
        assertEquals(0, ((Result) persisted[0]).getResponse());
        assertEquals(first[1], persisted[1]);
        assertTrue(sign.isSigned(activity));
    }

    @Test
    public void persistedSignInAsksForAnExplicitSignInWhenNothingLinksTheAccount() throws Exception {
        Object[] none = persistedSignIn(initializedSign());
        assertEquals(98306, ((Result) none[0]).getResponse());

        Sign sign = initializedSign();
        signIn(sign, "device");
        // A device-only account can't sign in by itself.
        assertEquals(98307, ((Result) persistedSignIn(initializedSign())[0]).getResponse());

        // After a sign-out a linked account needs the sign-in screen again; the message names it.
        userOf(sign.getCn()).emailId = "player@mail.example";
        sign.signOut(activity, new SignOutListener() {
            @Override
            public void onSignOut(Result result) {
            }
        });
        Result again = (Result) persistedSignIn(initializedSign())[0];
        assertEquals(98305, again.getResponse());
        assertEquals("player@mail.example", again.getMessage());
    }

    @Test
    public void refreshTokenRenewsTheTokensOnlyOnceTheyAreOld() throws Exception {
        Sign sign = initializedSign();
        signIn(sign, "device");
        SignEndpoints.User user = userOf(sign.getCn());
        String token = user.publicToken;

        assertEquals(0, refresh(sign));
        assertEquals(token, user.publicToken);

        sign.signTime = System.currentTimeMillis() - 170 * 60 * 1000;
        assertEquals(0, refresh(sign));
        assertFalse(token.equals(user.publicToken));
        assertTrue(sign.getCookies().get(0).startsWith("PublicToken=" + user.publicToken + ";"));
    }

    @Test
    public void deviceCountAndDisconnectWorkOnTheSignedInAccount() throws Exception {
        Sign sign = initializedSign();
        signIn(sign, "device");
        assertEquals(1, deviceCount(sign));

        final AtomicReference<Result> disconnected = new AtomicReference<Result>();
        sign.setDisconnectDevice(activity, new SetDisconnectDeviceListener() {
            @Override
            public void onCompleted(Result result) {
                disconnected.set(result);
            }
        });
        assertEquals(0, await(disconnected).getResponse());
        assertEquals(0, deviceCount(sign));
    }

    @Test
    public void anAccountPageAnswersThroughOnActivityResult() throws Exception {
        Sign sign = initializedSign();
        final AtomicReference<Result> modified = new AtomicReference<Result>();
        sign.modifyPassword(activity, new ModifyPasswordListener() {
            @Override
            public void onModified(Result result) {
                modified.set(result);
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity page = pageReaching(started.intent, started.intent.getStringExtra("exit_url"), "about:blank");

        sign.onActivityResult(activity, started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(0, modified.get().getResponse());
    }

    @Test
    public void signInWithAChannelThatIsNotSetUpAnswers77825() throws Exception {
        assertEquals(77825, ((Result) signIn(initializedSign(), "facebook")[0]).getResponse());
    }

    private Sign initializedSign() {
        Sign sign = new Sign();
        sign.initialize(activity);
        return sign;
    }

    private Object[] signIn(Sign sign, String channel) throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
        sign.signIn(activity, channel, new SignInListener() {
            @Override
            public void onSignIn(Result result, String userKey) {
                answer.set(new Object[] { result, userKey });
            }
        });
        return await(answer);
    }

    private Object[] persistedSignIn(Sign sign) throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
        sign.persistedSignIn(activity, new SignInListener() {
            @Override
            public void onSignIn(Result result, String userKey) {
                answer.set(new Object[] { result, userKey });
            }
        });
        return await(answer);
    }

    private int refresh(Sign sign) throws Exception {
        final AtomicReference<Integer> code = new AtomicReference<Integer>();
        sign.refreshToken(new SignCallback() {
            @Override
            public void onReceive(int resultCode, String response) {
                code.set(resultCode);
            }
        });
        return await(code);
    }

    private int deviceCount(Sign sign) throws Exception {
        final AtomicReference<Integer> count = new AtomicReference<Integer>();
        sign.getDeviceCount(activity, new DeviceCountListener() {
            @Override
            public void onCompleted(Result result, int deviceCount) {
                count.set(result.isSuccess() ? deviceCount : -result.getResponse());
            }
        });
        return await(count);
    }

    @SuppressWarnings("unchecked")
    private SignEndpoints.User userOf(String cn) {
        for (SignEndpoints.User user : ((Map<String, SignEndpoints.User>) server.store.get("sign.users")).values()) {
            if (user.cn.equals(cn)) {
                return user;
            }
        }
        return null;
    }
}
