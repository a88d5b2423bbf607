/*
 * Checks the device's user account before payment and passes the decrypted user identifiers to a
 * caller-supplied listener. checkAccountCertification stores the listener and fetches an AES key
 * and IV from the GMC2 security configuration. Once both arrive, requestSignin encrypts a device
 * key with them. It sends the result to a profile server chosen by the app's "env" metadata, and
 * then decrypts the server's reply with the same key. Every path ends in exactly one
 * onCeritification call. Any missing key, server error or exception is reported as
 * ACCOUNT_CERTIFICATION_FAIL with null identifiers.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;
import net.zalvovan.m.billing.pluto.network.crypto.CipherOption;
import net.zalvovan.m.billing.pluto.network.crypto.SimpleCrypto;
import net.zalvovan.m.billing.pluto.network.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.GMC2Result;
import net.zalvovan.m.billing.pluto.network.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.billing.pluto.network.gmc2.SettingConfig;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;

/**
 * 인증된 이용자들만 결제를 진행할 수 있도록 하기 위한 구현
 */
public class NMCertification {

    private static final String TAG = "NMCertification";

    /**
     * Profile-server error code that is reported as ACCOUNT_INVALID rather than as a generic
     * certification failure.
     */
    private static final int ERR_USER_NOT_FOUND = 404;

    /**
     * Zone, locale and version passed into the "security" SettingConfig when fetching the key and
     * IV.
     */
    private static final String gcm2Zone = "real";
    private static final String gcm2Locale = "ko_kr";
    private static final String gcm2Version = "1.0.0";

    /**
     * The dev and real URLs are identical, so only the "alpha" environment actually reaches a
     * different host.
     */
    private static final String signDevUrl = "http://profile.example/device/user";
    private static final String signAlphaUrl = "http://alpha.profile.example/device/user";
    private static final String signRealUrl = "http://profile.example/device/user";

    /**
     * Static, so it is shared by all instances; each new NMCertification replaces the Context used
     * by every instance.
     */
    private static Context mContext = null;
    /**
     * Assigned in checkAccountCertification; every callback path dereferences it, so it must be
     * set before either request runs.
     */
    OnCertifyListener mPayCertifylistener;
    private Network mNetwork;

    /**
     * constructor
     * 
     * @param context
     */
    public NMCertification(Context context) {
        mContext = context;
        mNetwork = new Network(mContext);
    }

    /**
     * First step of the chain: requestSignin is only reached when the GMC2 result succeeds and
     * both "iv" and "key" are present.
     */
    private void requestGcmCryptoKey() {
        OnGetGMC2Listener listener = new OnGetGMC2Listener() {

            @Override
            public void onGetGMC2(GMC2Result result, Map<String, String> values) {
                if (result.isSuccess()) {
                    String iv = values.get("iv");
                    String key = values.get("key");
                    // A success result alone is not enough; if either value is missing, the chain
                    // stops with a certification failure.
                    if (iv != null && key != null) {
                        Utility.logIAP(TAG, "get iv, key");
                        // The same option object encrypts the outgoing device key and decrypts the
                        // incoming CN and ID, so both directions share one key and IV.
                        CipherOption option = new CipherOption("AES/CBC/PKCS7Padding", key, iv);
                        requestSignin(option);
                    } else {
                        Utility.logIAP(TAG, "get gcm failed > iv : " + (iv != null) + ", key : " + (key != null));
                        NMIAPResult payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
                        mPayCertifylistener.onCeritification(payResult, null, null);
                    }
                } else {
                    Utility.logIAP(TAG, "onGetGMC2 failed > " + result.getMessage());
                    NMIAPResult payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
                    mPayCertifylistener.onCeritification(payResult, null, null);
                }
            }
        };

        SettingConfig config = new SettingConfig("security", gcm2Locale, gcm2Version, gcm2Zone);
        GMC2Controller gmc2Controller = new GMC2Controller();
        gmc2Controller.getGMC2(mContext, config, listener);
    }

    /**
     * Encrypts the device key derived from the MAC address and posts it to the profile server; the
     * reply is handled by the callback below.
     */
    final void requestSignin(CipherOption option) {
        OnProfileCallback user = new OnProfileCallback() {
            @Override
            public void onProfile(int errorCode, String userEncCN, String userEncID, boolean userFlag) {
                Utility.logIAP(TAG, "errorCode : " + errorCode);
                Utility.logIAP(TAG, "userEncCN : " + userEncCN);
                Utility.logIAP(TAG, "userEncID : " + userEncID);
                Utility.logIAP(TAG, "userFlag : " + userFlag);

                try {
                    NMIAPResult payResult;
                    String userCN = null, userID = null;
                    // Success needs error code 0 and a non-empty encrypted CN. The encrypted ID is
                    // decrypted only when userFlag is true; otherwise userID stays null while the
                    // result is still RESPONSE_OK.
                    if (errorCode == 0 && userEncCN != null && userEncCN.length() > 0) {
                        payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);

                        userCN = SimpleCrypto.decrypt(userEncCN, option);
                        if (userFlag) {
                            userID = SimpleCrypto.decrypt(userEncID, option);
                        }
                        Utility.logIAP(TAG, "get user info : " + userCN + ", " + userID);
                    } else if (errorCode == ERR_USER_NOT_FOUND) {
                        payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_INVALID);
                    } else {
                        payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
                    }

                    mPayCertifylistener.onCeritification(payResult, userCN, userID);
                } catch (Exception e) {
                    NMIAPResult payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
                    mPayCertifylistener.onCeritification(payResult, null, null);
                    e.printStackTrace();
                }
            }
        };

        try {
            String macAddress = DeviceManager.getMacAddress(mContext);
            String deviceKey = DeviceManager.generateDeviceKey(mContext, macAddress);
            Utility.logIAP(TAG, "device key : "+deviceKey);
            String encryptValue = SimpleCrypto.encrypt(deviceKey, option);
            
            // 결제 프로파일 Open API 리얼, 개발서버가 주소 동일로 사용함.
            String profileUrl = signRealUrl;
            // Environment selection: "real", "apptest", an unrecognised value or a missing value
            // keep the real URL; "alpha" selects the alpha host; "cpdev" selects the dev URL. The
            // comparison ignores case.
            String env = Utility.getMetaData(mContext, "net.zalvovan.m.billing.pluto.env");;
            if (env != null && env.length() > 0) {
                if (env.equalsIgnoreCase("real") || env.equalsIgnoreCase("apptest")) {
                } else if (env.equalsIgnoreCase("alpha")) {
                    profileUrl = signAlphaUrl;
                } else if (env.equalsIgnoreCase("cpdev")) {
                    profileUrl = signDevUrl;
                }
            }
            
            mNetwork.sendProfile(profileUrl, encryptValue, user);
        } catch (Exception e) {
            NMIAPResult payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
            mPayCertifylistener.onCeritification(payResult, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Check account certification<br>
     * 계정 인증을 시작한다.<br>
     * 
     * @param listener
     */
    public void checkAccountCertification(OnCertifyListener listener) {
        // The listener is stored before the request starts because the asynchronous callbacks read
        // this field.
        mPayCertifylistener = listener;
        requestGcmCryptoKey();
    }

    /**
     * 계정 인증 결과 리스너
     */
    public interface OnCertifyListener {
        /**
         * userCM carries the decrypted CN and userID the decrypted ID; both are null on any
         * failure.
         */
        public void onCeritification(NMIAPResult result, String userCM, String userID);
    }
}
