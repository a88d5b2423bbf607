/*
 * Watches incoming SMS broadcasts and passes the sender and body of messages from registered
 * addresses to a listener. The listener and the sender list are static, so every instance shares
 * them, including one the system creates with the no-argument constructor. The listener
 * constructor replaces the shared listener, and addCatchSender appends to the shared list.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
	
	static final String TAG = "SmsReceiver";

	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private static SmsReceiverListener mListener = null;
	/**
	 * Created by whichever constructor runs first and never cleared; duplicate senders are kept.
	 */
	private static List<String> mSender = null;
	
	public SmsReceiver() {
		if(mSender == null)
			mSender = new ArrayList<String>(10);
	}
	
	public SmsReceiver( SmsReceiverListener l ) {
		if(mSender == null)
			mSender = new ArrayList<String>(10);
		// Replaces any listener set earlier, for all instances.
		mListener = l;
	}
	
	public void addCatchSender( String sender ) {
		if(sender != null)
			mSender.add(sender);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcast actions are ignored.
		if (intent.getAction().equals(ACTION)){
	        Bundle bundle = intent.getExtras();
	        if (bundle != null){
		        // "pdus" holds one raw byte array per message part. Each part is decoded and
		        // matched on its own, so a multi-part message calls the listener once per matching
		        // part.
		        Object[] messages = (Object[]) bundle.get("pdus");
		        if( messages == null ) 
		        	return;
		        
		        SmsMessage[] smsMessage = new SmsMessage[messages.length];
		        for (int i = 0; i < messages.length; i++) {
		            smsMessage[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
					
		            String str = "NEW SMS " + i + "th";
		            str += "\nDisplayOriginatingAddress : " + smsMessage[i].getDisplayOriginatingAddress();
					str += "\nDisplayMessageBody : " + smsMessage[i].getDisplayMessageBody();
					str += "\nEmailBody : " + smsMessage[i].getEmailBody();
					str += "\nEmailFrom : " + smsMessage[i].getEmailFrom();
					str += "\nOriginatingAddress : " + smsMessage[i].getOriginatingAddress();
					str += "\nMessageBody : " + smsMessage[i].getOriginatingAddress();
					str += "\nServiceCenterAddress : " + smsMessage[i].getServiceCenterAddress();
					str += "\nTimestampMillis : " + smsMessage[i].getTimestampMillis();
					
					// The sender must be in the list exactly as getDisplayOriginatingAddress
					// reports it, since List.contains uses string equality. Nothing is forwarded
					// until a listener is set and a sender added.
					if( mSender != null && mListener != null &&
								mSender.size() > 0 && mSender.contains( smsMessage[i].getDisplayOriginatingAddress() ) )
					{
						mListener.onReceive( smsMessage[i].getDisplayOriginatingAddress(), smsMessage[i].getDisplayMessageBody() );
					}
		        }
	        }
		}
	}
}
