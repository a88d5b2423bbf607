/*
 * Runs on a worker thread started by MarblePopImpl.getResponse and only posts the matching
 * UI-thread runnable: LOAD_EXIT leads to showExit(), LOAD_WEBVIEW to showWebView().
 */
package net.zalvovan.m.marblepop.impl;

class GetResponseRunnable implements Runnable
{
	private final MarblePopImpl.GetResponseType getResponseType;
	final MarblePopImpl owner;
	
	GetResponseRunnable(MarblePopImpl popImpl, MarblePopImpl.GetResponseType responseType)
	{
		owner = popImpl;
		getResponseType = responseType;
	}
	
	public void run() {
		if (getResponseType.equals(MarblePopImpl.GetResponseType.LOAD_EXIT)) {
			owner.currentActivity.runOnUiThread(new ShowExitRunnable(this));
		} else if(getResponseType.equals(MarblePopImpl.GetResponseType.LOAD_WEBVIEW)) {
			owner.currentActivity.runOnUiThread(new ShowWebViewRunnable(this));
		}
	}
}
