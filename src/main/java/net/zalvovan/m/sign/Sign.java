package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.sign.listener.AddInfoListener;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.DisconnectFromChannelListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SelfAuthListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * <p>
 * Sign 인터페이스
 * </p>
 */
public abstract class Sign {
    /**
     * Reported under the "sign-api" key by getVersion(Map).
     */
    public static final String VERSION = "2.2.1_r2";

    /**
     * Channel names. NETMARBLES also serves as the preference-file prefix when no game code is
     * given.
     */
    public static final String NETMARBLES = "netmarbles";
    public static final String NETMARBLEPC = "netmarblepc";
    public static final String FACEBOOK = "facebook";
    public static final String QIHOO360 = "qihoo360";
    public static final String KAKAO = "kakao";
    public static final String DEVICE = "device";

    /**
     * This static helper is separate from the abstract getVersion() below, which returns a String
     * from the implementation.
     */
    public static Map<String, String> getVersion(Map<String, String> versionMap) {
        // Adds or overwrites the "sign-api" entry and leaves all other entries in place.
        if (versionMap != null)
            versionMap.put("sign-api", VERSION);

        // Returns the same map it was given, so calls can be chained. A null map is returned as
        // null, with nothing recorded.
        return versionMap;
    }

    public static String getChannelName(String packageName) {
        // Creates a new storage object on every call and reads the stored code for the package
        // each time, with no caching here.
        return new SDCardCommonFileStorage().loadChannelCode(packageName);
    }

    /**
     * 추가 정보 입력 (Input Additional Information)
     * 
     * @param activity
     *            이 함수를 호출한 activity
     * @param callbackUrl
     *            추가 정보 입력을 WebViewer 로 보여줄 콜백 URL (Callback URL to call on addInfo method)
     * @param listener
     *            <a href="listener/AddInfoListener.html">AddInfoListener</a>
     */
    public abstract void addInfo(Activity activity, String callbackUrl, AddInfoListener listener);

    /**
     * 채널의 Access Token으로 자동 로그인 합니다.
     * 
     * @param pinId
     *            pin ID
     * @param listener
     *            <a href="listener/SignInListener.html">SignInListener</a>
     */
    public abstract void autoSignIn(String pinId, SignInListener listener);

    /**
     * 채널의 Access Token으로 자동 로그인 합니다.
     * 
     * @param listener
     *            <a href="listener/SignInListener.html">SignInListener</a>
     */
    public abstract void autoSignIn(SignInListener listener);

    /**
     * SNS 채널 세션을 닫는다.
     */
    public abstract void closeChannelSession();

    /**
     * Public Token과 연결되어 있는 채널과의 연결을 해제합니다(Unlink).
     * 
     * @param listener
     *            연결해제 Listener(<a href="listener/DisconnectFromChannelListener.html">DisconnectFromChannelListener</a>)
     */
    public abstract void disconnetFromChannel(DisconnectFromChannelListener listener);

    /**
     * 사용자 Cookie 정보
     * 
     * @return cookie 정보
     */
    public abstract List<String> getCookies();

    /**
     * Get Cookie (domain 제외)
     * 
     * @return 사용자 Cookie 정보
     */
    public abstract List<String> getCookiesWithoutDomain();

    /**
     * Sign 을 초기화합니다. 결과는
     * <a href="listener/InitializeListener.html">InitializeListener</a> 로 전달됩니다.
     * 
     * @param activity
     *            Activity 객체
     * @param channelCode
     *            사용자 채널 정보를 구분하기 위한 채널 코드
     * @param lsnr
     *            초기화 결과 수신 객체. <a href="listener/InitializeListener.html">InitializeListener</a>
     */
    public abstract void initialize(final Activity activity, String channelCode, InitializeListener lsnr);

    /**
     * Sign 서버로 부터 받은 JSON Data 를 제공한다.
     */
    public abstract JSONObject getServerData();

    /**
     * PIN ID를 제공한다.
     */
    public abstract String getPinId();

    /**
     * 이전에 로그인된 Public Token 이 존재하는지 여부
     * 
     * @return 로그인됨
     */
    public abstract boolean isSigned(Context context);

