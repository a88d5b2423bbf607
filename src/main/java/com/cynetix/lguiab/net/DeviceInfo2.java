/*
 * Collects device, SIM, screen and network facts into static fields and returns them to callers as
 * strings and flags. Telephony lookups feed the 070 flag, and getTelecomCode reads that flag, so
 * check070Phone should run before it if a 070 number is to count as "L". Readiness of the SIM
 * needs two separate calls, setPhoneUsimState(0) and markSimReady(), before isSimReady returns
 * true. Three methods read handset system properties through reflection and return false whenever
 * that lookup throws. Screen and density flags are public statics that the check methods only ever
 * set to true.
 */
package com.cynetix.lguiab.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cynetix.lguiab.common.Defines;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

public final class DeviceInfo2 {
	/**
	 * Starts at 10, so isSimReady stays false until a caller stores 0 here.
	 */
	private static int phoneUsimState = 10;
	private static boolean mSimReady = false;
	private static String phoneNumber = null;
	private static boolean mIs070Phone = false;

	/**
	 * Starts true; checkAnyDensity can only turn it false, and nothing here turns it back.
	 */
	public static boolean anyDensity = true; 
    /**
     * These screen flags are only set to true by checkScreenSize and are never cleared, so a flag
     * set on one call stays set on later calls.
     */
    public static boolean smallScreen = false;
    public static boolean mediumScreen = false;
    public static boolean highDensity = false;
    public static boolean extraHighDensity = false;
    public static boolean specialScreen = false;
    
    public static String getPhoneNumber(){
    	return phoneNumber;
    }

    /**
     * <pre>
     * <b>USIM 상태값을 저장하는 setter</b>
     * 
     * @param val
     *            - USIM 상태값
     * </pre>
     */
    public static void setPhoneUsimState(int val)
    {
    	phoneUsimState = val;
    }
    
    /**
     * <pre>
     * <b>저장된 USIM 상태값을 가져오는 getter</b>
     * </pre>
     */
    public static int getPhoneUsimState()
    {
    	return phoneUsimState;
    }
    
