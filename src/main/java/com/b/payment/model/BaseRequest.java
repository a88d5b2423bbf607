/*
 * Holds the fields shared by every request and response model: application code, reference id,
 * version and signature, plus one secret key held statically for all instances. Subclasses either
 * copy a base instance or parse the same JSON string, then extend buildParams and buildHeaders
 * with their own keys. validate checks the application code and the static key before a request is
 * sent.
 */
package com.b.payment.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import com.android.network.NetworkManager;
import com.sdk.payment.handler.CallbackWrapper;
import org.json.JSONObject;

public class BaseRequest{
		private String referenceId;
		private String applicationCode;
		private String version="v1";
		private String signature;
		/**
		 * Static, so the last call of the two-argument constructor sets the key that validate
		 * checks for every instance; copied and JSON-parsed instances never set it.
		 */
		private static String secretKey;
		public static final int MAX_ID_LENGTH=50;
        public static boolean isReady(Context context){
        	NetworkManager.refresh(context);
        	return NetworkManager.getInstance(context).status.isReady();
        }
		/**
		 * Each key is read only if present; a malformed string stops parsing silently, leaving
		 * unread fields null and version at its default.
		 */
		public BaseRequest(String json){
			try{
				JSONObject obj=new JSONObject(json);
				if(obj.has("applicationCode"))applicationCode=obj.getString("applicationCode");
				if(obj.has("referenceId"))referenceId=obj.getString("referenceId");
				if(obj.has("signature"))signature=obj.getString("signature");
				if(obj.has("version"))version=obj.getString("version");
			}catch(Exception e){}
		}
		public BaseRequest(String appCode,String secretKey){
			this.applicationCode=appCode;
			BaseRequest.secretKey=secretKey;
		}
		
        public BaseRequest(BaseRequest request){
        	if(request!=null)
        	{
        		applicationCode=request.applicationCode;
        		referenceId=request.referenceId;
        		version=request.version;
        		signature=request.signature;
        	}
	    }
		public static String getSecretKey() {
			return secretKey;
		}
 
		/**
		 * referenceId is left out when null or empty; applicationCode and version are always put,
		 * even when null.
		 */
		public HashMap buildParams(){
			HashMap map=new HashMap();
			map.put("applicationCode", applicationCode);
			if(!TextUtils.isEmpty(referenceId))
				map.put("referenceId", referenceId);
			map.put("version",version);
			return map;
		}

		public final void setReferenceId(String referenceId)
		{
			this.referenceId=referenceId;
		}
		
		public final String getReferenceId()
		{
			return referenceId;
		}

		public final String getSignature() {
			return signature;
		}
		
		/**
		 * Returns true or throws; both limits reuse MAX_ID_LENGTH, so a 51-character code fails.
		 */
		public final boolean validate(CallbackWrapper listener)throws Exception{
			if(listener==null)
				throw new Exception("The paymentListener is null.");
			if(TextUtils.isEmpty(applicationCode) || applicationCode.length()>MAX_ID_LENGTH)
				throw new Exception(" Invalid Application Code.");
			else if(TextUtils.isEmpty(secretKey) || secretKey.length()>MAX_ID_LENGTH)
				throw new Exception("Invalid  SecretKey.");
			return true;
		}
		public HashMap buildHeaders() {
			return buildParams();
		}
		public HashMap getParams() {
			return buildParams();
		}
		
	
 }
