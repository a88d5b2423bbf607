/*
 * Guards an id change with a permission check. On success, it posts a ModifyIdRunnable to the
 * activity's UI thread, which calls manager.modifyId. On failure, the permission result goes
 * straight to listener.onModified.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;

class ModifyIdPermissionCallback implements IsAccessPermissionListener
{
	final Manager manager;

	private final Activity activity;
	private final ModifyIdListener listener;

	ModifyIdPermissionCallback(final Manager manager, final Activity activity, final ModifyIdListener listener)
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
			activity.runOnUiThread(new ModifyIdRunnable(this, activity, listener));
		}
		else
		{
			listener.onModified(accessPermission);
		}
	}
}
