package net.zalvovan.m.billing.raven.network.callback;

public interface OnInitializeCallback {

	void onInitialize(int resCode, long transactionId, String response);
}
