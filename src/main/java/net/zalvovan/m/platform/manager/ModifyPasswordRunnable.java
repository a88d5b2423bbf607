package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;

/**
 * Runs modifyPassword on the UI thread. A ZalvovanException is reported through onModified with
 * the exception message, so the caller is not left waiting and the exception does not escape
 * run().
 */
class ModifyPasswordRunnable implements Runnable {
	final ModifyPasswordPermissionListener permissionListener;
	ModifyPasswordRunnable(ModifyPasswordPermissionListener permissionListener, Activity activity, ModifyPasswordListener listener) {
		this.permissionListener = permissionListener;
		this.activity = activity;
		this.listener = listener;
	}
	public void run() {
		try {
			permissionListener.manager.modifyPassword(activity, listener);
		}
		catch (ZalvovanException e) {
			e.printStackTrace();
			Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onModified(result);
		}
	}
	private final Activity activity;
	private final ModifyPasswordListener listener;
}
