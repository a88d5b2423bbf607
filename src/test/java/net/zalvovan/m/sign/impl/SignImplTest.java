package net.zalvovan.m.sign.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.zalvovan.m.sign.SignTests.await;
import static net.zalvovan.m.sign.SignTests.awaitStored;
import static net.zalvovan.m.sign.SignTests.forgetStoredSignIn;
import static net.zalvovan.m.sign.SignTests.pageReaching;
import static net.zalvovan.m.sign.SignTests.startSession;
import static net.zalvovan.m.sign.SignTests.submitPage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignActivity;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.PlatformEndpoints;
import standin.StandInServer;

/**
 * The Zalvovan account sign (sign.impl.SignImpl): the stored-token sign-in, the web sign-in in
 * SignActivity and how their results are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SignImplTest {

    private static int devices;

    private StandInServer server;
    private Activity activity;
    private String deviceKey;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        deviceKey = PlatformEndpoints.encrypt("sign-impl-test-device-" + (++devices));
        forgetStoredSignIn();
        server = startSession(activity);
    }

    @Test
    public void autoSignInSignsInAgainFromTheStoredPersistentToken() throws Exception {
        Sign first = initializedSign();
        assertEquals(0, autoSignIn(first, deviceKey).getResponse());
        String cn = first.getCn();
        SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
        awaitStored(() -> storage.loadChannelCode(Session.getGameCode()));
        List<String> firstCookies = first.getCookies();
        assertEquals(0, autoSignIn(first, null).getResponse());
        assertFalse("the cookies carry the new sign-in's token", firstCookies.equals(first.getCookies()));

        Sign restarted = initializedSign();
        int signIns = server.received("/netmarbles/signin").size();
        assertEquals(0, autoSignIn(restarted, null).getResponse());
        assertEquals(cn, restarted.getCn());
        assertTrue(restarted.isSigned(activity));
        assertEquals(signIns + 1, server.received("/netmarbles/signin").size());
    }

    @Test
    public void aRejectedStoredTokenIsForgotten() throws Exception {
        Sign sign = initializedSign();
        assertEquals("not exist channel code", autoSignIn(sign, null).getMessage());

        SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
        storage.saveChannelCode(Session.getGameCode(), "netmarbles");
        storage.savePersistentToken("unknown");
        assertEquals(77825, autoSignIn(sign, null).getResponse());
        assertNull(storage.loadPersistentToken());
        assertEquals("not exist persistent token", autoSignIn(sign, null).getMessage());
    }

    @Test
    public void theWebSignInReportsTheAccountThePageSignedIn() throws Exception {
        Sign sign = initializedSign();
        AtomicReference<Result> answer = new AtomicReference<Result>();
        sign.signIn(activity, listener(answer));

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        String startUrl = started.getStringExtra("start_url");
        List<String> exitUrls = started.getStringArrayListExtra("exit_url");
        Activity page = pageReaching(started, exitUrls.get(0), startUrl, "NM_PublicToken=pc-token", "PublicToken=web-token",
                "UserNumber=200000001", "DisplayCn=PINWEB", "PersistentToken=web-persistent");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        sign.onActivityResult(activity, 100001, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(0, answer.get().getResponse());
        assertEquals("200000001", sign.getCn());
        assertEquals("PINWEB", sign.getPinId());
        assertEquals("PublicToken=web-token; ", sign.getCookiesWithoutDomain().get(0));
        SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
        assertEquals("netmarbles", storage.loadChannelCode(Session.getGameCode()));
        assertEquals("web-persistent", storage.loadPersistentToken());
    }

    @Test
    public void anAccountSignedUpThroughItsPageSignsInAgainByEmailAndPassword() throws Exception {
        Sign sign = initializedSign();
        AtomicReference<Result> signedUp = new AtomicReference<Result>();
        sign.signUp(activity, result -> signedUp.set(result));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        String email = "mina" + devices + "@example.com";
        Activity page = submitPage(started, "email", email, "password", "right");
        assertTrue(page.isFinishing());
        sign.onActivityResult(activity, 100021, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(0, signedUp.get().getResponse());
        String cn = sign.getCn();
        assertNotNull(cn);
        forgetStoredSignIn();

        Sign later = initializedSign();
        AtomicReference<Result> signedIn = new AtomicReference<Result>();
        later.signIn(activity, email, deviceKey, listener(signedIn));
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse("a wrong password is refused: the page stays", submitPage(started, "email", email, "password", "wrong").isFinishing());
        page = submitPage(started, "email", email, "password", "right");
        assertTrue(page.isFinishing());
        later.onActivityResult(activity, 100001, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(0, signedIn.get().getResponse());
        assertEquals(cn, later.getCn());
        assertEquals(sign.getPinId(), later.getPinId());

        // the password page changes the password the next sign-in takes
        AtomicReference<Result> modified = new AtomicReference<Result>();
        later.modifyPassword(activity, result -> modified.set(result));
        page = submitPage(shadowOf(activity).getNextStartedActivityForResult().intent, "password", "right", "newPassword", "new");
        later.onActivityResult(activity, 100011, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(0, modified.get().getResponse());
        later.signIn(activity, email, deviceKey, listener(signedIn));
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(submitPage(started, "email", email, "password", "right").isFinishing());
        assertTrue(submitPage(started, "email", email, "password", "new").isFinishing());
    }

    @Test
    public void aPageLeftWithoutSigningInReportsWhy() throws Exception {
        Sign sign = initializedSign();
        AtomicReference<Result> answer = new AtomicReference<Result>();
        sign.signIn(activity, listener(answer));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<SignActivity> page = Robolectric.buildActivity(SignActivity.class, started).setup();
        page.get().onBackPressed();
        ShadowActivity shadow = shadowOf(page.get());
        assertTrue(page.get().isFinishing());
        sign.onActivityResult(activity, 100001, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(69635, answer.get().getResponse());

        sign.onActivityResult(activity, 100001, Activity.RESULT_CANCELED, new Intent().putExtra("InvalidToken", true));
        assertEquals(77825, answer.get().getResponse());
        sign.onActivityResult(activity, 100001, Activity.RESULT_CANCELED, new Intent().putExtra("TimeOut", true));
        assertEquals(69633, answer.get().getResponse());
        answer.set(null);
        sign.onActivityResult(activity, 4242, Activity.RESULT_OK, new Intent());
        assertNull(answer.get());
        assertFalse(sign.isSigned(activity));
    }

    @Test
    public void thePcPageTokenIsExchangedForASessionAndKeptForTheNextStart() throws Exception {
        Sign device = initializedSign();
        autoSignIn(device, deviceKey);
        String pcToken = device.getCookiesWithoutDomain().get(0).replace("PublicToken=", "").replace("; ", "");
        forgetStoredSignIn();

        Sign sign = initializedSign();
        AtomicReference<Result> answer = new AtomicReference<Result>();
        sign.signIn(activity, listener(answer));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        String catchUrl = started.getStringExtra("pc_signin_catch_url");
        Activity page = pageReaching(started, catchUrl, catchUrl, "mnui=m-1", "NM_PublicToken=" + pcToken,
                "NM_persistentSignToken=pc-persistent");
        assertEquals(-2, shadowOf(page).getResultCode());

        sign.onActivityResult(activity, 100001, -2, shadowOf(page).getResultIntent());
        assertEquals(0, await(answer).getResponse());
        assertEquals(device.getCn(), sign.getCn());
        SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
        assertEquals("m-1", awaitStored(() -> storage.loadMmui()));
        assertEquals("pc-persistent", awaitStored(() -> storage.loadNMPersistentSignToken()));
        assertEquals("netmarblepc", awaitStored(() -> storage.loadChannelCode(Session.getGameCode())));
    }

    private Sign initializedSign() throws Exception {
        Sign sign = SignFactory.createSign("netmarbles");
        final AtomicReference<Result> result = new AtomicReference<Result>();
        sign.initialize(activity, deviceKey, new InitializeListener() {
            @Override
            public void onInitialized(Result r) {
                result.set(r);
            }
        });
        assertEquals(0, await(result).getResponse());
        return sign;
    }

    private Result autoSignIn(Sign sign, String encryptedDeviceKey) throws Exception {
        AtomicReference<Result> answer = new AtomicReference<Result>();
        if (encryptedDeviceKey == null) {
            sign.autoSignIn(listener(answer));
        } else {
            sign.autoSignIn(encryptedDeviceKey, listener(answer));
        }
        return await(answer);
    }

    private static SignInListener listener(final AtomicReference<Result> answer) {
        return new SignInListener() {
            @Override
            public void onSignIn(Result result) {
                answer.set(result);
            }
        };
    }
}
