package net.zalvovan.m.billing.raven.impl.kr.tstore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the T store payment request string: "key=value" pairs joined by '&', in the order put.
 */
public class ParamsBuilder {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ParamsBuilder put(String key, String value) {
		params.put(key, value);
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(param.getKey()).append('=').append(param.getValue());
		}
		return sb.toString();
	}
}
