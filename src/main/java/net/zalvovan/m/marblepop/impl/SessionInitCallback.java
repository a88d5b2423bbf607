/*
 * Resumes MarblePopImpl creation with the saved parameter map once Session.initialize reports
 * back. Creation continues only when the reported status is 0 and the session status is 2 or
 * higher. Every other outcome sends the same configuration failure result to the listener, if one
 * was given.
 */
package net.zalvovan.m.marblepop.impl;

import android.util.Log;

import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.marblepop.MarblePopCreateListener;
import net.zalvovan.m.platform.api.Result;

class SessionInitCallback implements Session.StatusCallback
{
	private final Map params;
	private final MarblePopCreateListener marblePopCreateListener;
	final MarblePopImpl owner;
	
	SessionInitCallback(MarblePopImpl owners, Map map, MarblePopCreateListener createListener)
	{
		owner = owners;
		params = map;
		marblePopCreateListener = createListener;
	}

	@Override
	public void onChanged(int status, int error)
	{
		if (0 == status)
		{
			if (2 <= Session.getSessionStatus())
			{
				owner.create(params);
			}
			else if(null != marblePopCreateListener)
			{
				Result result = new Result("NETMARBLES_SDK", 65538, "Fail to get GMC2");
				Log.e("Zalvovan.Popup", "Create MoblePop failed. - " + result);
				marblePopCreateListener.onCreate(result);
			}
		}
		else if(null != marblePopCreateListener)
		{
			Result result = new Result("NETMARBLES_SDK", 65538, "Fail to get GMC2");
			Log.e("Zalvovan.Popup", "Create MoblePop failed. - " + result);
			marblePopCreateListener.onCreate(result);
		}
	}
}
