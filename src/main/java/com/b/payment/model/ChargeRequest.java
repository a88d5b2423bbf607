/*
 * Builds the charge request for a wallet payment from a base request, the caller's Bundle and
 * client info, and turns it into a string map for parameters or headers. Optional string fields
 * are added only when non-empty, while amount is always sent.
 */
package com.b.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import com.util.support.SignUtil;

public final class ChargeRequest extends BaseRequest{
	private String username;
	private String hashedPassword;
	private int amount;
	private String description;
	private String customerId;
	private String currencyCode;
	/**
	 * client info sent with the request
	 */
	private JSONObject clientInfo;
	/**
	 * Bundle.getInt yields 0 for a missing amount, which would then be sent as "0".
	 */
	public ChargeRequest(BaseRequest baseRequest,Bundle param,JSONObject clientInfo){
		super(baseRequest);
		this.clientInfo=clientInfo;
		amount=param.getInt("amount");
		description=param.getString("description");
		customerId=param.getString("customerId");
		currencyCode=param.getString("currencyCode");
	}

	private void addFields(HashMap map)
	{ 
		if(map!=null)
		{
			if(!TextUtils.isEmpty(description))
				map.put("description", description);
			if(!TextUtils.isEmpty(customerId))
				map.put("customerId", customerId);
			if(!TextUtils.isEmpty(username))
		      map.put("username", username);
			if(!TextUtils.isEmpty(hashedPassword))
		      map.put("hashedPassword",hashedPassword);
			if(!TextUtils.isEmpty(currencyCode))
		      map.put("currencyCode",currencyCode);
			map.put("amount", ""+amount);
			if(clientInfo!=null)
				map.put("clientInfo", clientInfo.toString());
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
	 * Stores the user name and the SignUtil.md5 result of the password, not the password itself.
	 */
	public final void setCredentials(String user,String pwd)
	{
		this.username=user;
		hashedPassword=SignUtil.md5(pwd);
	}
	/**
	 * super.buildHeaders calls buildParams, which dispatches back to this class, so the fields are
	 * already present and addFields only rewrites the same keys; a failure returns null.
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
	public final String getDescription() {
		return TextUtils.isEmpty(description)?"":description;
	}
	public final void writeToBundle(Bundle param) {
		if(param!=null)
		{
			if(!TextUtils.isEmpty(this.getReferenceId()))
			 param.putString("referenceId",this.getReferenceId());
			if(!TextUtils.isEmpty(customerId))
				 param.putString("customerId",customerId);
		}
	}
}
