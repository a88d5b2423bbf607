/*
 * Listens for the screen-unlock broadcast (ACTION_USER_PRESENT) and, when the phone is idle and
 * the top task's activity class belongs to this app, calls onResume() on EnterGame.mMyActivity
 * directly. It then unregisters the receiver held in EnterGame.mUnlockReceiver and nulls that
 * field, so one registration handles one unlock. EnterGame.mMyActivity must be set before a
 * broadcast arrives, since every system service here is fetched through it.
 */
package com.prilevio.EnterCity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.List;

class UnlockReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Starts true, so if getRunningTasks returns an empty list the resume decision rests only
		// on the call state.
		boolean firstRun = true;
		Log.i(Log.TAG, "UnlockReceiver:onReceive() -> action = " + action + ".");
		if (action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT))
		{
			Log.i(Log.TAG, "UnlockReceiver:onReceive() -> ACTION_USER_PRESENT.");
			
			//Get Telephony info
			TelephonyManager telephony = (TelephonyManager) EnterGame.mMyActivity.getSystemService(EnterGame.mMyActivity.TELEPHONY_SERVICE);
			Log.i(Log.TAG, "UnlockReceiver:onReceive() -> getCallState() = " + (telephony == null ? "null" : telephony.getCallState()) + ".");

    		//Check top activity
			ActivityManager activityManager = (ActivityManager) EnterGame.mMyActivity.getSystemService(EnterGame.mMyActivity.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
    		if (services.size() > 0)
    		{
    			Log.i(Log.TAG,  "UnlockReceiver:onReceive() -> Top = " + services.get(0).topActivity.getClassName() + ".");
    			Log.i(Log.TAG,  "UnlockReceiver:onReceive() -> My = " + EnterGame.mMyActivity.getPackageName() + ".");
    			// True when the top class name starts with the fixed package prefix or with the
    			// app's runtime package name, so either naming is treated as "ours".
    			firstRun = services.get(0).topActivity.getClassName().startsWith("com.prilevio.EnterCity") || services.get(0).topActivity.getClassName().startsWith(EnterGame.mMyActivity.getPackageName());
    		}
			
    		//Don't resume during incoming call or in background
			if (telephony != null && telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE && firstRun)
			{
				Log.i(Log.TAG, "UnlockReceiver:onReceive() -> Force resume by unlock screen.");
				EnterGame.mMyActivity.onResume();
			}
			else Log.i(Log.TAG, "UnlockReceiver:onReceive() -> No resume when incoming call or no top.");
			
			// The null check keeps a second broadcast from unregistering the same receiver twice;
			// after this the receiver must be registered again to react to the next unlock.
			if (EnterGame.mUnlockReceiver != null)
			{
				EnterGame.mMyActivity.unregisterReceiver(EnterGame.mUnlockReceiver);
				EnterGame.mUnlockReceiver = null;
			}
		}
	}
}
