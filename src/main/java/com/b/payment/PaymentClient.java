package com.b.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.network.NetworkManager;
import com.sdk.payment.handler.CallbackWrapper;
import com.sdk.payment.handler.QueryPayment;
import com.sdk.payment.handler.WalletPayment;
import com.b.payment.model.BaseRequest;
import com.util.support.DeviceInfo2;

public final class PaymentClient{
	private BaseRequest request;
	private CallbackWrapper listener=new CallbackWrapper();
	/**
	 * create a new PaymentClient
	 * @param secretKey the secret key of your application
	 * @param applicationCode the applicationCode for your application
	 */
	public PaymentClient(android.content.Context context,String secretKey,String applicationCode)
	{
		NetworkManager.getInstance(context);
		DeviceInfo2.initDeviceInfo(context);
		request=new BaseRequest(applicationCode,secretKey);
	}

	/**
	 * Validate the parameters,contains listener,applicationCode,secretKey,referenceId
	 * @param context calling context
	 * @param listener a listener handles callback
	 * @param referenceId the reference id, at most 50 characters
	 * @return true when all parameters are valid
	 * @throws Exception when a parameter is invalid
	 */
	private boolean validate(Context context,PaymentCallback listener,String referenceId)throws Exception
	{
		if (listener==null)throw new Exception("The paymentListener is null.");
		this.listener.init(context,listener);
		
		if(context==null)throw new Exception("The context is null.");
		if(TextUtils.isEmpty(referenceId))
			throw new Exception("Invalid  Reference Id.");
		else if(referenceId.length()>BaseRequest.MAX_ID_LENGTH)
			throw new Exception("Invalid  Reference Id.");
			
		return request.validate(this.listener);
	}
	
	/**
	 * a wallet payment flow will be started
	 * @param context calling context 
	 * @param param the payment parameters (referenceId, customerId, currencyCode, amount)
	 * @param listener the listener for callback
	 * @throws Exception
	 */
	public final void pay(Context context,Bundle param,PaymentCallback listener)throws Exception
	{
		final String referenceId=param.getString("referenceId");
		if(validate(context,listener,referenceId))
		{
			final String customerId=param.getString("customerId");
			if(!TextUtils.isEmpty(customerId))
				if(customerId.length()>BaseRequest.MAX_ID_LENGTH)
					throw new Exception("The customerId's length is exceeds the maximum length("+BaseRequest.MAX_ID_LENGTH+")!");
			
			final String curCode=param.getString("currencyCode");
			if(TextUtils.isEmpty(curCode))
				throw new Exception("Invalid CurrencyCode");
			else if(curCode.length()!=3)
				throw new Exception("Invalid CurrencyCode");
			final int amount=param.getInt("amount");
			if( amount<=0)throw new Exception("Invalid amount.");			
			request.setReferenceId(referenceId);
			new WalletPayment(context,request, param, this.listener);
		}
	}
	
	/**
	 * check the payment status
	 * @param context calling context
	 * @param param the query parameters
	 * @param listener listener
	 * @throws Exception when the listener, context, applicationCode or secretKey is invalid
	 */	
	public final void checkStatus(Context context,Bundle param,final PaymentCallback listener)throws Exception
	{
		final String referenceId=param.getString("referenceId");
		if(validate(context,listener,"tttt"))
		{
			request.setReferenceId(referenceId);
			new QueryPayment(context, request, param, this.listener);	
		}
	}		
}
