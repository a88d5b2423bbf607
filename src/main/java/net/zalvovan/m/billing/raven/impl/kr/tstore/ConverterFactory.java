package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads T store replies.
 */
public class ConverterFactory {
	private static final Converter converter = new Converter();

	public static Converter getConverter() {
		return converter;
	}

	public static class Converter {
		/**
		 * Returns null when the text is not a reply with a result.
		 */
		public Response fromJson(String json) {
			try {
				JSONObject result = new JSONObject(json).getJSONObject("result");
				Response response = new Response();
				response.result = new Response.Result();
				response.result.code = result.optString("code");
				response.result.message = result.optString("message");
				response.result.txid = result.optString("txid");
				response.result.product = result.opt("product");
				response.result.receipt = result.optString("receipt");
				return response;
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
