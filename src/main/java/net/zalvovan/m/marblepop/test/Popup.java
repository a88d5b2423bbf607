package net.zalvovan.m.marblepop.test;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePopCreateListener;

/**
 * MarblePop 에 있는 기능을 Wrapping 하여서 사용 편의성을 올려준 유틸성 클래스.
 */
public class Popup {

    /**
     * Marble Pop 을 생성한다.
     *
     * @param popInfo 생성 시 전달할 파라미터 Map
     * @param createListener 생성 결과를 받는 리스너
     */
    public static void create(Activity activity, Map<String, String> popInfo, MarblePopCreateListener createListener) {
        // Passes straight through to MarblePop. The outcome is reported only through
        // createListener, not as a return value.
        MarblePop.create(activity, popInfo, createListener);
    }

    /**
     * Marble Pop 해제 처리. 게임의 Activity onDestroy 에 위치 시킨다.
     */
    public static void onDestroy() {
        MarblePop.onDestroy();
    }

    /**
     * 종료 Marble Pop 을 노출한다.
     */
    public static void showExit(Activity layer, View.OnClickListener onClickListener) {
        // The more-games link is set again on every call, just before showing, so each exit popup
        // opened here uses this link.
        MarblePop.setExitPopupMoreGameButtonLinkUrl("http://m.game.example");
        MarblePop.showExit(layer, onClickListener);
    }

    /**
     * Notice Marble Pop 을 노출한다.
     */
    public static void showNotice(final int notiType, CallbackMarblePop callback) {
        MarblePop.showNotice(notiType, callback);
    }

    /**
     * Marble Pop 을 Web 화면으로 노출한다.
     */
    public static void showWebView(final int btnType,
                                   MarblePop.WebViewType webViewType,
                                   CallbackMarblePop callback) {
        MarblePop.showWebView(btnType, webViewType, callback);
    }


}
