/*
 * Extends the parsed wallet balance with the amount and points paid; a missing key keeps 0, and a
 * parse error skips the rest.
 */
package com.b.payment.model;

import org.json.JSONObject;

public final class PaidWallet extends WalletBalance{
	private int paidAmount;
	private int paidPoints;
	public PaidWallet(JSONObject param)
    {
		super(param);	
		try{
	     if(param.has("paidAmount"))paidAmount=param.getInt("paidAmount");
	     if(param.has("paidPoints"))paidPoints=param.getInt("paidPoints");
		}catch(Exception e){}
   }
	
}
