package net.zalvovan.m.customersupport;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import net.zalvovan.m.customersupport.impl.CustomerSupportImpl;

public class CustomerSupport {
	
	public static final String TAG = "Zalvovan_CustomerSupport";

	public static final String VERSION = "1.1.2";	
	public static final String REVISION = "r3";
	
	/**
	 * Only static members; not instantiable.
	 */
	private CustomerSupport () {
	}
	
	// 메타정보 관련 begin
	
	/**
	 * 플랫폼 버전과 리비전을 문자열로 제공한다.<br>
	 * <b>문자열 포맷:</b> 버전번호_리비전명
	 * 
	 * @return 플랫폼 버전과 리비전 정보
	 * 
	 */
	public static String getVersion () {
		// e.g. "1.1.2_r3".
		return new StringBuffer(VERSION).append("_").append(REVISION).toString();
	}
	
	// 메타정보 관련 end
	
	// 외부노출 API begin

	/**
	 * 상담 화면을 띄운다.
	 *
	 * @param activity 현재 액티비티
	 * @param option 상담에 필요한 정보
	 * @param listener 플랫폼 결과 수신을 위한 리스너
	 * @see CustomerSupportListener
	 */
	public static void showConsult (Activity activity, Map<String, Object> option, CustomerSupportListener listener) {
		CustomerSupportImpl.getInstance().showConsult(activity, option, listener);
	}

	/**
	 * 후기 작성 화면을 띄운다.
	 *
	 * @param activity 현재 액티비티
	 * @param option 작성에 필요한 정보
	 * @param listener 플랫폼 결과 수신을 위한 리스너
	 * @see CustomerSupportListener
	 */
	public static void showReview (Activity activity, Map<String, Object> option, CustomerSupportListener listener) {
		CustomerSupportImpl.getInstance().showReview(activity, option, listener);
	}

	/**
	 * Call this function in activity's onDestroy()
	 */
	public static void onDestroy() {
		CustomerSupportImpl.getInstance().onDestroy();
	}
	
	/**
	 * Passes results through unchanged. AskReviewDialog starts the market with request code
	 * 20140407 from the host activity.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		CustomerSupportImpl.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	// 서버 존
	public class Zone {
		public static final String Dev = "dev";
		public static final String Alpha = "alpha";
		public static final String Real = "real";
	}
	
	// 채널
	public class Channel {
		/**
		 * Channel codes are numeric strings, not ints.
		 */
		public static final String ZalvovanS = "0";
		public static final String Kakao = "1";
	}

	// 마켓
	public class Market {
		public static final String GooglePlay = "googlePlay";
		public static final String NStore = "nStore";
		public static final String Olleh = "olleh";
		public static final String TStore = "tStore";
	}
	
	// 상담 유형
	public class ConsultType {
		public static final String Mobile = "SDTY0003";
		public static final String EveryZalvovan_Email = "SDTY0006";
		public static final String EveryZalvovan_Chat = "SDTY0007";
	}

	// 외부노출 API end
}
