/*
 * Listens for incoming SMS broadcasts and passes the sender and body of messages from chosen
 * senders to a single SmsReceiverListener. Senders are registered with addCatchSender, and
 * onReceive decodes each PDU in the broadcast and checks its sender against that list. Both the
 * list and the listener are static, so every instance, including one built with the no-arg
 * constructor, shares what any other instance has set.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
	final static String TAG = "SmsReceiver";
	final static String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Shared by all instances; each constructor creates the list only if it does not exist yet, so
	 * earlier registered senders survive new instances.
	 */
	private static SmsReceiverListener mListener = null;
	private static List<String> mSender = null;
	
	public SmsReceiver() {
		if (mSender == null)
			mSender = new ArrayList<String>(10);
	}
	
	public SmsReceiver(SmsReceiverListener listener) {
		if (mSender == null)
			mSender = new ArrayList<String>(10);
		
		mListener = listener;
	}
	
	/**
	 * Null senders are ignored; duplicates are kept, which does not change matching since only
	 * membership is tested.
	 */
	public void addCatchSender(String sender) {
		if (sender != null)
			mSender.add(sender);
	}

	// 문자 수신 이벤트 발생시 BroadcastReceiver 호출
	public void onReceive(Context context, Intent intent) {
		// SMS 수신 이벤트 발생했는지 조사한다.
		if (intent.getAction().equals(ACTION)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] dataPDUs = (Object[]) bundle.get("pdus");
				if (dataPDUs != null) {
					SmsMessage[] messages = new SmsMessage[dataPDUs.length];
					
					// Each PDU is handled on its own, so a message split into three parts reaches
					// the listener as three separate calls.
					for (int i=0; i < dataPDUs.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[])dataPDUs[i]);
						String logMsg = "NEW SMS " + i + "th";
						logMsg = "DisplayOriginatingAddress : " + messages[i].getDisplayOriginatingAddress();
						logMsg = "DisplayMessageBody : " + messages[i].getDisplayMessageBody();
						logMsg = "EmailBody : " + messages[i].getEmailBody();
						logMsg = "EmailFrom : " + messages[i].getEmailFrom();
						logMsg = "OriginatingAddress : " + messages[i].getOriginatingAddress();
						logMsg = "MessageBody : " + messages[i].getOriginatingAddress();
						logMsg = "ServiceCenterAddress : " + messages[i].getServiceCenterAddress();
						logMsg = "TimestampMillis : " + messages[i].getTimestampMillis();
						
						// Nothing is forwarded until a listener has been set and at least one
						// sender registered.
						if (mSender == null || mListener == null)
							continue;
						
						if (mSender.size() <= 0)
							continue;

						// Matching is exact string equality on the display originating address, so
						// a number in a different format does not match.
						if (mSender.contains(messages[i].getDisplayOriginatingAddress()))
							mListener.onReceive(messages[i].getDisplayOriginatingAddress(), messages[i].getDisplayMessageBody());
					}
				}
			}
		}
	}
}
