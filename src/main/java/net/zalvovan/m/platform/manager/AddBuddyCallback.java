/*
 * Turns the community layer's add-buddy reply into a Result for an AddBuddyFromChannelListener. A
 * code of 0 is reported as success and then logged through ZalvovanLog.addBuddy. Any other code is
 * reported with failure code 65537 and the raw code as the message text.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;

class AddBuddyCallback implements OnAddBuddyCallback {
	final Manager manager;
	AddBuddyCallback(Manager manager, AddBuddyFromChannelListener listener, Activity activity) {
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
	}
	public void onReceive(int code, long associateID) {
		if (code == 0) {
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			listener.onReceive(result);
			ZalvovanLog.addBuddy(activity, 2);
		}
		else {
			Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(code));
			listener.onReceive(result);
		}
	}
	private final AddBuddyFromChannelListener listener;
	private final Activity activity;
}
