package net.zalvovan.m.billing.raven.impl.kr.tstore;

/**
 * A T store reply, as ConverterFactory reads it from its JSON.
 */
public class Response {
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public Object product;
		public String receipt;
	}
}