    /**
     * Sign 인터페이스를 사용하고 난 후 리소스를 해제합니다.
     * 
     * @param context
     *            Context 객체
     */
    public abstract void destroy(Context context);

    /**
     * 사용자 인증을 위한 Activity를 실행합니다. 인증 결과는 <a
     * href="listener/SignInListener.html">SignInListener</a> 로 전달됩니다.
     * 
     * @param activity
     *            이 메소드를 호출한 Activity 객체
     * @param lsnr
     *            인증 결과를 수신할 객체. <a href="listener/SignInListener.html">SignInListener</a>
     */
    public abstract void signIn(Activity activity, SignInListener lsnr);

    /**
     * ID와 Password 를 직접 입력한 상태에서 하는 로그인<br>
     * 인증 결과는 <a href="listener/SignInListener.html">SignInListener</a> 로 전달됩니다.
     * 
     * @param activity
     *            이 메소드를 호출한 Activity 객체
     * @param id
     *            사용자 ID
     * @param password
     *            사용자 Password
     * @param lsnr
     *            인증 결과를 수신할 객체. <a href="listener/SignInListener.html">SignInListener</a>
     */
    public abstract void signIn(Activity activity, String id, String password, SignInListener lsnr);

    /**
     * 사용자를 로그아웃 처리합니다. <br>
     * 로그아웃 결과는 <a href="listener/SignOutListener.html">SignOutListener</a> 로 전달됩니다.
     * 
     * @param context
     *            이 메소드를 호출한 Context 객체
     * @param lsnr
     *            로그아웃 결과를 수신할 객체. <a href="listener/SignOutListener.html">SignOutListener</a>
     */
    public abstract void signOut(Context context, SignOutListener lsnr);

    /**
     * 회원 등록을 실행합니다. <br>
     * 결과는 <a href="listener/SignUpListener.html">SignUpListener</a> 로 전달됩니다.
     * 
     * @param activity
     *            이 메소드를 호출한 Activity 객체
     * @param lsnr
     *            사용자 등록 결과를 수신할 객체. <a href="listener/SignUpListener.html">SignUpListener</a>
     */
    public abstract void signUp(Activity activity, SignUpListener lsnr);

    /**
     * Sign 내부에서 사용하고 있는 토큰을 수동으로 갱신합니다. <br>
     * 결과는 <a href="listener/SignInListener.html">SignInListener</a> 로 전달됩니다.
     * 
     * @param lsnr
     *            사용자 인증 결과를 수신할 객체. <a href="listener/SignInListener.html">SignInListener</a>
     */
    public abstract void refreshToken(SignInListener lsnr);

    /**
     * Access Token 및 관련 정보 획득
     * 
     * @return ChannelData 객체
     */
    public abstract ChannelData getChannelData();
    
    /**
     * Access Token 및 관련 정보 획득
     * 
     * @param activity
     *            getChannelData를 호출 하는 activity
     * @param listener
     *            <a href="listener/ChannelDataListener.html">ChannelDataListener</a>
     */
    public abstract void getChannelData(Activity activity, ChannelDataListener listener);

    /**
     * Whether mobile verification is used.
     */
    public abstract boolean getMobileVerification();

    /**
     * 회원 ID 변경
     * 
     * @param activity
     * @param listener
     */
    public abstract void modifyId(Activity activity, ModifyIdListener listener);

    /**
     * 휴대폰 번호 변경
     * 
     * @param activity
     * @param listener
     */
    public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener);

    /**
     * Password 를 재설정합니다.
     * 
     * @param activity
     * @param listener
     */
    public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener);

    /**
     * Shows the terms screen over the given activity, with no listener for the result.
     */
    public abstract void showStipulation(Activity activity);

    /**
     * Shows the policy screen over the given activity, with no listener for the result.
     */
    public abstract void showPolicy(Activity activity);

    /**
     * 모바일 본인확인 인증을 수행합니다.
     *
     * @param activity
     * @param privacyVisible
     * @param listener
     */
    public abstract void mobileSelfAuth(Activity activity, boolean privacyVisible, SelfAuthListener listener);

    /**
     * This instance method differs from the static getVersion(Map) and takes no arguments.
     */
    public abstract String getVersion();

    public abstract String getCn();

    /**
     * Takes the host activity's onActivityResult arguments together with the activity itself.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
