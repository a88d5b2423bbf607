/*
 * Pairs an integer status code with a status message, both set and read through plain accessors
 * with no checks.
 */
package com.cynetix.lguiab.data;

public final class StatusInfo {
	
	private int		statusCode;
	private String	statusMessage;
	
	public final int getStatusCode() {
		return statusCode;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public final String getStatusMessage() {
		return statusMessage;
	}

}
