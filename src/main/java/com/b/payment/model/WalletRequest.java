/*
 * Builds the wallet request from parsed payment details, carrying the auth token and the default
 * wallet's region id into parameter and header maps.
 */
package com.b.payment.model;

import android.text.TextUtils;

import java.util.HashMap;

public final class WalletRequest extends BaseRequest{
	private String walletRegionId;
	private String authToken;
	private Wallet wallet;
	/**
	 * The copy constructor takes only the base fields; with no default wallet walletRegionId stays
	 * null and is left out of the maps.
	 */
	public WalletRequest(PaymentDetails paymentDetails) {
		super(paymentDetails);
		this.authToken=paymentDetails.getAuthToken();
		this.wallet=paymentDetails.getDefaultWallet();
		if(wallet!=null)walletRegionId=wallet.getRegionId();
	}
	private void addFields(HashMap map)
	{
	  if(map!=null)
	  {
		 if(!TextUtils.isEmpty(walletRegionId))
		  map.put("walletRegionId", walletRegionId);
		 if(!TextUtils.isEmpty(authToken))
		  map.put("authToken", authToken);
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
	/**
	 * Delegates to the default wallet chosen in the constructor.
	 */
	public final boolean hasEnoughPoints() {
		return  wallet.hasEnoughPoints();
	}
   
}
