package net.zalvovan.m.platform.api.exception;

/**
 * Catch this type alone for state errors, or catch it through ZalvovanException.
 */
public class ZalvovanIllegalStateException extends ZalvovanException {
	private static final long serialVersionUID = 1L;
	
	public ZalvovanIllegalStateException() {
		super();
	}
	
	public ZalvovanIllegalStateException(String detailMessage) {
		super(detailMessage);
	}
	
	public ZalvovanIllegalStateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ZalvovanIllegalStateException(Throwable throwable) {
		super(throwable);
	}
}
