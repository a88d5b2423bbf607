/*
 * Callbacks WvHelper uses to report page events, plus the result codes they carry. onInitialize
 * and onPaymentComplete carry RESPONSE_OK and onPaymentFinish carries NORMAL_OK. onPaymentError
 * carries one of the failure codes, with the related URL or null as the message.
 */
package net.zalvovan.m.billing.neptune.helper;

public interface WvHelperListener {


	public void onInitialize(WvHelperResponse response, String message);
	
	public void onPaymentComplete(WvHelperResponse response, String message);
	
	public void onPaymentError(WvHelperResponse response, String message);
	
	public void onPaymentFinish(WvHelperResponse response, String message);
	
	public enum WvHelperResponse{
		NORMAL_OK							(100,		"Normal"),
		RESPONSE_OK							(200,		"Success"),
		PARAMETER_INVALIDATE				(204,		"Invailid data on purchase request. Check your parameter."),
		
		INITIALIZE_FAIL						(300,		"Initialize fail."),	
		EXCEPTION_OCCURE					(400,		"Exception description here."),
		PROTOCOL_ERROR						(500,		"An occurred protocol error."),			
		PAYMENT_FAIL						(600,		"Process to payment failed."),		
		PAYMENT_CANCEL						(700,		"Process to payment canceled.");
		
		private int response = 0;
		private String message = null;
		
		WvHelperResponse(int response, String message){
			this.response = response;
			this.message = message;
		}
		
		
		/**
		 * Searches all constants in order by numeric code, so 600 returns PAYMENT_FAIL's message
		 * and an unmatched code such as 0 returns "UnKnown Error".
		 */
		public static String getMessage(int response){
			
			for(int i=0 ; i< WvHelperResponse.values().length ; i++){
				if(WvHelperResponse.values()[i].getResponse() == response)
					return WvHelperResponse.values()[i].getMessage();
			}
			
			return "UnKnown Error";
		}
		
		
		public final String getMessage(){
			
			return message;
		}
		
		
		public final int getResponse(){
			
			return response;
		}
	}
}// end of interface
