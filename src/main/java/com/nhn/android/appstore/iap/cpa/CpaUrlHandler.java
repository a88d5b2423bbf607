package com.nhn.android.appstore.iap.cpa;

import android.text.TextUtils;
import android.webkit.WebView;

import com.nhn.mgc.cpa.CpaEventSink;
import com.nhn.mgc.cpa.CpaManager;
import com.nhn.mgc.cpa.SdkInfo;

/**
 * cpa를 실행하는 웹페이지에서 CpaManager를 경유하지 않고 자센에서
 * 직접 별도 url에 접근하여 다른페이지로 이동하는 페이지가 존재하는 경우
 * 이곳에서 별도 처리를 하도록 한다.
 */

public class CpaUrlHandler implements CpaEventSink {

    private static CpaUrlHandler instance;

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static CpaUrlHandler getInstance(){
        synchronized(CpaUrlHandler.class){
            if(instance==null){
                instance = new CpaUrlHandler();
            }
        }
        return instance;
    }

    /**
     * Returns "redirectCPA" after loading the resolved host URL, or "byPass" when none resolves.
     * Callers compare these exact strings.
     */
    public static String handleUrl(WebView webView, String url) {
        CpaManager cpaManager = CpaManager.getInstance();
        String hostUrl = cpaManager.resolveHostUrl(url);

        String result = "";
        if (!TextUtils.isEmpty(hostUrl)) {
        	webView.loadUrl(hostUrl, SdkInfo.getInfo());
            result = "redirectCPA";
        } else {
        	result = "byPass";
        }

        return result;
    }

}
