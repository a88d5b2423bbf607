package net.zalvovan.m.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.gcm.impl.PushImpl;
import net.zalvovan.m.push.gcm.impl.SharedPreferencesStorage;
import net.zalvovan.m.push.gcm.impl.Utils;
import net.zalvovan.m.push.listener.InitializeListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The host's part: install-time permissions and Google's services framework on the device.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @Test
    public void agreementSetThroughThePlatformIsAnsweredByThePushServer() throws Exception {
        String userKey = signIn();
        String registrationId = new SharedPreferencesStorage(app).loadRegistrationId();

        assertEquals(0, enablePushNotification(true).getResponse());
        assertEquals(Boolean.TRUE, getPushNotification());
        AtomicReference<JSONObject> registered = new AtomicReference<JSONObject>();
        Push.getRegistedData(app, (result, device) -> registered.set(device));
        assertEquals("the server keeps the signed-in user's key", userKey, await(registered::get).getString("UserKey"));
        assertEquals(0, enablePushNotification(false).getResponse());
        assertEquals(Boolean.FALSE, getPushNotification());
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> devices = (Map<String, JSONObject>) server.store.get("push.devices");
        boolean kept = false;
        for (JSONObject device : devices.values()) {
            kept |= registrationId.equals(device.getString("PushRegistrationID"));
        }
        assertTrue("the server keeps the GCM registration id", kept);

        Push.unregister(app, null);
        await(() -> new SharedPreferencesStorage(app).loadPushAllowFlag() == 2 ? true : null);
        AtomicReference<Result> read = new AtomicReference<Result>();
        MobilePlatform.getPushNotification(app, (result, enabled) -> read.set(result));
        assertFalse("the server forgot the device", await(read::get).isSuccess());
    }

    @Test
    public void theNextStartPostsNothingWhenNothingChanged() throws Exception {
        signIn();
        String userKey = await(() -> new SharedPreferencesStorage(app).loadUserKey());
        // the push update each start's sign-in makes; the second finds the same app version, user and agreement
        assertEquals(0, update(userKey).getResponse());
        int posted = server.received("/marblepush/push/v2/devices").size();
        assertEquals(0, update(userKey).getResponse());
        assertEquals(posted, server.received("/marblepush/push/v2/devices").size());
    }

    @Test
    public void initializeFailsWithoutGoogleServices() throws Exception {
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gsf");
        Result result = initialize();
        assertEquals(65538, result.getResponse());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void sendPushNeedsATargetAndReachesTheServer() throws Exception {
        signIn();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", "{\"text\":\"come and play\"}");
        assertEquals(86017, sendPush(params).getResponse());

        params.put("to", "friend-1, friend-2");
        assertEquals(0, sendPush(params).getResponse());
        @SuppressWarnings("unchecked")
        List<JSONObject> messages = (List<JSONObject>) server.store.get("push.messages");
        JSONObject sent = messages.get(messages.size() - 1);
        assertEquals("[\"friend-1\",\"friend-2\"]", sent.getJSONArray("targetUserList").toString());
        assertEquals("come and play", sent.getJSONObject("payload").getString("text"));
    }

    @Test
    public void deliveredMessageIsNotifiedAndItsTapOpensTheUrl() throws Exception {
        deliver(message("7001").putExtra("url", "http://games.example/event"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = await(() -> shadowOf(manager).getNotification(GCMIntentService.NOTICE_NOTIFICATION_ID));
        assertEquals("Hello there", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your city waits", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        runService(tap);
        assertEquals("http://games.example/event", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void popupShowsOnlyWhileTheScreenIsOffAndItsRunOpensTheApp() throws Exception {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        deliver(message("7002").putExtra("popupType", "text"));
        assertTrue("with the screen on only the notification shows", views(windows).isEmpty());
        assertNull("and no popup service starts", shadowOf(app).getNextStartedService());

        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        deliver(message("7002").putExtra("popupType", "text"));
        View popup = await(() -> views(windows).isEmpty() ? null : views(windows).get(0));
        TextView title = popup.findViewById(Utils.getResourceId(app, "id", "nm_push_title"));
        assertEquals("Hello there", title.getText().toString());

        View run = popup.findViewById(Utils.getResourceId(app, "id", "nm_push_run"));
        run.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(views(windows).isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
    }

    @Test
    public void quietHoursHoldBackTheNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushImpl.getInstance().setIgnoreTime(22, 7);
        TimeZone zone = TimeZone.getDefault();
        try {
            setHour(3);
            deliver(message("7003"));
            assertTrue("inside 22-7 nothing shows", shadowOf(manager).getAllNotifications().isEmpty());
            setHour(12);
            deliver(message("7004").putExtra("title", "Noon"));
            Notification shown = shadowOf(manager).getNotification(GCMIntentService.NOTICE_NOTIFICATION_ID);
            assertEquals("Noon", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        } finally {
            PushImpl.getInstance().setIgnoreTime(0, 0);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reservedPushSetsAndCancelsItsAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        deliver(message("7005").putExtra("reserveType", "C").putExtra("reservedDate", "2030-01-02T10:00:00+0900"));
        assertEquals(1893546000000L, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        deliver(message("7005").putExtra("reserveType", "D").putExtra("reservedDate", "2030-01-02T10:00:00+0900"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // an alarm that comes due hands the push back to the receiver, which shows it then
        deliver(message("7006").putExtra("reserveType", "C").putExtra("reservedDate", "2030-01-02T10:00:00+0900"));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Notification shown = await(() -> shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID));
        assertEquals("Hello there", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The game's start: the platform initialized (push registered with GCM) and signed in. */
    private String signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Result> initialized = new AtomicReference<Result>();
        MobilePlatform.initialize(activity, initialized::set);
        assertEquals(0, await(initialized::get).getResponse());
        // as the platform's initialize does (once per process): register with GCM; onRegistered
        // hands the id on to the server
        assertEquals(0, initialize().getResponse());
        AtomicReference<Result> signedIn = new AtomicReference<Result>();
        AtomicReference<String> signedInKey = new AtomicReference<String>();
        MobilePlatform.signIn(activity, (result, userKey) -> {
            signedInKey.set(userKey);
            signedIn.set(result);
        });
        assertEquals(0, await(signedIn::get).getResponse());
        return signedInKey.get();
    }

    private Result initialize() throws Exception {
        final AtomicReference<Result> initialized = new AtomicReference<Result>();
        Push.initailize(app, new InitializeListener() {
            @Override
            public void onInitialized(Result result) {
                initialized.set(result);
            }
        });
        Result result = await(initialized::get);
        if (result.isSuccess()) {
            // onRegistered goes on to update the server with what it was given
            await(() -> new SharedPreferencesStorage(app).loadRegistrationId());
        }
        return result;
    }

    private Result update(String userKey) throws Exception {
        AtomicReference<Result> updated = new AtomicReference<Result>();
        Push.update(app, null, userKey, null, updated::set);
        return await(updated::get);
    }

    private Result enablePushNotification(boolean enable) throws Exception {
        AtomicReference<Result> enabled = new AtomicReference<Result>();
        MobilePlatform.enablePushNotification(app, enable, enabled::set);
        return await(enabled::get);
    }

    private Boolean getPushNotification() throws Exception {
        AtomicReference<Boolean> enabled = new AtomicReference<Boolean>();
        MobilePlatform.getPushNotification(app, (result, enable) -> enabled.set(result.isSuccess() ? enable : null));
        return await(enabled::get);
    }

    private Result sendPush(Map<String, Object> params) throws Exception {
        AtomicReference<Result> sent = new AtomicReference<Result>();
        MobilePlatform.sendPush(app, params, sent::set);
        return await(sent::get);
    }

    /** A message as GCM delivers it to the application. */
    private Intent message(String pushId) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("pushId", pushId).putExtra("title", "Hello%20there").putExtra("alert", "Your city waits");
    }

    private void deliver(Intent message) throws Exception {
        app.sendBroadcast(message, app.getPackageName() + ".permission.C2D_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
        final Service service = runService(shadowOf(app).getNextStartedService());
        await(() -> shadowOf(service).isStoppedBySelf() ? true : null);
    }

    /** Moves the default time zone so that the local hour is now hour. */
    private void setHour(int hour) {
        long offset = ((hour - System.currentTimeMillis() / 3600000L) % 24 + 24 + 11) % 24 - 11;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 3600000L), "test"));
    }

    private static List<View> views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    /** Runs a started service as Android would; an IntentService's work ends on its own thread. */
    private Service runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Idles the main looper and starts the services asked for until value gives non-null. */
    private <T> T await(Supplier<T> value) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                runService(started);
            }
            T got = value.get();
            if (got != null) {
                return got;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
