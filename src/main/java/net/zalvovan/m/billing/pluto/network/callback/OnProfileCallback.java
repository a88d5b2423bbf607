package net.zalvovan.m.billing.pluto.network.callback;

public interface OnProfileCallback {

	void onProfile(int resCode, String encryptedCn, String encryptedEmailId, boolean emailIdSettingFlag);
}
