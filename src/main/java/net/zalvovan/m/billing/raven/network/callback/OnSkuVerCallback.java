package net.zalvovan.m.billing.raven.network.callback;

public interface OnSkuVerCallback {

	void onVersion(int resCode, String version);
}
