/*
 * Adapts the HTTP callback for the notice-count request: state 0 passes the body on, and any other
 * state passes null, which the receiver treats as failure.
 */
package net.zalvovan.m.marblepop.impl;

import net.zalvovan.m.common.HttpConnector;

class NoticeCountCallback implements HttpConnector.HttpCallback
{
	private final MarblePopImpl.HttpResponseCallback callback;
	final MarblePopImpl owner;
	
	NoticeCountCallback(MarblePopImpl popImpl, MarblePopImpl.HttpResponseCallback httpResponse)
	{
		owner = popImpl;
		callback = httpResponse;
	}
	
	public void onReceive(int state, String response)
	{
		if (0 == state)
		{
			callback.onResponse(response);
		}
		else
		{
			callback.onResponse(null);
		}
	}
}
