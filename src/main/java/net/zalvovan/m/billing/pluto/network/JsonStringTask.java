/*
 * Posts a prepared JSON string through its owner's connector with JSON headers and reports the
 * code and body to the owner's callback.
 */
package net.zalvovan.m.billing.pluto.network;

class JsonStringTask implements Runnable {
	final NetworkThread owner;
	private final String json;
	
	JsonStringTask(NetworkThread owner, String json) {
		this.owner = owner;
		this.json = json;
	}
	
	public void run() {
		int code = 0;
		
		String response = null;
		
	    try {
	    	owner.connector.addHeader("Accept", "*/*");
	    	owner.connector.addHeader("Content-Type", "application/json");
	    	
			// The connector returns null when its method is not POST, and the code then stays 0.
			response = owner.connector.execute(json);
		} catch (Exception e) {
			e.printStackTrace();
			
			code = 4113;
		}
		
		owner.callback.onReceive(code, response);
	}
}
