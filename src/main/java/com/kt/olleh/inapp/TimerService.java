package com.kt.olleh.inapp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * The PIN session: the PIN typed for a purchase is kept for SESSION_MILLIS after the last
 * payment step, then ClearSessionTask forgets it. Starting the service again restarts the
 * count.
 */
public class TimerService extends Service {
	static final long SESSION_MILLIS = 5 * 60 * 1000;

	boolean running;
	private Handler handler;
	private ClearSessionTask task;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		task = new ClearSessionTask(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(task);
		running = true;
		handler.postDelayed(task, SESSION_MILLIS);
		return START_NOT_STICKY;
	}

	void stopTimer() {
		running = false;
		handler.removeCallbacks(task);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(task);
		com.kt.olleh.inapp.config.Config.timerRunning = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
