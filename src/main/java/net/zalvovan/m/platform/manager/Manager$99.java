/*
 * Sends the stored message into a newly created group. Once the group is added,
 * Manager.sendGroupTalk is called with the game code and the new groupId, and
 * sendGroupTalkCallback receives the send outcome. A failed group creation and a false return from
 * sendGroupTalk both reach the listener with code 65537.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SendMessageListener;

class Manager$99 implements OnAddGroupCallback {
	Manager$99(Manager paramManager, String paramString, OnSendGroupTalkCallback paramOnSendGroupTalkCallback, SendMessageListener paramSendMessageListener) {
		this.manager = paramManager;
		this.message = paramString;
		this.sendGroupTalkCallback = paramOnSendGroupTalkCallback;
		this.listener = paramSendMessageListener;
	}

	@Override
	public void onReceive(int error_code, long groupId, String name) {
		if ( error_code == 0 ) {
			boolean result = Manager.sendGroupTalk(Manager.getGameCode(), groupId, message, 3, 0L, sendGroupTalkCallback);
			// Only a false return is handled here; otherwise the outcome goes to
			// sendGroupTalkCallback.
			if ( !result ) {
				Result res = new Result("NETMARBLES_SDK", 65537, "Send talk fail");
				listener.onSend(res);
			}
		}else {		
			// e.g. error_code 3 gives the message "Add group fail : 3".
			Result res = new Result("NETMARBLES_SDK", 65537, "Add group fail : "+Integer.toString(error_code));
			listener.onSend(res);
		}
	}
	
	final Manager manager;
	
	private final String message;
	private final SendMessageListener listener;
	private final OnSendGroupTalkCallback sendGroupTalkCallback;
}
