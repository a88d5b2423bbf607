/*
 * Serves as the checked base exception for the platform API. Its four constructors pass the
 * message and cause straight to Exception, so subclasses such as ZalvovanNullPointerException can
 * be caught through this one type.
 */
package net.zalvovan.m.platform.api.exception;

public class ZalvovanException extends Exception {
	private static final long serialVersionUID = 1L;

	public ZalvovanException() {
		super();
	}
	
	public ZalvovanException(String detailMessage) {
		super(detailMessage);
	}
	
	public ZalvovanException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ZalvovanException(Throwable throwable) {
		super(throwable);
	}
}
