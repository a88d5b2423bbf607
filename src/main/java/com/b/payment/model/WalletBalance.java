/*
 * Reads a wallet's region, name, currency and amount and points balances from a JSON object;
 * subclasses add their own keys from the same object.
 */
package com.b.payment.model;

import org.json.JSONObject;

public class WalletBalance{
	private String regionId;
	private String name;
	private String currencyCode;
	private int amountBalance;
	private int pointsBalance;

	/**
	 * An absent key leaves null or 0; the first value that fails to read ends the remaining reads
	 * without error.
	 */
	public WalletBalance(JSONObject param)
    {

		try{
	      if(param.has("regionId"))regionId=param.getString("regionId");
		  if(param.has("name")) name=param.getString("name");
		  if(param.has("currencyCode"))currencyCode=param.getString("currencyCode");
		  if(param.has("amountBalance"))amountBalance=param.getInt("amountBalance");
		  if(param.has("pointsBalance"))pointsBalance=param.getInt("pointsBalance");
		}catch(Exception e){}
    }
	public final String getCurrencyCode() {
		return currencyCode;
	}
	public final int getPointsBalance() {
		return pointsBalance;
	}
	public final int getAmountBalance() {
		return amountBalance;
	}
	public final String getRegionId() {
		return regionId;
	}
	public final String getName() {
		return name;
	}

}
