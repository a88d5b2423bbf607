/*
 * Guards unregistering with a permission check. On success, it posts an UnregisterRunnable to the
 * activity's UI thread, which calls manager.unregister. On failure, the permission result goes
 * straight to listener.onUnregister, and unregister is not attempted.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;

class UnregisterPermissionCallback implements IsAccessPermissionListener
{
	final  Manager manager;

	private final Activity activity;
	private final UnregisterListener listener;

	UnregisterPermissionCallback(final Manager manager, final Activity activity, final UnregisterListener listener)
	{
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onCompleted(final Result accessPermission)
	{
		if (accessPermission.isSuccess())
		{
			// Passing this lets the runnable reach the manager through parent.manager.
			activity.runOnUiThread(new UnregisterRunnable(this, activity, listener));
		}
		else
		{
			listener.onUnregister(accessPermission);
		}
	}
}
