package net.zalvovan.m.billing.raven.network.callback;

public interface OnConsumeCallback {

	void onConsume(int resCode, String response);
}
