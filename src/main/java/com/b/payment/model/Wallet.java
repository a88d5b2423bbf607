/*
 * A wallet balance plus the points and amount payable from it and a preferred flag that
 * PaymentDetails may set.
 */
package com.b.payment.model;

import org.json.JSONObject;

public final class Wallet extends WalletBalance{
	private int payablePoints;
	public final int getPayablePoints() {
		return payablePoints;
	}

	private boolean isPreferred=false;
	private int payableAmount;
	public final void setPreferred(boolean val) {
		isPreferred=val;
	}
	   public Wallet(JSONObject param)
	    {
			super(param);	
			try{
		     if(param.has("payablePoints"))payablePoints=param.getInt("payablePoints");
		   if(param.has("payableAmount"))payableAmount=param.getInt("payableAmount");
		   if(param.has("isPreferred"))isPreferred=param.getBoolean("isPreferred");
			}catch(Exception e){}
	    }
	public final boolean isPreferredFlag() {
		return isPreferred;
	}
	/**
	 * True when the balance covers the payable points, e.g. 120 against 100; a wallet lacking both
	 * keys compares 0 with 0 and passes.
	 */
	public final boolean hasEnoughPoints() {
		return this.getPointsBalance()>=payablePoints;
	}
}
