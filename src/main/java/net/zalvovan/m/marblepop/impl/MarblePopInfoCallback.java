/*
 * Handles the popup-info response requested by MarblePopImpl.create. On result 0 it stores the
 * exitView object and the webView.webViews array as strings in the shared fields and starts
 * preLoading. A missing key or malformed body reports result -1 to the create listener, while a
 * non-zero result returns without notifying it.
 */
package net.zalvovan.m.marblepop.impl;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MarblePopInfoCallback implements HttpConnector.HttpCallback
{
	final MarblePopImpl owner;
	
	MarblePopInfoCallback(MarblePopImpl popImpl)
	{
		owner = popImpl;
	}
	
	public void onReceive(int result, String description)
	{
		if (result == 0)
		{
			if (owner.isLogging)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("responseData :\n");
				sb.append(description);
			}

			owner.responseData = description;

			if (owner.responseData != null)
			{
				try
				{
					// Both fields are set only after all three lookups succeed, so a parse failure
					// leaves the previous values in place.
					JSONObject jObject = new JSONObject(owner.responseData);
					JSONObject webViewJson = jObject.getJSONObject("webView");

					JSONArray webViewArray = webViewJson
							.getJSONArray("webViews");

					JSONObject exitJson = jObject.getJSONObject("exitView");

					owner.exitViewData = exitJson.toString();
					owner.webViewData = webViewArray.toString();

					owner.preLoading();
				} catch (JSONException e) {
					e.printStackTrace();
					owner.isShowExitDialog = false;
					
					Result getError = new Result("NETMARBLES_SDK", -1, "fail to JSONException");
					owner.currentMarblePopCreateListener.onCreate(getError);
					
				}
			} else {
				Result getError = new Result("NETMARBLES_SDK", -1, "responseData is null");
				owner.currentMarblePopCreateListener.onCreate(getError);
			}
		}
	}
}
