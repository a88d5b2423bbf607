/*
 * Carries the outcome of an operation: a domain string naming the SDK side, an int response code
 * and a message. isSuccess is true only when the code equals OK (0), and toString prints the code
 * in hex. The fields have no setters, so they keep the values passed to the constructor.
 */
package net.zalvovan.m.platform.api;

public class Result {
	public static final String DOMAIN_NETMARBLES_SDK	= "NETMARBLES_SDK";
	public static final String DOMAIN_FACEBOOK_SDK		= "FACEBOOK_SDK";
	public static final String DOMAIN_KAKAO_SDK			= "KAKAO_SDK";
	
	public static final int OK								= 0;

	public static final int UNKNOWN							= 0x00010001;
	public static final int SERVICE							= 0x00010002;

    public static final int INVALID_STATE                  	= 0x00010005;

    public static final int NOT_AUTHENTICATED				= 0x00010004;
	/**
	 * NETWORK_ERROR_UNAVAILABLE and NETWORK_UNAVAILABLE share the value 0x00010003. A switch
	 * statement therefore cannot list both names, because that would be a duplicate case label.
	 */
	public static final int NETWORK_ERROR_UNAVAILABLE		= 0x00010003;
	public static final int NETWORK_UNAVAILABLE				= 0x00010003;

	public static final int MAINTENANCE						= 0x00012001;

	// Network
	public static final int NO_RESPONSE						= 0x00011004;
	public static final int EXCEPTION_OCCURE			    = 0x00011002;
	public static final int USER_CANCELED					= 0x00011003;
	/**
	 * TIMEOUT and NETWORK_ERROR_TIMEOUT are aliases for the same value, 0x00011001, so comparisons
	 * treat them as one code.
	 */
	public static final int TIMEOUT						= 0x00011001;
	public static final int NETWORK_ERROR_TIMEOUT				    = 0x00011001;

	public static final int INVALID_TOKEN					= 0x00013001;
	public static final int PERMISSION						= 0x00013002;

	public static final int NULL_PARAM						= 0x00015002;
	public static final int INVALID_PARAM					= 0x00015001;

	public static final int ALREADY_USED					= 0x00014002;
	public static final int NOT_SUPPORTED		            = 0x00014001;

	public static final int ACCOUNT_SIGNIN					= 0x00018001;
	public static final int DEVICE_SIGNIN					= 0x00018003;
	public static final int NO_ACCOUNTS						= 0x00018002;
	
	public static final int HACK_TOOL_DETECTED				= 0x00017001;
	public static final int MARKET_ERROR					= 0x00016001;
	public static final int PURCHASE_CANCELED				= 0x00016002;

	private String domain;
	private String message;
	private int response;

	public Result(String domain, int response, String message) {
		this.domain = domain;
		this.response = response;
		this.message = message;
	}

	public String getDomain() {
		return domain;
	}
	
	public String getMessage() {
		return message;
	}
	
	public int getResponse() {
		return response;
	}
	
	/**
	 * Only the exact value 0 counts as success; every nonzero code, including UNKNOWN, is a
	 * failure.
	 */
	public boolean isSuccess() {
		return (this.response == OK);
	}
	
	@Override
	public String toString() {
		// Integer.toHexString drops leading zeros and adds no 0x prefix, so NETWORK_ERROR_TIMEOUT
		// (0x00011001) prints as response=11001.
		return "Result{domain=" + domain + ", response=" + Integer.toHexString(response) + ", message=" + message + "}";
	}
}
