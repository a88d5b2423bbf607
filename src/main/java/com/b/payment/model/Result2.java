/*
 * Holds a result code and text, set directly or parsed from a JSON message, and exposes them as a
 * Bundle.
 */
package com.b.payment.model;

import android.os.Bundle;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class Result2 {
	public String resultCode;
	public String resultInfo;
	private Bundle bundle;
	public Result2(String code,String info)
	{
	 setResult(code, info);	
	}
	/**
	 * Reuses one Bundle, so later calls overwrite keys in the instance returned before.
	 */
	public final Bundle toBundle() {
		if(bundle==null)bundle=new Bundle();
		bundle.putString("result", resultCode);
   	    bundle.putString("resultInfo", resultInfo);
   	    return bundle;
	}
	public final void parseResponse(String json)
	{
	   JSONTokener jsonTokener = new JSONTokener(json);
        try {
	       JSONObject res= (JSONObject) jsonTokener.nextValue();  
	       String message=res.getString("message");
	       // For message "(00) OK", lastMark is 3, code is "00" and info starts two characters
	       // later, "OK"; without a ')' the substring throws and both fields keep earlier values.
	       final int lastMark=message.lastIndexOf(")");
	       resultCode=message.substring(1, lastMark);
	       resultInfo=message.substring(lastMark+2);
		} catch (Exception e) {
            e.printStackTrace(); 
		}
	}
	public final void setResult(String code, String info) {
		resultCode=code;
		resultInfo=info;
	}
}
