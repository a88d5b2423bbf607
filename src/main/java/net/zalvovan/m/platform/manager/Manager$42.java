/*
 * Session status callback that finishes SDK initialization and reports it once to the
 * InitializeListener. When the status value msg reaches 2, it copies the session's cipher option
 * into Manager, creates channelAvailableAPI on first use, then runs Manager.initialize. If that
 * succeeds, it starts crash reporting, logs game start, and creates shared storage and the log
 * timer before reporting success.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.text.TextUtils;

import net.zalvovan.m.Session;
import net.zalvovan.m.crashreport.CrashReport;
import net.zalvovan.m.log.LogManager;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.sharedPreference.SharedPreferencesStorage;

class Manager$42 implements Session.StatusCallback {

    final Manager manager;

    private final Activity activity;
    private final InitializeListener listener;


    Manager$42(Manager manager, Activity activity, InitializeListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onChanged(int result, int msg) {
        // Below 2 the session is not ready, and the listener gets a failure carrying the session's
        // own result code; for example, msg 1 with result 5 reports code 5.
        if (2 <= msg) {
            manager.cipherOption = Session.getCipherOption();
            // Created only while null, so repeated status changes keep the first instance and the
            // sign type it was initialized with.
            if (manager.channelAvailableAPI == null) {
                manager.channelAvailableAPI = new ChannelAvailableAPI();
                manager.channelAvailableAPI.initialze(Session.getSignType());
            }

            if (Manager.initialize(this.activity)) {
                CrashReport.init(activity.getApplicationContext());
                CrashReport.sendSavedCrashLog();

                String signType = Session.getSignType();
                // Only the game-start log needs a non-empty sign type.
                if (!TextUtils.isEmpty(signType)) {
                    if (signType.equals("kakao")) {
                        ZalvovanLog.gameStart(activity.getApplicationContext(), "003");
                    }
                    else {
                        ZalvovanLog.gameStart(activity.getApplicationContext(), "001");
                    }
                }

                manager.sharedStorage = new SharedPreferencesStorage(activity, null);
                LogManager.getInstance().makeLogTimer();

                Result resultSdk = new Result("NETMARBLES_SDK", result, "ZalvovanS initialize success");
                this.listener.onInitialized(resultSdk);
            } else {
                // A failure of Manager.initialize uses the fixed code 65537 instead of the
                // session's result code.
                Result resultSdk = new Result("NETMARBLES_SDK", 65537, "ZalvovanS initialize fail");
                this.listener.onInitialized(resultSdk);
            }
        } else {
            Result resultSdk = new Result("NETMARBLES_SDK", result, "ZalvovanS initialize fail");
            this.listener.onInitialized(resultSdk);
        }
    }
}
