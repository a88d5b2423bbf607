/*
 * Holds one process-wide wake lock that turns the screen on at full brightness. wakeLock acquires
 * it only when none is held, and releaseWakeLock releases and clears it so that a later call can
 * acquire it again.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock
{
	// 상수
	private static final String TAG = "Zalvovan.AlarmWakeLock";

	// 멤버 변수
	private static PowerManager.WakeLock wakeLock = null;


	public static void releaseWakeLock()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static void wakeLock(Context context)
	{
		if (wakeLock == null)
		{
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
			wakeLock.acquire();
		}
	}
}
