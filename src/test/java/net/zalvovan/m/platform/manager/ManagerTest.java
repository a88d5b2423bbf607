package net.zalvovan.m.platform.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
