package net.zalvovan.m.platform.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.Session;
import net.zalvovan.m.Waiting;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private final List<Integer> codes = new ArrayList<Integer>();
    private final IsAccessPermissionListener record = new IsAccessPermissionListener() {
        @Override
        public void onCompleted(Result result) {
            codes.add(result.getResponse());
        }
    };

    @Test
    public void accessChecksRunInOrder() {
        Manager manager = new Manager();
        manager.isAccessPermission("signIn", false, record);
        manager.state = Manager.State.InitComplete;
        manager.isAccessPermission("signIn", false, record);
        manager.channelAvailableAPI = new ChannelAvailableAPI();
        manager.channelAvailableAPI.initialze("netmarbles");
        manager.isAccessPermission("execute", false, record);
        manager.isAccessPermission("signIn", false, record);
        assertEquals("not initialized, no API table, not offered for netmarbles, allowed",
                Arrays.asList(65541, 65541, 81921, 0), codes);
    }

    @Test
    public void initializeAnswersWhenTheConfigurationNamesNoSignType() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // the platform's parts are taken as set up, so this configuration builds none of them
        Manager platform = Manager.getInstance();
        int state = platform.state;
        platform.state = Manager.State.InitComplete;
        Session.clear();
        try {
            assertEquals(0, Session.setConfiguration(activity, new JSONObject("{\"service\":[{\"name\":\"netmarbles\",\"version\":\"2.2.5\"},"
                    + "{\"name\":\"security\",\"version\":\"1.0\"}],\"locale\":\"ko_kr\",\"zone\":\"real\",\"gameCode\":\"entercity\","
                    + "\"market\":\"google\",\"log\":false,\"sign\":\"\"}")));
            final Result[] initialized = new Result[1];
            new Manager().initialize(activity, result -> initialized[0] = result);
            Waiting.until("initialize", () -> initialized[0] != null);
            assertEquals(initialized[0].toString(), 0, initialized[0].getResponse());
        } finally {
            // the next test starts from the game's own configuration
            platform.state = state;
            Session.clear();
        }
    }
}
