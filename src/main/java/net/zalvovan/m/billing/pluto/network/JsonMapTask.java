package net.zalvovan.m.billing.pluto.network;

import java.util.Map;

import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;

class JsonMapTask implements Runnable {
	final NetworkThread owner;
	private final Map params;
	
	JsonMapTask(NetworkThread owner, Map params) {
		this.owner = owner;
		this.params = params;
	}
	
	public void run() {
		int code = 0;
		
		String response = null;
		
		ResponseHandler<String> handler = new BasicResponseHandler();
	    try {
	    	owner.connector.addHeader("Accept", "*/*");
	    	owner.connector.addHeader("Content-Type", "application/json");
	    	
	    	// Writes the map size and contents to standard output before each send.
	    	System.out.println("params: " + params.size());
	    	System.out.println("params: " + params.toString());
			response = owner.connector.execute(params, handler);
		} catch (Exception e) {
			e.printStackTrace();
			
			// On any Exception the response stays null and the callback gets 4113; a normal return
			// reports 0.
			code = 4113;
		}
		
		owner.callback.onReceive(code, response);
	}
}
