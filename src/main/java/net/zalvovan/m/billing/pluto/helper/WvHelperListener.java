/*
 * Defines the callback contract between the web-view payment helper and its hosts, together with
 * the result codes passed to every callback. Each callback receives one enum constant plus a
 * free-text message. The enum pairs a numeric code with a default English message and can map a
 * raw code back to that message.
 */
package net.zalvovan.m.billing.pluto.helper;

/**
 * 마블스토어의 서비스 관련 리스너
 *
 */
public interface WvHelperListener {

    /**
     * Codes go up in steps of 100, except PARAMETER_INVALIDATE (204), which sits beside
     * RESPONSE_OK.
     */
    public enum WvHelperResponse {
        NORMAL_OK(100, "Normal"),
        RESPONSE_OK(200, "Success"),
        PARAMETER_INVALIDATE(204, "Invailid data on purchase request. Check your parameter."),
        INITIALIZE_FAIL(300, "Initialize fail."),
        EXCEPTION_OCCURE(400, "Exception description here."),
        PROTOCOL_ERROR(500, "An occurred protocol error."),
        PAYMENT_FAIL(600, "Process to payment failed."),
        PAYMENT_CANCEL(700, "Process to payment canceled.");
        
        private int response;
        private String message;
        
        WvHelperResponse(int code, String msg) {
            response = code;
            message = msg;
        }
        
        public final int getResponse() {
            return response;
        }
        
        public final String getMessage() {
            return message;
        }
        
        /**
         * Scans every constant for the first one whose code matches. For example, 600 returns
         * "Process to payment failed.", while a code with no constant, such as 999, falls through
         * to "UnKnown Error".
         */
        public static String getMessage(int resposne) {
            String ret = "UnKnown Error";
            for(int i=0; i<WvHelperResponse.values().length; ++i) {
                if(WvHelperResponse.values()[i].getResponse() == resposne) {
                    ret  = WvHelperResponse.values()[i].getMessage();
                    break;
                }
            }
            return ret;
        }
    }
    
    /**
     * UI Initialize 
     */
    public void onInitialize(WvHelperResponse result, String msg);
    
    /**
     * 결제가 완료되었을 때
     */
    public void onPaymentComplete(WvHelperResponse result, String msg);
    
    /**
     * 결제가 조기 종료되었을 때
     */
    public void onPaymentFinish(WvHelperResponse result, String msg);
    
    /**
     * 결제가 에러가 발생 되었을 때
     */
    public void onPaymentError(WvHelperResponse result, String msg);
}
