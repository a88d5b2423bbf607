package com.prilevio.EnterCity;

/**
 * Receives LUIWebview events. urlMsg is the URL of the last JavaScript alert or confirm, or null.
 */
public interface LUIWebviewListener {
	
	// nMsg: 1 = alert(), 2 = 페이지 로딩 시작, 3 = 페이지 로딩 종료, 4 = confirm()
	public abstract void onWebviewEvent(int nMsg , String urlMsg);
	
}
