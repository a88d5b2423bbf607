/*
 * Parses a payment-details JSON response into payment fields and a list of Wallet objects, reusing
 * BaseRequest for the shared keys. It guarantees a preferred wallet when any wallet parsed, which
 * getDefaultWallet returns and WalletRequest later reads together with the auth token. buildParams
 * serializes the fields back into a string map.
 */
package com.b.payment.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentDetails extends BaseRequest{
	private String paymentId;
	private int amount;
	private String customerId;
	private String authToken;
	private String username;
	private String currencyCode;
	 private  ArrayList wallets;
	  
	public final ArrayList getWallets() {
		return wallets;
	}
	/**
	 * The JSON is parsed twice, once by the base constructor and once here; any error leaves the
	 * remaining fields at null or 0.
	 */
	public PaymentDetails(String json) {
		super(json);
		wallets=new ArrayList();
		try{
		 JSONObject jsonObject=new JSONObject(json);
		 if(jsonObject.has("paymentId"))paymentId=jsonObject.getString("paymentId");
		 if(jsonObject.has("amount"))amount=jsonObject.getInt("amount");
		 if(jsonObject.has("customerId"))customerId=jsonObject.getString("customerId");
		 if(jsonObject.has("authToken"))authToken=jsonObject.getString("authToken");
		 if(jsonObject.has("username"))username=jsonObject.getString("username");
		 if(jsonObject.has("currencyCode"))currencyCode=jsonObject.getString("currencyCode");
		 // Each array element becomes a Wallet; a non-object element throws and ends parsing,
		 // keeping the wallets added so far and skipping the preferred fallback below.
		 if(jsonObject.has("wallets"))
		 {
			JSONArray array = jsonObject.getJSONArray("wallets");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    wallets.add(new Wallet(array.getJSONObject(i)));
                }
            }
		 }
		 // without a preferred wallet the first one becomes the preferred
		 if(null==getDefaultWallet() && wallets.size()>0)
		 {
			 Wallet wallet=(Wallet) wallets.get(0);
			 if(wallet!=null)
			 {
				wallet.setPreferred(true);
			 }
		 }
		}catch(Exception e){}
	}
	@Override
	public final HashMap buildParams() {
		HashMap map=null;
		try{
		 map=super.buildParams();
		 if(map!=null)
		 {
			 if(!TextUtils.isEmpty(paymentId))
			   map.put("paymentId", paymentId);
			   // amount is always sent, as "0" when the response had none.
			   map.put("amount", ""+amount);
			   if(!TextUtils.isEmpty(customerId))
				  map.put("customerId", customerId);
			   if(!TextUtils.isEmpty(authToken))
				  map.put("authToken", authToken);
			   if(!TextUtils.isEmpty(username))
				  map.put("username", username);
			   if(!TextUtils.isEmpty(currencyCode))
				  map.put("currencyCode", currencyCode);
		 }
		}catch(Exception e){ e.printStackTrace();map=null;}
		return map;
	}
	public final String getAuthToken() {
		return authToken;
	}
	public final int getAmount() {
		return amount;
	}
	public final String getUsername() {
		return username;
	}
	/**
	 * Returns the first wallet flagged preferred, so with two flagged wallets the earlier one
	 * wins; null when the list is empty.
	 */
	public final Wallet getDefaultWallet() {
		if(wallets!=null)
		{
			for(final Object o:wallets)
			{
				final Wallet wallet=(Wallet)o;
				if(wallet.isPreferredFlag())return wallet;
			}
		}
		return null;
	}
	
	public final String getCurrencyCode() {
		return currencyCode;
	}

 }
