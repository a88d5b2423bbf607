/*
 * Parses a payment status JSON response into amount, channel id, currency, customer, payment id
 * and status code and date, on top of the base fields from the same string. The values can be
 * rendered as a string map for parameters or headers, or copied into a Bundle, with empty strings
 * left out.
 */
package com.b.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class PaymentStatus extends BaseRequest{
	private String paymentId;
	private int amount;
	private int channelId;
	private String currencyCode;
	private String customerId;
	private String paymentStatusCode;
	private String paymentStatusDate;
	/**
	 * Keys are read in a fixed order, so a bad amount stops parsing before every later field;
	 * missing keys leave null or 0.
	 */
	public PaymentStatus(String request) {
		super(request);
		try{
		 JSONObject param=new JSONObject(request);
		  if(param.has("amount"))amount=param.getInt("amount");
		  if(param.has("channelId"))channelId=param.getInt("channelId");
		  if(param.has("currencyCode"))currencyCode=param.getString("currencyCode");
		  if(param.has("customerId"))customerId=param.getString("customerId");
		  if(param.has("paymentId"))paymentId=param.getString("paymentId");
		  if(param.has("paymentStatusCode"))paymentStatusCode=param.getString("paymentStatusCode");
		  if(param.has("paymentStatusDate"))paymentStatusDate=param.getString("paymentStatusDate");
		}catch(Exception e){}
	}
	
	/**
	 * amount and channelId are always put as decimal strings, e.g. 0 becomes "0"; the rest only
	 * when non-empty.
	 */
	private void addFields(HashMap map)
	{
	  if(map!=null)
	  {
		 if(!TextUtils.isEmpty(paymentId))
		  map.put("paymentId", paymentId);
		  if(!TextUtils.isEmpty(currencyCode))
			map.put("currencyCode", currencyCode);
		  map.put("amount", ""+amount);
		  map.put("channelId", ""+channelId);
		 if(!TextUtils.isEmpty(paymentStatusCode))
		  map.put("paymentStatusCode", paymentStatusCode);
		 if(!TextUtils.isEmpty(paymentStatusDate))
		  map.put("paymentStatusDate", paymentStatusDate);
		 if(!TextUtils.isEmpty(customerId))
		  map.put("customerId", customerId);
	  }
	}
	public final String getPaymentStatusCode() {
		return paymentStatusCode;
	}
	
	public final HashMap buildParams(){
		HashMap map=null;
		try{
		 map=super.buildParams();
		 addFields(map);
		}catch(Exception e){e.printStackTrace();map=null;}
		return map;
	}
	/**
	 * paymentStatusCode is not copied; amount always is.
	 */
	public final void writeToBundle(Bundle param) {
		if(param!=null)
		{
			param.putInt("amount",amount);
			if(!TextUtils.isEmpty(currencyCode))
			 param.putString("currencyCode",currencyCode);
			if(!TextUtils.isEmpty(customerId))
				 param.putString("customerId",customerId);
			if(!TextUtils.isEmpty(paymentId))
			 param.putString("paymentId",paymentId);
			if(!TextUtils.isEmpty(paymentStatusDate))
			 param.putString("paymentStatusDate",paymentStatusDate);
		}
	}
	
	/**
	 * Same dispatch as in buildParams: the base call already adds these fields, and a failure
	 * returns null.
	 */
	@Override
	public HashMap buildHeaders() {
		HashMap map=null;
		try{
		 map=super.buildHeaders();
		 addFields(map);
		}catch(Exception e){
			e.printStackTrace();
			map=null;
		}
		return map;
	}
}
