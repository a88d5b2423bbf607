/*
 * Parses a payment receipt JSON response: shared keys through BaseRequest, then payment id,
 * amount, currency, status code and date, customer, user name and a nested paid wallet.
 * buildParams and buildHeaders turn the flat fields into a string map, and writeToBundle copies a
 * subset into a caller's Bundle; the nested wallet appears in neither.
 */
package com.b.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class PaymentReceipt extends BaseRequest{
	private String paymentId;
	private int amount;
	private String currencyCode;
	private String paymentStatusCode;
	private String paymentStatusDate;
	private String customerId;
	private String username;
	private PaidWallet wallet;
	 /**
	  * A parse error, such as a non-integer amount, ends parsing at that key and leaves later
	  * fields null, including wallet, which getWallet then returns.
	  */
	 public PaymentReceipt(String param){
			super(param);
			 try{
				 JSONObject json=new JSONObject(param);
				 if(json.has("paymentId"))paymentId=json.getString("paymentId");
				 if(json.has("amount"))amount=json.getInt("amount");
				 if(json.has("currencyCode"))currencyCode=json.getString("currencyCode");
				 if(json.has("paymentStatusCode"))paymentStatusCode=json.getString("paymentStatusCode");
				 if(json.has("paymentStatusDate"))paymentStatusDate=json.getString("paymentStatusDate");
				 if(json.has("customerId"))customerId=json.getString("customerId");
				 if(json.has("username"))username=json.getString("username");
				 if(json.has("wallet"))wallet=new PaidWallet(json.getJSONObject("wallet"));
			 }catch(Exception e){ }
		 }

	 	/**
	 	 * amount is written even when 0; every other field only when non-empty.
	 	 */
	 	private void addFields(HashMap map)
		{
		  if(map!=null)
		  {
			 if(!TextUtils.isEmpty(paymentId))
			  map.put("paymentId", paymentId);
			  map.put("amount", amount+"");
			  if(!TextUtils.isEmpty(currencyCode))
			   map.put("currencyCode", currencyCode);
			  if(!TextUtils.isEmpty(paymentStatusCode))
			  map.put("paymentStatusCode", paymentStatusCode);
			  if(!TextUtils.isEmpty(paymentStatusDate))
			  map.put("paymentStatusDate", paymentStatusDate);
			  if(!TextUtils.isEmpty(customerId))
			  map.put("customerId", customerId);
			  if(!TextUtils.isEmpty(username))
			  map.put("username", username);
		  }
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
		 * Puts amount, paymentId, currencyCode and paymentStatusDate; the status code, customerId
		 * and username stay out.
		 */
		public final void writeToBundle(Bundle param) {
			if(param!=null)
			{
				param.putInt("amount",amount);
				if(!TextUtils.isEmpty(paymentId))
				 param.putString("paymentId",paymentId);
				if(!TextUtils.isEmpty(currencyCode))
				 param.putString("currencyCode",currencyCode);
				if(!TextUtils.isEmpty(paymentStatusDate))
				 param.putString("paymentStatusDate",paymentStatusDate);
			}
		}

		/**
		 * BaseRequest.buildHeaders calls buildParams, which dispatches here, so the fields are
		 * present before addFields sets them again; any exception yields null.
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

		public final int getAmount() {
			return amount;
		}
		public final String getCurrencyCode() {
			return currencyCode;
		}
		public final String getPaymentStatusCode() {
			return paymentStatusCode;
		}
		public final PaidWallet getWallet() {
			return wallet;
		}
		 
}
