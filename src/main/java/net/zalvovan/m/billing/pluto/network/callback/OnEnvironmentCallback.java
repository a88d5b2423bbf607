package net.zalvovan.m.billing.pluto.network.callback;

import net.zalvovan.m.billing.pluto.network.data.MSStateData;

public interface OnEnvironmentCallback {

	void onEnvironment(int resCode, MSStateData stateData);
}