    /**
     * Also caches the result in phoneNumber for getPhoneNumber; a null number, or a missing
     * TelephonyManager, leaves null. Only the first "+82" is replaced, so "+82" followed by digits
     * becomes "0" followed by the same digits.
     */
    public static String loadPhoneNumber(Context context) 
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null)
		{
			phoneNumber = telephonyManager.getLine1Number();
			if(phoneNumber != null)
			{
				// 국가번호(+82)를 0으로 바꾼다
				phoneNumber = phoneNumber.replaceFirst("\\+[8][2]", "0");
			}
		}
		
		return phoneNumber;
	}
    
    /**
	 * <pre>
	 * compatibility mode / unlock mode(anydensity) 지원 여부 판별 메소드
	 * </pre>
	 */
    public static boolean checkAnyDensity(Context context) {
    	try {
    		PackageManager pm = context.getPackageManager();    		
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			// A zero FLAG_SUPPORTS_SCREEN_DENSITIES bit marks the app as not supporting any
			// density; a missing package is logged and leaves the previous value.
			if((ai.flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0x00)
				anyDensity = false;
		} 
    	catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("LGU_IAB", "getAnyDensityState : NameNotFoundException");
		}
    	
    	return anyDensity;
    }
    
    /**
     * <pre>
     * 유심이 환경적으로 준비되었음을 수동으로 표시하는 메소드
     * </pre>
     */
    public static void markSimReady(){
    	mSimReady = true;
    }

    /**
     * <pre>
     * 스마트폰 스크린 세팅한 값을 세팅해주는 메소드
     * </pre>
     * 
     * @param context
     *            - {@link Context}
     * @return void
     */
    public static void checkScreenSize(Context context) {
        // The context must be an Activity, because the cast is needed to reach its WindowManager.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        int WidthPix = metrics.widthPixels;
        int HeightPix = metrics.heightPixels;
        int DensityDpi = metrics.densityDpi;

        // Both orientations are checked. For example, 320x480 is small, 1080x1920 at 480 dpi sets
        // highDensity, and 800x1280 at 240 dpi sets mediumScreen; sizes between the two bands set
        // neither flag.
        if ((WidthPix <= 320 && HeightPix <= 480)
                || (WidthPix <= 480 && HeightPix <= 320)) {
            smallScreen = true;
        } else if ((WidthPix >= 720 && HeightPix >= 1024)
                || ((WidthPix >= 1024 && HeightPix >= 720))) {
            if (DensityDpi >= 480) {
                highDensity = true;
            } else {
                mediumScreen = true;
            }
        }

        // Checked independently of the size bands above, so specialScreen can be set together with
        // another flag.
        if ((WidthPix == 439 && HeightPix == 585)
                || (WidthPix == 585 && HeightPix == 439)) {
            specialScreen = true;
        }
    }

    /**
     * <pre>
     * 대상 전화기가 070 전화번호인지 여부를 판별하여 저장
     * 
     * @param context
     *            - {@link Context}
     * </pre>
     */
    public static void check070Phone(Context context) {
        // Any exception, such as a null number or one shorter than three characters, is swallowed
        // and leaves mIs070Phone unchanged. The flag is never reset to false here.
        try {
            String phoneNumber = loadPhoneNumber(context);
            if (phoneNumber.substring(0, 3).equals("070")) {
                mIs070Phone = true;
            }
        } catch (Exception e) {
        }

        String State = "mIs070Phone state is " + mIs070Phone;
    }

    /**
     * <pre>
     * 070 사용자 여부판별 메소드
     * check070Phone()로 계산된 값을 반환
     * </pre>
     * 
     * @return 070전화번호(true), Non 070번호(false)(boolean)
     */
    public static boolean is070Phone() {
        return mIs070Phone;
    }

    /**
     * <pre>
     * 대상 전화기에 유심상태별 Telecom 코드를 전달하는 메소드
     * </pre>
     * 
     * @param context
     *            - {@link Context}
     * @return String code(한국 통신사에 대한 코드값 세팅)
     *         N-시스템 네트워크 미사용 |S-SK텔레콤 |K-KT텔레콤 |L-LG텔레콤 
     */
    public static String getTelecomCode(Context context) {
        String KorTelecomCode = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Defines.KOR_TELECOM_INFO states = null;

        // Each missing step, meaning no TelephonyManager, a null operator or no matching digits,
        // falls through to NO_TELECOM and so to "N".
        if (telephonyManager != null) {
            String op = telephonyManager.getSimOperator();

            if (op != null) {
                // Order decides ties: "05" is tested first, so an operator string such as "12305"
                // gives S even if it also holds another listed pair. The 070 flag only counts when
                // the operator is non-null and none of the earlier pairs matched.
                if (op.indexOf("05") != -1) {
                    states = Defines.KOR_TELECOM_INFO.SK_TELECOM;

                } else if ((op.indexOf("02") != -1)
                        || (op.indexOf("04") != -1)
                        || (op.indexOf("08") != -1)) {
                    states = Defines.KOR_TELECOM_INFO.KT_TELECOM;

                } else if ((op.indexOf("06") != -1) || mIs070Phone) {
                    states = Defines.KOR_TELECOM_INFO.LG_TELECOM;
                } else {
                    states = Defines.KOR_TELECOM_INFO.NO_TELECOM;
                }

            } else {
                states = Defines.KOR_TELECOM_INFO.NO_TELECOM;
            }
        } else {
            states = Defines.KOR_TELECOM_INFO.NO_TELECOM;
        }

        // Maps the enum to a one-letter code; any value other than the three named cases becomes
        // "N".
        switch (states) {
        case SK_TELECOM:
            KorTelecomCode = "S";
            break;
        case LG_TELECOM:
            KorTelecomCode = "L";
            break;
        case KT_TELECOM:
            KorTelecomCode = "K";
            break;
        default:
            KorTelecomCode = "N";
            break;
        }
        return KorTelecomCode;
    }
    
    /**
     * <pre>
     * 해당 단말이 anyDensity속성이 있는지 여부를 리턴해주는 메소드
     * </pre>
     */
    public static boolean isAnyDensity()
    {
    	return anyDensity;
    }

    /**
     * <pre>
     * 저장된 USIM 상태값이 0이고 markSimReady()가 호출된 상태인지 판별하는 메소드
     * </pre>
     * 
     * @return 조건 만족(true), 불만족(false)(boolean)
     */
    public static boolean isSimReady() {
        boolean IsReady = false;
        
		// Both conditions are required: the stored state must be exactly 0, and markSimReady()
		// must already have been called.
		if( (phoneUsimState == 0) && mSimReady ){
			IsReady = true;
		    
			String L = "getmPhoneUSIMState: " + phoneUsimState;
		}
		
        return IsReady;
    }

    /**
     * <pre>
     * 대상 전화기의 Wi-Fi 사용 가능 여부 판별 메소드
     * 접속한 Wi-Fi 사용 가능 상태인지 여부를 판별
     * </pre>
     * 
     * @param Context
     *            - 현재 context
     * @return Wi-Fi 사용가능 상태(true), 불가능 상태(false)(boolean)
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null NetworkInfo gives a null state, which is not CONNECTED, so the method returns
        // false.
        NetworkInfo.DetailedState states = networkInfo == null ? null : networkInfo.getDetailedState();

        if (states == NetworkInfo.DetailedState.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <pre>
     * 대상 전화기의 접속된 네트워크 상태별 유무를 판별하는 메소드
     * - WIFI(D-DATA), LTE(L-LTE)
     * </pre>
     * 
     * @param Context
     *            - 현재 context
     * @return 이동통신 : L(LTE 접속), G(3G 접속) Null(접속 되지 않음), Wi-Fi : D(Wi-Fi 접속 된 상태)
     */
    public static String getNetworkType2(Context context) {
        String networkType = null;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi wins over mobile, so a device with both connected reports "D". If neither is
        // connected, the result stays null.
        if (wifi != null && wifi.isConnected())
            networkType = "D";
        else if (mobile != null && mobile.isConnected()) {
            /**
             * TelephonyManager 의 NETWORK_TYPE_LTE
             * 을 리플렉션을 통하여 호출함.
             */

            networkType = "G";

            // The mobile result starts as "G" and only becomes "L" when the LTE constant can be
            // read and matches the current network type. A missing field keeps "G", and any other
            // exception turns the result into null.
            Class<?> networkTypeClass;
            try {
                networkTypeClass = Class
                        .forName("android.telephony.TelephonyManager");
                Field networkTypeLTE = networkTypeClass
                        .getField("NETWORK_TYPE_LTE");

                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int dataNetworkType = telephonyManager.getNetworkType();

                // The field is static, so Field.get ignores the object passed to it and returns
                // the constant's boxed value.
                if (dataNetworkType == (Integer) networkTypeLTE.get("NETWORK_TYPE_LTE")) {
                    networkType = "L"; // LTE
                }

            } catch (NoSuchFieldException e) {
                networkType = "G"; // 3G
            } catch (Exception e) {
                networkType = null;
                e.printStackTrace();
            }
        }
        String state = "networkType check: " + networkType;
        return networkType;
    }

    /**
     * <pre>
     * LG U+ Service state logIN check 함수
     * true / false return
     * </pre>
     * 
     * @return boolean
     */
    public static boolean isLguServiceState2() {
        // Returns true only when both the "REG" and "AUTH" properties equal "1"; any other value,
        // or any failure to load the class or call the method, gives false.
        String ARM_REG = "";
        String AUTH_REG = "";

        try {
            Class<?> propertyClass = Class.forName("android.lgt.handset.HandsetProperty");

            Method getData1 = propertyClass.getMethod("LGUP_getSystemProperty",
                    Class.forName("java.lang.String"));
            ARM_REG = (String) getData1.invoke(null, "REG");

            AUTH_REG = (String) getData1.invoke(null, "AUTH");

            String state = "REG: " + ARM_REG + " AUTH: " + AUTH_REG;

            if ("1".equals(ARM_REG) && "1".equals(AUTH_REG)) {
                return true;
            }
        } catch (Exception e) {
            Log.e("LGU_IAB", "isLguServiceState() Exception :" + e.toString());
        }
        return false;
    }

    public static boolean isRoaming2() {
        String ROAMING = "";

        try {
            Class<?> propertyClass = Class.forName("android.lgt.handset.HandsetProperty");

            Method getData1 = propertyClass.getMethod("LGUP_getSystemProperty",
                    Class.forName("java.lang.String"));
            // The values "0" and "1" mean false, and every other value, including null, means
            // true. A reflection failure also gives false.
            ROAMING = (String) getData1.invoke(null, "ROAMING_AREA");

            if ("0".equals(ROAMING) || "1".equals(ROAMING)) {
                return false;
            }
            return true;

        } catch (Exception e) {
            Log.e("LGU_IAB", "isRoaming() Exception :" + e.toString());
        }
        return false;
    }

    /**
     * <pre>
     * Wi-Fi Mac Address 구하는 함수
     * 4자리 xxxx.xxxx.xxxx 와 같이 .으로 구분된 형식
     * </pre>
     * 
     * @param context
     *            - {@link Context}
     * @return macAddress - Wi-Fi Mac Address xxxx.xxxx.xxxx (String)지정된 형태로 리턴
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        macAddress = info == null ? null : info.getMacAddress();
        if (macAddress == null) {
            return null;
        }

        // Colons are removed and the result is lowercased, then cut into three groups of four. For
        // example, "AA:BB:CC:DD:EE:FF" becomes "aabb.ccdd.eeff". The address must have at least
        // twelve hex digits after the colons are removed.
        macAddress = macAddress.replace(":", "").toLowerCase();
        String cutMac = macAddress.substring(0, 4) + "."
                + macAddress.substring(4, 8) + "."
                + macAddress.substring(8, 12);
        String string = "macAddress: " + cutMac;
        return cutMac;
    }

    public static String getIpAddress2(Context context) {
        // The network type picks the source. "D" reads the Wi-Fi address, while every other
        // result, including null, takes the socket path.
        String net = getNetworkType2(context);
        String ipaddr = null;
        if ("D".equals(net)) {
            WifiManager manager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            int address = info.getIpAddress();
            ipaddr = String.format("%d.%d.%d.%d", (address & 0xff),
                    (address >> 8 & 0xff), (address >> 16 & 0xff),
                    (address >> 24 & 0xff));
        } else {
            try {
                // Opens a blocking connection to a fixed host on port 80 and takes the address
                // that socket.getInetAddress() reports. The finally block closes the socket even
                // if that read throws, and any failure is logged and leaves null.
                Socket socket = new Socket("www.google.com", 80);
                try {
                    ipaddr = socket.getInetAddress().getHostAddress();
                } finally {
                    socket.close();
                }
            } catch (Exception e) {
                Log.e("LGU_IAB", "socket create Error! Check Network Status");
                e.printStackTrace();
            }
        }

        return ipaddr;
    }

    /**
     * <pre>
     * 070 LogIn된 상태인지 체크
     *  true / false return
     * </pre>
     * 
     * @return boolean
     */
    public static boolean is070LogIn() {
        String PHONE_NUMBER = "";

        try {
            Class<?> propertyClass = Class.forName("android.lgt.handset.HandsetProperty");

            Method getData1 = propertyClass.getMethod("LGUP_getSystemProperty",
                    Class.forName("java.lang.String"));
            // Any value other than that exact string counts as logged in, including null. Failures
            // in the reflective call give false.
            PHONE_NUMBER = (String) getData1.invoke(null,
                    "PHONE_NUMBER");

            String string = "070phoneNumber: " + PHONE_NUMBER;
            if ("07000000000".equals(PHONE_NUMBER)) {
                return false;
            }
            return true;

        } catch (Exception e) {
            Log.e("LGU_IAB", "is070LogInState() Exception :" + e.toString());
        }
        return false;
    }

    /**
     * <pre>
     * USIM 상태가 SIM_STATE_READY인지 판별하는 메소드
     * true / false return
     * </pre>
     * 
     * @param context
     *            - {@link Context}
     * @return boolean
     */
    public static boolean isUsimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String msg = "";
        // Only SIM_STATE_READY gives true; every other SIM state gives false. The msg strings are
        // built here but not used.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            msg = "USIM 상태 : " + tm.getSimState();
            return true;

        } else {
            msg = "USIM 상태 : " + tm.getSimState();
            return false;
        }

    }
}
