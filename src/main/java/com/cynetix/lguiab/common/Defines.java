package com.cynetix.lguiab.common;

/**
 * The library's constants: its version, the texts of its dialogs, the carriers, the IAP server's
 * addresses and the Wi-Fi gateway's error codes.
 */
public final class Defines {

	/** The SDK version sent in every request. */
	public static final String a = "IAB01.00";

	public static final String FOOTER_TEXT = "LG U+ 인앱결제";
	public static final String COPYRIGHT = "Copyright (c) LG Uplus Corp. All rights reserved.";

	/** The IAP server's host; its own name, which the device's host settings resolve. */
	public static final String IAP_HOST = "http://iap.lguplus.example";

	/** The last error code the Wi-Fi gateway sent. */
	public static SERVER_ERROR serverErrorCode = SERVER_ERROR.NONE;

	public enum KOR_TELECOM_INFO {
		SK_TELECOM, KT_TELECOM, LG_TELECOM, NO_TELECOM
	}

	/** The IAP server's services, each with its address. */
	public enum IAP_URI {
		AUTH_ALL("/iab/AuthAll"),
		BUY_CHECK("/iab/BuyCheck"),
		BUY_CONFIRM("/iab/BuyConfirm"),
		BUY_VERIFY("/iab/BuyVerify"),
		FEE_CHARGING("/iab/FeeCharging"),
		PRODUCT_INFO("/iab/ProductInfo"),
		USE_ITEM("/iab/UseItem");

		private final String path;

		IAP_URI(String path) {
			this.path = path;
		}

		public final String getUrl() {
			return IAP_HOST + path;
		}
	}

	/** The Wi-Fi gateway session's errors. */
	public enum IF_WIFIGW_SOCKET_ERROR {
		AE_INIT("no error"),
		ERR_KEYINAL("key exchange failed"),
		ERR_KEUINAL_RE("key exchange failed again"),
		ERR_ENCRYPT("encryption failed"),
		ERR_SEND_WRITE_FAIL("sending failed"),
		ERR_CONNECT_ARREDY_FAIL("not connected"),
		ERR_CONNECT_EXCEPTION_FAIL("connecting failed"),
		ERR_RECV_HEADER_READ_FAIL("reading the header failed"),
		ERR_RECV_HEADER_ERROR_CODE("the gateway answered an error"),
		ERR_RECV_DATA_LENGTH_NOTINT_FAIL("bad body length"),
		ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL("reading the body length failed"),
		ERR_RECV_BODY_READ_FAIL("reading the body failed"),
		ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL("empty body");

		private final String message;

		IF_WIFIGW_SOCKET_ERROR(String message) {
			this.message = message;
		}

		public final String getMessage() {
			return message;
		}
	}

	/** The gateway's error codes. */
	public enum SERVER_ERROR {
		NONE(0), BAD_REQUEST(4000), UNAUTHORIZED(4001), NOT_FOUND(4004), SERVER_FAILURE(5000), UNKNOWN(9999);

		private final int code;

		SERVER_ERROR(int code) {
			this.code = code;
		}

		public final int getCode() {
			return code;
		}
	}

	public static SERVER_ERROR getServerError(int code) {
		for (SERVER_ERROR error : SERVER_ERROR.values()) {
			if (error.code == code) {
				return error;
			}
		}
		return SERVER_ERROR.UNKNOWN;
	}
}
