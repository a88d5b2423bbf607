package net.zalvovan.m.billing.pluto.refer;

/**
 * API 결과.
 */
public interface NMResult {

	String getMessage();

	int getResponse();

	boolean isSuccess();
}
