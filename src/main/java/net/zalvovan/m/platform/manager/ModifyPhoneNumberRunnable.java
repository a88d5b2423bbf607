package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;

/**
 * Runs modifyPhoneNumber through the permission listener's manager. A ZalvovanException becomes a
 * failed result passed to onModified, so the caller still gets an answer.
 */
class ModifyPhoneNumberRunnable implements Runnable {
	final ModifyPhoneNumberAccessCallback permissionListener;
	ModifyPhoneNumberRunnable(ModifyPhoneNumberAccessCallback permissionListener, Activity activity, ModifyPhoneNumberListener listener) {
		this.permissionListener = permissionListener;
		this.activity = activity;
		this.listener = listener;
	}
	public void run() {
		try {
			permissionListener.manager.modifyPhoneNumber(activity, listener);
		}
		catch (ZalvovanException e) {
			e.printStackTrace();
			Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onModified(result);
		}
	}
	private final Activity activity;
	private final ModifyPhoneNumberListener listener;
}
