/*
 * Decides from the notice-count response whether the notice list is shown. A null or unparsable
 * body fails, and so does a return code other than 0 or -1. A zero count closes, and any other
 * count posts the list to the UI thread.
 */
package net.zalvovan.m.marblepop.impl;

import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeCountResponseCallback implements MarblePopImpl.HttpResponseCallback
{
	private final CallbackMarblePop callbackMarblePop;
	final MarblePopImpl owner;
	
	NoticeCountResponseCallback(MarblePopImpl popImpl, CallbackMarblePop callbackPop)
	{
		owner = popImpl;
		callbackMarblePop = callbackPop;
	}
	
	public void onResponse(String response)
	{
		if(null == response)
		{
			callbackMarblePop.onFailed(MarblePop.ViewType.TYPE_NOTICE);
		}
		else
		{
			try
			{
				JSONObject localJsonObject = new JSONObject(response);
				int totalCount = localJsonObject.optInt("totalCount");
				// A missing rtnCode defaults to -99 and so fails; a missing totalCount reads as 0
				// and closes.
				int rtnCode = localJsonObject.optInt("rtnCode", -99);
				if((0 == rtnCode) || (-1 == rtnCode))
				{
					if(0 == totalCount)
						callbackMarblePop.onClosed(MarblePop.ViewType.TYPE_NOTICE);
					else
						owner.currentActivity.runOnUiThread(new NoticeCountShowRunnable(this, callbackMarblePop));
				}
				else
				{
					callbackMarblePop.onFailed(MarblePop.ViewType.TYPE_NOTICE);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				callbackMarblePop.onFailed(MarblePop.ViewType.TYPE_NOTICE);
			}
		}
	}
}
