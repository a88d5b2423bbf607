package net.zalvovan.m.billing.neptune.helper;

/**
 * pluto's SMS listener as neptune's payment page implements it: the message first, then the
 * sender. SmsReceiver's onReceive(sender, message) reaches onReceivedSms.
 */
public interface SmsReceiverListener extends net.zalvovan.m.billing.pluto.helper.SmsReceiverListener {

	void onReceivedSms(String message, String originatingAddress);

	@Override
	default void onReceive(String originatingAddress, String message) {
		onReceivedSms(message, originatingAddress);
	}
}
