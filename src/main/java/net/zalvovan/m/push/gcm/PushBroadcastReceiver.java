/*
 * Chooses which service the GCM broadcast receiver base hands incoming messages to. PushImpl first
 * checks the sender id and push configuration; then a non-empty class name from the manifest
 * meta-data key is used, otherwise GCMIntentService.
 */
package net.zalvovan.m.push.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

import net.zalvovan.m.push.gcm.impl.PushImpl;
import net.zalvovan.m.push.gcm.impl.Utils;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {
	private static final String KEY_CUSTOM_PUSH_SERVICE = "net.zalvovan.m.custom.push";

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		PushImpl impl = PushImpl.getInstance();

		// 필수 정보가 설정되어 있는지 확인한다.
		impl.checkSenderId(context);
		impl.checkPushConfiguration(context);

		String customClassName = Utils.getMetaDataString(context, KEY_CUSTOM_PUSH_SERVICE);
		if (null == customClassName || 1 > customClassName.length()) {
			return GCMIntentService.class.getName();
		} else {
			return customClassName;
		}
	}
}
