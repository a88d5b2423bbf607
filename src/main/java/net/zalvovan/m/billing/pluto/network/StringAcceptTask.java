/*
 * Sends a string body through its owner's connector with a caller-chosen Accept header and no
 * Content-Type set here, then reports the code and body to the callback.
 */
package net.zalvovan.m.billing.pluto.network;

class StringAcceptTask implements Runnable {
	final NetworkThread owner;
	private final String accept;
	private final String param;
	
	StringAcceptTask(NetworkThread owner, String accept, String param) {
		this.owner = owner;
		this.accept = accept;
		this.param = param;
	}
	
	public void run() {
		int code = 0;
		
		String response = null;
		
	    try {
	    	owner.connector.addHeader("Accept", accept);
			response = owner.connector.execute(param);
		} catch (Exception e) {
			e.printStackTrace();
			
			// Any Exception yields code 4113 and a null response.
			code = 4113;
		}
		
		owner.callback.onReceive(code, response);
	}
}
