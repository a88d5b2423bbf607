package net.zalvovan.m.billing.raven.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes SMS parts from registered senders to the listener. With no sender registered, nothing is
 * passed on.
 */
public class SmsReceiver extends BroadcastReceiver {

	final static String TAG = "SmsReceiver";
	final static String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private SmsReceiverListener mListener = null;
	private List<String> mSender = new ArrayList<String>();

	public SmsReceiver(SmsReceiverListener listener)
	{
		mListener = listener;
	}

	/**
	 * 감시할 sms sender 추가 기능
	 * @param sender : 문자 보낸 번호
	 */
	public void addCatchSender(String sender){
		mSender.add(sender);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//라디오로 메시지가 리시브 되었다면
		if(intent.getAction().equals(ACTION)){
			SmsMessage[] smss;
			Bundle bundle = intent.getExtras();
			if(bundle == null){
				return;
			}
			// "pdus" holds one raw PDU per message part. A long message arrives as several parts,
			// and each is matched separately.
			Object[] pdus = (Object[])bundle.get("pdus");
			if(pdus == null){
				return;
			}
			smss = new SmsMessage[pdus.length];
			//하나의 메시지가 짤려서 delivery되는 경우에 대응하는 듯
			for(int i=0;i<pdus.length;i++){
				smss[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				Log.e(TAG, "NEW SMS "+i+"th");
				Log.e(TAG, "TimestampMillis : "+smss[i].getTimestampMillis());

				//감시대상의 메시지일때만
				if(mSender.size() > 0){
					if(mSender.contains(smss[i].getOriginatingAddress())){
						mListener.onReceive(smss[i].getOriginatingAddress(), smss[i].getOriginatingAddress());
					}
				}
			}
		}
	}

}
