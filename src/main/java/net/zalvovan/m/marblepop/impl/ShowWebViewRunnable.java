/*
 * UI-thread step for LOAD_WEBVIEW; showWebView() reads the request stored in the owner.
 */
package net.zalvovan.m.marblepop.impl;

class ShowWebViewRunnable implements Runnable
{
	final GetResponseRunnable parent;
	
	ShowWebViewRunnable(GetResponseRunnable responseRunnable)
	{
		parent = responseRunnable;
	}
	
	public void run()
	{
		parent.owner.showWebView();
	}
}
