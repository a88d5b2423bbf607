package kr.co.prilevio.linkloud.one.logging;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.LogManager;

import org.apache.log4j.k;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {

    /** java.util.logging is the JVM's: the next test gets its default configuration back. */
    @After
    public void tearDown() throws Exception {
        LogManager.getLogManager().readConfiguration();
    }

    @Test
    public void linkloudLogsGoToLinkloudOneLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class.forName(LogConfig.class.getName());
        k.a("kr.co.prilevio.linkloud.one.facebook.LO_Facebook").a((Object) "Login [START]");

        File file = new File(Environment.getExternalStorageDirectory(), "LinkloudOne.log");
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("[FINE ]") && log.contains("Login [START]"));
    }
}
