package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleAlarmReceiverTest {

    @Test
    public void theAlarmRestartsTheDownloaderWithTheGamesKey() {
        Application app = RuntimeEnvironment.getApplication();
        new SampleAlarmReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());

        String key = EnterGameIAP.mAppID;
        try {
            EnterGameIAP.mAppID = "MIIBIjANBgkq";
            assertEquals("MIIBIjANBgkq", Robolectric.buildService(SampleDownloaderService.class, started).create().get().getPublicKey());
        } finally {
            EnterGameIAP.mAppID = key;
        }
    }
}
