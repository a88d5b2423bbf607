/*
 * Posted to the UI thread by showNotice for locations other than 1, so that the notice dialog is
 * built there.
 */
package net.zalvovan.m.marblepop.impl;

import net.zalvovan.m.marblepop.CallbackMarblePop;

class ShowNoticeRunnable implements Runnable
{
	final MarblePopImpl owner;
	private final CallbackMarblePop callbackMarblePop;
	
	ShowNoticeRunnable(MarblePopImpl popImpl, CallbackMarblePop callbackPop)
	{
		owner = popImpl;
		callbackMarblePop = callbackPop;
	}
	
	public void run()
	{
		owner.showNotice(callbackMarblePop);
	}
}
