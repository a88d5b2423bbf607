package net.zalvovan.m.customersupport;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Outcome of showConsult and showReview.
 */
public interface CustomerSupportListener {
	void onCompleted(Result result, JSONObject response);
}
