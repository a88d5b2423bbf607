/*
 * Pairs a numeric response code with a message. The NMIAPResponse enum defines codes 0 to 7 and
 * their default text, and isSuccess is true only for code 0.
 */
package net.zalvovan.m.billing.neptune.refer;

public class NMIAPResult implements NMResult {
    int response;
    String message;

    /**
     * Takes the message from the enum; a code outside 0 to 7, such as 9, gets "UnKnown Error".
     */
    public NMIAPResult (int response) {
        this.response = response;
        this.message = NMIAPResponse.getMessage(response);
    }

    /**
     * Keeps the caller's message as given, even when the code has an enum message.
     */
    public NMIAPResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public NMIAPResult(NMIAPResponse iapResponse) {
        this.response = iapResponse.getResponse();
        this.message = iapResponse.getMessage();
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getResponse() {
        return response;
    }

    @Override
    public boolean isSuccess() {
        return (response == NMIAPResponse.RESPONSE_OK.getResponse());
    }

    public enum NMIAPResponse {
        RESPONSE_OK(0, "Success"),
        INITIALIZE_FAIL(1, "Initialize fail. Check your parameter if they are null."),
        PARAMETER_INVALIDATE(2, "Invailid intent data on purchase request activity. Check your parameter."),
        MARKET_ERROR(3, "Market error."),
        NO_SUPPORTED_API(4, "This API is not supported in this market."),
        PURCHASE_CANCELD(5, "Purchase is canceled."), // 취소
        EXCEPTION_OCCURE(6, "Exception description here."),
        TRANSACTION_DUPLICATE(7, "Duplicate transactions."); // 중복 된 주문

        private int response;
        private String message;

        NMIAPResponse(int response, String message) {
            this.response = response;
            this.message = message;
        }

        /**
         * Checks the constants in declaration order and returns the message of the first one with
         * a matching code. The codes are distinct, so at most one matches, and an unmatched code
         * returns the default text.
         */
        public static String getMessage(int responseCode) {
            String msg = "UnKnown Error";
            NMIAPResponse[] iapResponsese = NMIAPResponse.values();
            for (int i=0; i<iapResponsese.length; i++) {
                if (iapResponsese[i].getResponse() == responseCode) {
                    msg = iapResponsese[i].getMessage();
                    break;
                }
            }
            return msg;
        }

        public final String getMessage() {
            return message;
        }

        public final int getResponse() {
            return response;
        }
    }
};
