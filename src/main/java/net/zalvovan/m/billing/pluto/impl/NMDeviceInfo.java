/*
 * Static helpers that gather device data for phone and tablet verification. They pull a
 * verification code out of an SMS text, classify the device as "tablet" or "phone", and format the
 * device's phone number with hyphens.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;

/**
 * 핸드폰, 태블릿 인증을 위한 기기 정보 수집
 * 
 */
public class NMDeviceInfo {

    private static final String TAG = "NMDeviceInfo";

    /**
     * SMS 메세지로 부터 인증번호 추출
     * 
     * @param message
     *            SMS Message
     * @return 인증번호
     */
    public static String mobileAuthNumber(String message) {
        String result = "";
        try {
            // Takes the text inside the second bracket pair. For example, "[A] code [123456]"
            // splits on "[" into "", "A] code ", "123456]", and index 2 cut at "]" gives "123456".
            // Fewer than two "[" characters, or a null message, throws; the exception is caught
            // and "" is returned.
            result = message.split("\\[")[2].split("\\]")[0];
            Utility.logIAP(TAG, "deliver authCoder : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 현재 디바이스가 태블릿인지 폰인지 확인
     * @param context
     * @return "tablet" 또는 "phone"
     */
    public static String mobileDeviceType(final Context context) {
       // Both DeviceManager checks must agree before the device counts as a tablet; otherwise it
       // is reported as a phone.
       if(DeviceManager.isTabletDevice(context) && DeviceManager.isTablet(context)) {
           return "tablet";
       } else {
           return "phone";
       }
    }

    /**
     * 핸드폰 전화번호 조회
     * 
     * @param context
     * @return 사용자 전화번호
     */
    public static String mobilePhoneNumber(final Context context) {
        String result = "";
        String phoneNumber = DeviceManager.getDeviceInfo(context).getPhoneNumber();
        Utility.logIAP(TAG, "phone number : " + phoneNumber);
        // Returns null when no number is available, but "" or a formatted string when one exists.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                if(phoneNumber.contains("+")) {
                    // An international number drops its first three characters and gains a leading
                    // "0", e.g. "+821012345678" becomes "01012345678".
                    phoneNumber = "0" + phoneNumber.substring(3, phoneNumber.length());
                }
                result += phoneNumber.substring(0, 3);
                result += "-";
                // Numbers longer than 10 digits get a four-digit middle block: "01012345678"
                // becomes "010-1234-5678", while "0212345678" becomes "021-234-5678". The last
                // block is always the final four digits.
                if (phoneNumber.length() > 10) {
                    result += phoneNumber.substring(3, 7);
                } else {
                    result += phoneNumber.substring(3, 6);
                }
                result += "-";
                result += phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
                Utility.logIAP(TAG, "deliver phoneNumber : " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = null;
        }
        return result;
    }
}
