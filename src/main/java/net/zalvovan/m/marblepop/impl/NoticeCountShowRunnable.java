/*
 * Runs on the UI thread after a non-zero notice count and opens the notice list through the
 * MarblePopImpl held by the owning callback.
 */
package net.zalvovan.m.marblepop.impl;

import net.zalvovan.m.marblepop.CallbackMarblePop;

class NoticeCountShowRunnable implements Runnable
{
	private final CallbackMarblePop callbackMarblePop;
	final NoticeCountResponseCallback parent;
	
	NoticeCountShowRunnable(NoticeCountResponseCallback notiFying, CallbackMarblePop callbackPop)
	{
		parent = notiFying;
		callbackMarblePop = callbackPop;
	}
	
	public void run()
	{
		parent.owner.showNotice(callbackMarblePop);
	}
}
