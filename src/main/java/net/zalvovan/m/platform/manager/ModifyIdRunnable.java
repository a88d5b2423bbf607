/*
 * Runs manager.modifyId on whatever thread it is posted to; ModifyIdPermissionCallback posts it to
 * the UI thread. It reaches the manager through the parent callback.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;

class ModifyIdRunnable implements Runnable
{
	final ModifyIdPermissionCallback parent;

	private final Activity activity;
	private final ModifyIdListener listener;

	ModifyIdRunnable(final ModifyIdPermissionCallback parent, final Activity activity, final ModifyIdListener listener)
	{
		this.parent = parent;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		try
		{
			// On a normal return, any reply to listener is left to modifyId; this class replies
			// only when the exception is caught.
			parent.manager.modifyId(activity, listener);
		}
		catch (ZalvovanException e)
		{
			// A ZalvovanException becomes result 69634 carrying its message, so the listener
			// still gets a reply.
			e.printStackTrace();
			Result accessPermission = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onModified(accessPermission);
		}
	}
}
