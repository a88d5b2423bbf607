/*
 * Reports null-related failures as a checked exception. It extends ZalvovanException rather than
 * java.lang.NullPointerException, so callers must declare or catch it, and a catch of
 * NullPointerException does not see it.
 */
package net.zalvovan.m.platform.api.exception;

public class ZalvovanNullPointerException extends ZalvovanException {
	private static final long serialVersionUID = 1L;

	public ZalvovanNullPointerException() {
		super();
	}
	
	public ZalvovanNullPointerException(String detailMessage) {
		super(detailMessage);
	}
	
	public ZalvovanNullPointerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ZalvovanNullPointerException(Throwable throwable) {
		super(throwable);
	}
}
