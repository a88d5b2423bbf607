/*
 * Runs the payment-environment check for the Marble Store and reports the payment URLs to a
 * listener. checkPayEnvironment stores the listener, and setEnvironment accepts only store code
 * "MS". With a user ID present, it records the account sequence and sends the package name and
 * version to the environment API. The shared callback then maps the returned zone, app, APK and
 * billing flags to a result. It picks one of the two NMZone URL sets and stores the main, success
 * and fallback URLs in fields. Those fields are what the listener receives, so a run that selects
 * no URL reports whatever the fields already held.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.data.MSStateData;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;

/**
 * 환경 체크 로직을 수행하기 위한 구현
 */
public class NMEnvironment {

    private static final String TAG = "NMEnvironment";

    /**
     * Static, so every instance uses the Context given to the most recently constructed
     * NMEnvironment.
     */
    private static Context mContext = null;

    OnEnvListener mPayEnvlistener;
    /**
     * Built from the "net.zalvovan.m.billing.pluto.env" metadata key; getPayUrl(true) or
     * getPayUrl(false) selects between its two URL sets.
     */
    NMZone mPayZone = null;
    /**
     * Set before the request is sent so the callback can compare it with the seller account
     * returned for zone "A".
     */
    String mAccountSeq = "";
    String mUrlMain = "";
    String mUrlFBack = "";
    String mUrlSuccess = "";

    private Network mNetwork;

    /**
     * constructor
     * 
     * @param context
     */
    public NMEnvironment(Context context) {
        mContext = context;
        mNetwork = new Network(mContext);
        mPayZone = new NMZone(mContext, "net.zalvovan.m.billing.pluto.env");
    }

    private void setEnvironment(ProtocolInformation info) {
        // The environment API address always comes from the false URL set, whatever the later zone
        // decision.
        NMZone.PayUrl payUrl = mPayZone.getPayUrl(false);

        // 현재 MarbleStore만 지원하기 때문에 체크
        if ("MS".equalsIgnoreCase(info.getStoreCd())) {
            if ((info.getUserId() != null && info.getUserId().length() > 0)) {
                String packageName = DeviceManager.getPackageName(mContext);
                int pakageVersion = DeviceManager.getPackageVersionCode(mContext);

                mAccountSeq = info.getAccountSeq();
                mNetwork.sendEnvironment(payUrl.getAPI(), info.getAccountSeq(), info.getUserId(), packageName, pakageVersion, marbleStoreCallback);
            } else {
                NMIAPResult payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
                mPayEnvlistener.onPayEnvironment(payResult, mUrlMain, mUrlSuccess, mUrlFBack);
            }
        } else {
            NMIAPResult payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.NO_SUPPORTED_API);
            mPayEnvlistener.onPayEnvironment(payResult,  null, null, null);
        }
    }

    /**
     * Shared callback for sendEnvironment; it calls the listener exactly once per response,
     * including when an exception occurs.
     */
    private OnEnvironmentCallback marbleStoreCallback = new OnEnvironmentCallback() {
        @Override
        public void onEnvironment(int ErrorCode, MSStateData data) {
            Utility.logIAP(TAG, "ErrorCode: " + ErrorCode);

            NMIAPResult payResult;
            try {
                if (ErrorCode == 0) {
                    NMZone.PayUrl url = null;
                    String billFlag = data.getBillFlag(); // 빌링기능 여부
                    String zoneFlag = data.getZoneFlag(); // Zone 호출 여부
                    String appStatusCd = data.getAppStatusCd(); // 앱상태 코드
                    String apkStatusCd = data.getApkStatusCd(); // APK 상태 코드
                    String sellerCm = data.getSellerCn(); // 개발사 Account Seq No.
                    String zoneCd = data.getZoneCd();

                    Utility.logIAP(TAG, "zoneCd : " + zoneCd + ", zoneFlag : " + zoneFlag + ", billFlag : " + billFlag
                            + ", appStatus : " + appStatusCd + ", apkStatus : " + apkStatusCd);

                    // 카탈로그 정책 인증 서비스
                    if (zoneCd.equals("P") && appStatusCd.equals("S") && apkStatusCd.equals("A")) {
                        payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
                        url = mPayZone.getPayUrl(false);
                    } else if (zoneCd.equals("G") && apkStatusCd.equals("A")) {
                        if (zoneFlag.equals("Y")) {
                            payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
                            if (billFlag.equals("Y")) {
                                url = mPayZone.getPayUrl(true);
                            } else if (billFlag.equals("N")) {
                                url = mPayZone.getPayUrl(false);
                            }
                        } else {
                            payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
                        }
                    } else if (zoneCd.equals("A") && mAccountSeq.equalsIgnoreCase(sellerCm) && apkStatusCd.equals("A")) {
                        payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
                        url = mPayZone.getPayUrl(true); // 검수 서비스만 Real
                    } else {
                        payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
                    }

                    // When no URL set was chosen, the fields are left unchanged rather than
                    // cleared.
                    if (url != null) {
                        mUrlMain = url.getMAIN();
                        mUrlFBack = url.getFBAK();
                        mUrlSuccess = url.getSUCC();
                    }
                } else if(ErrorCode == 1) {
                    payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.UNREG_APP);                   
                } else {
                    payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
                }
            } catch (Exception e) {
                payResult = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
            }

            mPayEnvlistener.onPayEnvironment(payResult, mUrlMain, mUrlSuccess, mUrlFBack);
        }
    };

    /**
     * Check StoreAPI Environment<br>
     * 결제 환경 체크를 시작한다.<br>
     * 
     * @param info
     * @param listener
     */
    public void checkPayEnvironment(ProtocolInformation info, OnEnvListener listener) {
        // The listener must be set first, because setEnvironment may call it synchronously.
        mPayEnvlistener = listener;
        setEnvironment(info);
    }

    /**
     * Interface definition for a callback to be invoked when pay environment check is completed.<br>
     * 환경 체크가 완료 되었을 경우 호출되는 콜백 함수.<br>
     */
    public interface OnEnvListener {
        public void onPayEnvironment(NMIAPResult result, String main, String succ, String fail);;
    }
}
