/*
 * Query request for a payment's status: copies a base request and adds the paymentId from the
 * caller's Bundle to the parameter and header maps, omitting it when empty.
 */
package com.b.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public final class PaymentQuery extends BaseRequest{
	private String paymentId;
	public PaymentQuery(BaseRequest base,Bundle param){
		super(base);
		paymentId=param.getString("paymentId");
	}
	private void addFields(HashMap map)
	{
	  if(map!=null)
	  {
		 if(! TextUtils.isEmpty(paymentId))
	      map.put("paymentId", paymentId);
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
	 * Copies back only referenceId and paymentId, each when non-empty.
	 */
	public final void writeToBundle(Bundle param) {
		if(param!=null)
		{
			if(!TextUtils.isEmpty(this.getReferenceId()))
			 param.putString("referenceId",this.getReferenceId());
			if(!TextUtils.isEmpty(paymentId))
			 param.putString("paymentId",paymentId);
		}
	}
	/**
	 * super.buildHeaders reaches this class's buildParams by dispatch, so addFields repeats keys
	 * already set.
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
