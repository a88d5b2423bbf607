package net.zalvovan.m.billing.pluto.helper;

/**
 * Receives an SMS from a sender that SmsReceiver catches.
 */
public interface SmsReceiverListener {

	void onReceive(String originatingAddress, String message);
}
