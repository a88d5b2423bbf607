package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleAlarmReceiverTest {

    @Test
    public void theAlarmRestartsTheDownloaderWhoseLicenceCheckRefusesSoNothingDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the downloader's alarm, as AlarmManager delivers it to the manifest's receiver
        app.sendBroadcast(new Intent().setClassName(app, new SampleDownloaderService().getAlarmReceiverName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());

        // run as Android would: the licence check on the service's own thread, then it stops itself
        SampleDownloaderService service = Robolectric.buildService(SampleDownloaderService.class, started).create().startCommand(0, 1).get();
        long end = System.nanoTime() + 20_000_000_000L;
        while (!shadowOf(service).isStoppedBySelf() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the licence check ended", shadowOf(service).isStoppedBySelf());
        // where the downloader saves the expansion files
        String[] files = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName()).list();
        assertTrue("nothing downloaded", files == null || files.length == 0);
    }
}
