package net.zalvovan.m.customersupport.impl;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Answer of a customer support request.
 */
interface NetworkListener {
	void onCompleted(Result result, JSONObject response);
}
