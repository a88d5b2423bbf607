/*
 * Sends a parameter map through its owner's connector with a caller-chosen Accept header and
 * reports the code and body to the owner's callback.
 */
package net.zalvovan.m.billing.pluto.network;

import java.util.Map;

import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;

class AcceptMapTask implements Runnable {
	final NetworkThread owner;
	private final String accept;
	private final Map params;
	
	AcceptMapTask(NetworkThread owner, String accept, Map params) {
		this.owner = owner;
		this.accept = accept;
		this.params = params;
	}
	
	public void run() {
		int code = 0;
		
		String response = null;
		
		ResponseHandler<String> handler = new BasicResponseHandler();
	    try {
	    	owner.connector.addHeader("Accept", accept);
			response = owner.connector.execute(params, handler);
		} catch (Exception e) {
			e.printStackTrace();
			
			// An Exception from setting the header or executing leaves response null and reports
			// 4113 instead of 0.
			code = 4113;
		}
		
		owner.callback.onReceive(code, response);
	}
}
