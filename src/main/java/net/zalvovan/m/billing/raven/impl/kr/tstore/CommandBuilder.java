package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the T store command requests (JSON).
 */
public class CommandBuilder {

	/**
	 * The item-use command: consumes the given products of the application.
	 */
	public String itemUse(String appId, String[] productIds) {
		JSONObject command = new JSONObject();
		try {
			command.put("method", "item_use");
			JSONObject param = new JSONObject();
			param.put("appid", appId);
			JSONArray products = new JSONArray();
			if (productIds != null) {
				for (String productId : productIds) {
					products.put(new JSONObject().put("product_id", productId));
				}
			}
			param.put("product_id", products);
			command.put("param", param);
		} catch (JSONException e) {
			return null;
		}
		return command.toString();
	}
}
