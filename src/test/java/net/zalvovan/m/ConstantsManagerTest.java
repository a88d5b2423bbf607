package net.zalvovan.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConstantsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseResultReadsTheKeysAndCachesTheResultText() {
        ConstantsManager manager = new ConstantsManager();
        String reply = "{\"resCode\":0,\"geoLocation\":\"JP\",\"result\":[{\"key\":\"a\",\"value\":\"1\"},{\"value\":\"no key\"}]}";

        assertEquals(Collections.singletonMap("a", "1"), manager.parseResult("svc.z.1", context, reply));
        assertEquals(Collections.singletonMap("a", "1"), manager.storage.loadConstants("svc.z.1", context));
        assertEquals("JP", manager.getCountryCode(context));

        assertNull("unchanged", manager.parseResult("svc.z.1", context, "{\"resCode\":2}"));
        assertNull("failed", manager.parseResult("svc.z.1", context, "{\"resCode\":1,\"result\":[{\"key\":\"b\",\"value\":\"2\"}]}"));
        assertNull("empty", manager.parseResult("svc.z.1", context, "{\"resCode\":0,\"result\":[]}"));
        assertNull("not JSON", manager.parseResult("svc.z.1", context, "<html>"));
    }

    private int request(ConstantsManager manager, String service) throws Exception {
        Configuration configuration = new Configuration();
        configuration.initialize(context, new JSONObject("{\"service\":[{\"name\":\"" + service + "\",\"version\":\"1\"}],"
                + "\"locale\":\"ko_kr\",\"zone\":\"test\",\"gameCode\":\"entercity\",\"market\":\"google\",\"log\":false,\"sign\":\"netmarbles\"}"));
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger code = new AtomicInteger(-1);
        manager.requestConstants(context, configuration, new ConstantsManager.ConstantsCallback() {
            @Override
            public void onReceive(Result result) {
                code.set(result.getResponse());
                done.countDown();
            }
        });
        done.await(20, TimeUnit.SECONDS);
        return code.get();
    }

    @Test
    public void aFailedRoundDoesNotFailTheNextOne() throws Exception {
        StandInServer.start();
        ConstantsManager manager = new ConstantsManager();
        assertEquals("a service the server does not know", 65538, request(manager, "unknownService"));
        int second = request(manager, "security");
        assertEquals(0, second);
        assertEquals(32, manager.getConstants("security").get("key").length());
    }
}
