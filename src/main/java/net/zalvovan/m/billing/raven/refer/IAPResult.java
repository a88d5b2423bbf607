package net.zalvovan.m.billing.raven.refer;

/**
 * Result of an IAP call. The codes follow the payment pages' numbering (see pluto's NMIAPResult).
 */
public class IAPResult {

	public enum IAPResponse {
		RESPONSE_OK (0, "Success"),
		INITIALIZE_FAIL (1, "Initialize fail. Check your parameter if they are null."),
		PARAMETER_INVALIDATE (2, "Invailid intent data on purchase request activity. Check your parameter."),
		MARKET_ERROR (3, "Market error."),
		NO_SUPPORTED_API (4, "This API is not supported in this market."),
		PURCHASE_CANCELD (5, "Purchase is canceled."),
		EXCEPTION_OCCURE (6, "Exception description here."),
		NO_DATA (10, "No data."),
		PAYMENT_CONTINUE (11, "There is a payment to continue."),
		;

		private int response;
		private String message;

		private IAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		/**
		 * An unknown code gives "UnKnown Error".
		 */
		public static String getMessage(int response) {
			for (IAPResponse iapResponse : IAPResponse.values()) {
				if (iapResponse.getResponse() == response)
					return iapResponse.getMessage();
			}
			return "UnKnown Error";
		}

		public final String getMessage() {
			return this.message;
		}

		public final int getResponse() {
			return this.response;
		}
	}

	int response;
	String message;

	public IAPResult(IAPResponse response) {
		this.response = response.getResponse();
		this.message = response.getMessage();
	}

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public int getResponse() {
		return this.response;
	}

	public boolean isSuccess() {
		return this.response == IAPResponse.RESPONSE_OK.getResponse();
	}
}
