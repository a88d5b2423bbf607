/*
 * Reports the outcome of sending a group talk to one user. Success gives code 0 with "Success" and
 * then logs the recipient cn; failure gives code 65538 with the error code in the message.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SendMessageListener;

import org.json.JSONArray;

class Manager$98 implements OnSendGroupTalkCallback {
	Manager$98(Manager paramManager, SendMessageListener paramSendMessageListener, String paramString) {
		this.manager = paramManager;
		this.listener = paramSendMessageListener;
		this.cn = paramString;
	}

	@Override
	public void onReceive(int error_code, long talkId, long sessionId) {
		if ( error_code == 0  ) {
			Result res = new Result("NETMARBLES_SDK", 0, "Success");
			// The listener hears the success before the log call is made.
			listener.onSend(res);

			// The single cn is wrapped in a one-element JSON array, e.g. cn "abc" is logged as
			// ["abc"].
			JSONArray userIds = new JSONArray();
			userIds.put(cn);
			ZalvovanLog.sendMessage(Manager.applicationContext,  userIds.toString(), null, "001");
		}else {
			// e.g. error_code 7 gives the message "send talk failure. : 7".
			Result res = new Result("NETMARBLES_SDK", 65538, "send talk failure. : "+Integer.toString(error_code));
			listener.onSend(res);
		}
	}
	
	final Manager manager;
	
	private final String cn;
	private final SendMessageListener listener;
}
