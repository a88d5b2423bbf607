/*
 * Carries the outcome of a billing API call as an integer code plus a message. The nested enum
 * lists the known codes with default texts. The constructors either take an enum constant, look up
 * the text for a raw code, or accept a caller-supplied message. Success is judged only by the code
 * matching RESPONSE_OK's 0, whatever the message says.
 */
package net.zalvovan.m.billing.pluto.refer;

/**
 * API 결과를 나타낸다.
 */
public class NMIAPResult implements NMResult {
	
	/**
	 * Codes run 0 to 9 and then 16 to 18; values in between, such as 12, have no constant.
	 */
	public enum NMIAPResponse {
		RESPONSE_OK (0, "Success"),
		INITIALIZE_FAIL (1, "Initialize fail. Check your parameter if they are null."),
		PARAMETER_INVALIDATE (2, "Invailid intent data on purchase request activity. Check your parameter."),
		MARKET_ERROR (3, "Market error."),
		NO_SUPPORTED_API(4, "This API is not supported in this market."),
		PURCHASE_CANCELD(5, "Purchase is canceled."),
		EXCEPTION_OCCURE(6, "Exception description here."),
		TRANSACTION_DUPLICATE(7, "Duplicate transactions."),
		ENVIRONMENT_CHECK_FAIL(8, "Purchase environment check failed. Check your APP/APK status and account"),
		INITIALIZE_INCOMPLETE(9, "Initialize incompleted"),
		ACCOUNT_CERTIFICATION_FAIL(16, "User Account Certification failed."),
		ACCOUNT_INVALID(17, "Invalid Account. You need to login to MarbleStore."),
		UNREG_APP(18, "App is not registed."),
		;
		
		private int response;
		private String message;
		
		private NMIAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}
		
		/**
		 * Scans every constant in declaration order and returns the first match's text, so code 3
		 * yields "Market error." while 12 falls through to "UnKnown Error".
		 */
		public static String getMessage(int response) {
			NMIAPResponse[] marbleResponses = NMIAPResponse.values();
			for (int i = 0; i < marbleResponses.length; i++) {
				if(marbleResponses[i].getResponse() == response)
					return marbleResponses[i].getMessage();
			}
			return "UnKnown Error";
		}
		
		public final String getMessage(){
			return this.message;
		}
		
		public final int getResponse() {
			return this.response;
		}
	}
	
    int response;
    String message;
    
    public NMIAPResult(NMIAPResponse response) {
    	this.response = response.getResponse();
    	this.message = response.getMessage();
    }

    /**
     * A code outside the enum still builds a result, with message "UnKnown Error" and isSuccess
     * false.
     */
    public NMIAPResult(int response) {
        this.response = response;
        this.message = NMIAPResponse.getMessage(response);
    }

    /**
     * The message is taken as given, so it may differ from the enum's text for the same code.
     */
    public NMIAPResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * @return 결과 메시지
     */
    @Override
    public String getMessage() {
    	return this.message;
    }

    /**
     * @return 결과 코드 
     */
    @Override
    public int getResponse() {
        return this.response;
    }
    
    /**
     * @return 성공일 경우 true
     */
    @Override
    public boolean isSuccess() {
    	// Compares only the stored code, so a result built as (0, "anything") counts as success.
    	return this.response == NMIAPResponse.RESPONSE_OK.getResponse();
    }
}
