package net.zalvovan.m.common;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {

    @Test
    public void parametersFollowAQueryTheUrlAlreadyHas() throws Exception {
        StandInServer server = StandInServer.start();
        HttpConnector connector = new HttpConnector("https://mobileapi.gamesdk.example/v2/commonCs/getKey?serviceCode=security", "GET");
        connector.execute(Collections.singletonMap("zone", "query-test"));

        StandInServer.Request request = server.received("/v2/commonCs/getKey").stream()
                .filter(r -> "query-test".equals(r.query.get("zone"))).findFirst().get();
        assertEquals("security", request.query.get("serviceCode"));
    }
}
