/*
 * UI-thread step for LOAD_EXIT that calls the owner's internal showExit.
 */
package net.zalvovan.m.marblepop.impl;

class ShowExitRunnable implements Runnable
{
	final GetResponseRunnable parent;
	
	ShowExitRunnable(GetResponseRunnable responseRunnable)
	{
		parent = responseRunnable;
	}
	
	public void run()
	{
		parent.owner.showExit();
	}
}
