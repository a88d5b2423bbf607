package com.prilevio.EnterCity;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.IPackageManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The host's part in starting the game under Robolectric, for the launcher and the tests: the
 * server stand-in, EnterGame through its lifecycle, and the GL surface that Android's GL thread
 * would create (Robolectric has no EGL, so the host calls the renderer on the GL thread).
 * It also keeps what the engine stand-in prints ("engine: Call(args)").
 */
final class GameHost {

    private static final List<String> CALLS = new ArrayList<String>();

    /** Passes everything on and keeps the engine stand-in's lines. */
    private static final class Recorder extends PrintStream {
        Recorder(PrintStream out) {
            super(out, true);
        }

        @Override
        public void println(String line) {
            if (line != null && line.startsWith("engine: ")) {
                synchronized (CALLS) {
                    CALLS.add(line.substring(8));
                }
            }
            super.println(line);
        }
    }

    /** The package manager, answering that no SDK sandbox is installed. */
    private static final class SandboxCheck implements InvocationHandler {
        private final Object packages;

        SandboxCheck(Object packages) {
            this.packages = packages;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return method.getName().equals("getSdkSandboxPackageName") ? null : method.invoke(packages, args);
        }
    }

    private GameHost() {
    }

    /** Starts a game and returns once it has drawn its first frame; the calls kept are this game's own. */
    static EnterGame start() {
        clearCalls();
        StandInServer.start();
        if (!(System.out instanceof Recorder)) {
            System.setOut(new Recorder(System.out));
        }
        // EnterGame hosts the map Activity through LocalActivityManager, which launches it with
        // ActivityThread; Robolectric's ActivityThread has no system context and its package
        // manager doesn't answer the SDK-sandbox check, so the host supplies both.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Android grants a targetSdk-19 app its manifest permissions at install, and the device has
        // Google's services framework, which push's registration checks for.
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS);
            org.robolectric.Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
            android.content.pm.PackageInfo gsf = new android.content.pm.PackageInfo();
            gsf.packageName = "com.google.android.gsf";
            org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(gsf);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Android's running-task list holds the game's own task, whose top the unlock receiver reads.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new android.content.ComponentName(base, EnterGame.class);
        task.numActivities = 1;
        Shadows.shadowOf((android.app.ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread"), "mSystemContext", base);
        final Object packages = ReflectionHelpers.getField(base.getPackageManager(), "mPM");
        if (!Proxy.isProxyClass(packages.getClass()) || !(Proxy.getInvocationHandler(packages) instanceof SandboxCheck)) {
            ReflectionHelpers.setField(base.getPackageManager(), "mPM", Proxy.newProxyInstance(GameHost.class.getClassLoader(),
                    new Class<?>[] { IPackageManager.class }, new SandboxCheck(packages)));
        }
        EnterGame game = Robolectric.buildActivity(EnterGame.class).setup().get();
        // The surface comes once the platform has answered its initialisation (the first time in
        // this process), so that the engine's sign-in request at render init finds it ready.
        for (long end = System.currentTimeMillis() + 20000; !EnterGame.bZalvovanSInit && System.currentTimeMillis() < end; ) {
            run(20);
        }
        final EnterGameRenderer renderer = game.mGLView.renderer;
        DisplayMetrics display = game.getResources().getDisplayMetrics();
        final int width = display.widthPixels;
        final int height = display.heightPixels;
        game.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, width, height);
                renderer.onDrawFrame(null);
            }
        });
        await("AppRenderResize");
        return game;
    }

    static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    static void clearCalls() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }

    /** Runs the main looper until the engine has received a call containing call; fails after 20 s. */
    static String await(String call) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            for (String c : calls()) {
                if (c.contains(call)) {
                    return c;
                }
            }
            run(20);
        }
        throw new AssertionError("the engine did not receive " + call + "; it received " + calls());
    }

    /** Runs the main looper for about ms milliseconds of real time, and the services started meanwhile. */
    static void run(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            runStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs each service the app started, as Android would. */
    private static void runStartedServices() {
        android.content.Intent started;
        while ((started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A touch with finger 0 at (first, first) and finger 1 at (second, second); -1 for a finger not down. */
    static void touch(EnterGame game, int action, int first, int second) {
        int count = (first < 0 ? 0 : 1) + (second < 0 ? 0 : 1);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        int i = 0;
        for (int finger = 0; finger < 2; finger++) {
            int position = finger == 0 ? first : second;
            if (position >= 0) {
                ids[i] = new MotionEvent.PointerProperties();
                ids[i].id = finger;
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = position;
                at[i].y = position;
                at[i].pressure = 1;
                at[i].size = 1;
                i++;
            }
        }
        game.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, System.currentTimeMillis(), action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The shown alert with this title or message. */
    static AlertDialog dialogSaying(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog alert = Shadows.shadowOf((AlertDialog) dialog);
                if (text.equals(String.valueOf(alert.getTitle())) || text.equals(String.valueOf(alert.getMessage()))) {
                    return (AlertDialog) dialog;
                }
            }
        }
        throw new AssertionError("no dialog saying " + text);
    }

    /** The shown views, one a line, indented by depth, with their text; then the dialogs shown. */
    static String screen(android.app.Activity activity) {
        StringBuilder text = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                text.append("dialog:\n");
                describe(dialog.getWindow().getDecorView(), 1, text);
            }
        }
        return text.toString();
    }

    private static void describe(View view, int depth, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean shown = view instanceof TextView || !(view instanceof ViewGroup);
        if (shown) {
            for (int i = 0; i < depth; i++) {
                text.append("  ");
            }
            text.append(view.getClass().getSimpleName());
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append(" \"").append(((TextView) view).getText()).append('"');
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), shown ? depth + 1 : depth, text);
            }
        }
    }
}
