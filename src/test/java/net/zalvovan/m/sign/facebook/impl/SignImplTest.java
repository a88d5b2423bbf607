package net.zalvovan.m.sign.facebook.impl;

import static net.zalvovan.m.sign.SignTests.await;
import static net.zalvovan.m.sign.SignTests.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.StandInFacebook;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.model.ChannelData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformEndpoints;
import standin.SignEndpoints;
import standin.StandInServer;

/**
 * The Facebook sign: a Facebook login exchanged for an account session, and the channel data.
 */
@RunWith(RobolectricTestRunner.class)
public class SignImplTest {

    private StandInServer server;
    private Activity activity;
    private Sign sign;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = startSession(activity);
        StandInFacebook.reset();
        sign = SignFactory.createSign("facebook");
        final AtomicReference<Result> initialized = new AtomicReference<Result>();
        sign.initialize(activity, PlatformEndpoints.encrypt("facebook-sign-test-device"), new InitializeListener() {
            @Override
            public void onInitialized(Result result) {
                initialized.set(result);
            }
        });
        assertEquals(0, await(initialized).getResponse());
    }

    @Test
    public void aFacebookLoginSignsTheDevicesAccountInAndGivesItsChannelData() throws Exception {
        StandInFacebook.logIn("4100001", "Min");
        AtomicReference<Result> answer = new AtomicReference<Result>();
        sign.signIn(activity, null, PlatformEndpoints.encrypt("facebook-sign-test-device"), listener(answer));
        assertEquals(0, await(answer).getResponse());
        assertTrue(sign.isSigned(activity));
        assertEquals(sign.getCn(), accountOfDevice(PlatformEndpoints.encrypt("facebook-sign-test-device")));

        final AtomicReference<ChannelData> data = new AtomicReference<ChannelData>();
        sign.getChannelData(activity, new ChannelDataListener() {
            @Override
            public void onComplete(Result result, ChannelData channelData) {
                data.set(channelData);
            }
        });
        assertEquals("4100001", await(data).getUserId());
        assertEquals(com.facebook.Session.i().e(), data.get().getAccessToken());
    }

    @Test
    public void withNobodySignedInToFacebookTheLoginFails() throws Exception {
        AtomicReference<Result> answer = new AtomicReference<Result>();
        sign.signIn(activity, listener(answer));
        assertEquals(77825, await(answer).getResponse());
        assertEquals(false, sign.isSigned(activity));
    }

    @SuppressWarnings("unchecked")
    private String accountOfDevice(String deviceKey) {
        for (SignEndpoints.User user : ((Map<String, SignEndpoints.User>) server.store.get("sign.users")).values()) {
            if (user.devices.contains(deviceKey)) {
                return user.cn;
            }
        }
        return null;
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
