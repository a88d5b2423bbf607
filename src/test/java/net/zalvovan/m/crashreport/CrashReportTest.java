package net.zalvovan.m.crashreport;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashIsKeptAndSentOnTheNextStart() throws Exception {
        StandInServer server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The program sends saved crash logs once the session has its constants.
        final CountDownLatch session = new CountDownLatch(1);
        Session.initialize(context, new Session.StatusCallback() {
            @Override
            public void onChanged(int result, int status) {
                session.countDown();
            }
        });
        session.await(20, TimeUnit.SECONDS);
        // Other tests of this JVM may have installed crash report handlers already; the crash
        // here goes to this one alone, and both are put back afterwards.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler chained = CrashReportImpl.getInstance().defaultUncaughtExceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashReportImpl.getInstance().defaultUncaughtExceptionHandler = null;
        try {
            CrashReport.init(context);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("crash-report-test"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            CrashReportImpl.getInstance().defaultUncaughtExceptionHandler = chained;
        }

        Session.setMaxGameLogDataCount(1);
        CrashReport.sendSavedCrashLog();

        String log = PlatformEndpoints.awaitGameLog(server, "crash-report-test");
        assertTrue("the crash log reached the log server", log != null && log.contains("202"));
    }
}
