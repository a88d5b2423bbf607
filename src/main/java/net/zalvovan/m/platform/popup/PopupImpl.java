package net.zalvovan.m.platform.popup;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePopCreateListener;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

/**
 * Wraps static MarblePop calls. Callbacks report NOTICE or POPUP based on which method was called,
 * ignoring the view type that MarblePop passes back.
 */
public class PopupImpl implements Popup {

	final String TAG = "Popup";
	/**
	 * Only used in the error message. The check itself is type <= 0, which matches a minimum of 1.
	 */
	final int MININUM_WEBVIEW_LOCATION_VALUE = 1;

	Activity activity;

	/**
	 * listener must be non-null, because onCreate calls it without a check. activity is kept for
	 * the showExit calls.
	 */
	PopupImpl(Activity activity, Map<String, String> params, final CreatePopupListener listener) {

		this.activity = activity;
		MarblePop.create(activity, params, new MarblePopCreateListener() {

			@Override
			public void onCreate(Result result) {

				listener.onCreate(result);
			}
		});
	}

	@Override
	public void closeExit() {

		MarblePop.closeExit();
	}

	@Override
	public void showExit(View.OnClickListener listener) {

		MarblePop.showExit(activity, listener);
	}

	@Override
	public void showExit(String moreGameLinkUrl, View.OnClickListener listener) {

		// The link URL is set before showing, so this popup uses it.
		MarblePop.setExitPopupMoreGameButtonLinkUrl(moreGameLinkUrl);
		MarblePop.showExit(activity, listener);
	}

	/**
	 * <pre>
	 * @brief 공지사항을 출력
	 * @param type
	 *            팝업에 접근 할 타입
	 */
	@Override
	public void showNotice(int type, final ShowViewListener listener) {

		Log.i(TAG, "showNotice. location : " + type);
		// listener is dereferenced in every callback without a null check.
		MarblePop.showNotice(type, new CallbackMarblePop() {

			@Override
			public void onClosed(MarblePop.ViewType viewType) {

				listener.onClosed(Popup.ViewType.NOTICE);
			}

			@Override
			public void onFailed(MarblePop.ViewType viewType) {

				listener.onFailed(Popup.ViewType.NOTICE);
			}

			@Override
			public void onOpened(MarblePop.ViewType viewType) {

				listener.onOpened(Popup.ViewType.NOTICE);
			}

			@Override
			public void onRewarded(MarblePop.ViewType viewType) {

				listener.onRewarded(Popup.ViewType.NOTICE);
			}
		});
	}

	/**
	 * <pre>
	 * @brief 공지사항을 출력
	 * @param type
	 *            팝업에 접근 할 타입
	 * @param noticeOption
	 *            공지사항 타이틀 문구 및 색상
	 */
	@Override
	public void showNotice(int type, NoticeOption noticeOption, final ShowViewListener listener) {

		Log.i(TAG, "showNotice. location : " + type + ", option : " + noticeOption);
		CallbackMarblePop callback = new CallbackMarblePop() {

			@Override
			public void onClosed(MarblePop.ViewType viewType) {

				listener.onClosed(Popup.ViewType.NOTICE);
			}

			@Override
			public void onFailed(MarblePop.ViewType viewType) {

				listener.onFailed(Popup.ViewType.NOTICE);
			}

			@Override
			public void onOpened(MarblePop.ViewType viewType) {

				listener.onOpened(Popup.ViewType.NOTICE);
			}

			@Override
			public void onRewarded(MarblePop.ViewType viewType) {

				listener.onRewarded(Popup.ViewType.NOTICE);
			}
		};

		// Title and color are applied before showNotice so they affect this notice; null fields
		// skip their setter.
		if (noticeOption != null) {

			if (noticeOption.title != null) {
				MarblePop.setNoticeTitleText(noticeOption.title);
			}

			if (noticeOption.color != null) {
				MarblePop.setNoticeTitleColor(noticeOption.color);
			}
		}

		MarblePop.showNotice(type, callback);
	}

	/**
	 * <pre>
	 * @brief 공지사항을 출력 (타입 2)
	 * @param noticeOption
	 *            공지사항 타이틀 문구 및 색상
	 */
	@Override
	public void showNotice(NoticeOption noticeOption, final ShowViewListener listener) {

		// Uses notice type 2 by default.
		showNotice(2, noticeOption, listener);
	}

	/**
	 * <pre>
	 * @brief 공지사항을 출력 (타입 2)
	 */
	@Override
	public void showNotice(final ShowViewListener listener) {

		Log.i(TAG, "showNotice");
		showNotice(2, listener);
	}

	/**
	 * <pre>
	 * @brief 팝업에 접근 할 타입을 받아 웹뷰를 출력 할 팝업타입을 결정
	 * @param viewType
	 *            팝업 타입 (SUB_SCREEN 외에는 FULL_SCREEN)
	 * @param type
	 *            팝업에 접근 할 타입
	 */
	@Override
	public void showWebView(WebViewType viewType, int type, final ShowViewListener listener) {

		Log.i(TAG, "showWebView. type : " + viewType + ", location : " + type);
		CallbackMarblePop callback = new CallbackMarblePop() {

			@Override
			public void onClosed(MarblePop.ViewType viewType) {

				listener.onClosed(Popup.ViewType.POPUP);
			}

			@Override
			public void onFailed(MarblePop.ViewType viewType) {

				listener.onFailed(Popup.ViewType.POPUP);
			}

			@Override
			public void onOpened(MarblePop.ViewType viewType) {

				listener.onOpened(Popup.ViewType.POPUP);
			}

			@Override
			public void onRewarded(MarblePop.ViewType viewType) {

				listener.onRewarded(Popup.ViewType.POPUP);
			}
		};
		// Any viewType other than SUB_SCREEN, including null, is shown full screen.
		MarblePop.WebViewType webViewType = MarblePop.WebViewType.FULL_SCREEN;

		if (viewType == WebViewType.SUB_SCREEN) {
			webViewType = MarblePop.WebViewType.SUB_SCREEN;
		}

		// Unlike the overload taking options, this one passes type through without checking it.
		MarblePop.showWebView(type, webViewType, callback);
	}

	/**
	 * <pre>
	 * @brief 팝업에 접근 할 타입을 받아 웹뷰를 출력 할 팝업타입을 결정
	 * @param viewType
	 *            팝업 타입 (SUB_SCREEN 외에는 FULL_SCREEN)
	 * @param type
	 *            팝업에 접근 할 타입 (1 이상)
	 * @param webViewOption
	 *            웹뷰 기본 이미지 및 문구
	 */
	@Override
	public void showWebView(WebViewType viewType, int type, WebViewOption webViewOption, final ShowViewListener listener) {

		Log.i(TAG, "showWebView. type : " + viewType + ", location : " + type + ", option : " + webViewOption);
		CallbackMarblePop callback = new CallbackMarblePop() {

			@Override
			public void onClosed(MarblePop.ViewType viewType) {

				listener.onClosed(Popup.ViewType.POPUP);
			}

			@Override
			public void onFailed(MarblePop.ViewType viewType) {

				listener.onFailed(Popup.ViewType.POPUP);
			}

			@Override
			public void onOpened(MarblePop.ViewType viewType) {

				listener.onOpened(Popup.ViewType.POPUP);
			}

			@Override
			public void onRewarded(MarblePop.ViewType viewType) {

				listener.onRewarded(Popup.ViewType.POPUP);
			}
		};
		MarblePop.WebViewType webViewType = MarblePop.WebViewType.FULL_SCREEN;

		if (viewType == WebViewType.SUB_SCREEN) {
			webViewType = MarblePop.WebViewType.SUB_SCREEN;
		}

		// Types of 0 or below never reach MarblePop. The listener gets onFailed right away, and is
		// only null-checked on this path.
		if (type <= 0) {
			Log.e(TAG, "Location is wrong. min value : " + MININUM_WEBVIEW_LOCATION_VALUE);
			if (listener != null) {
				listener.onFailed(Popup.ViewType.POPUP);
			}
		} else {

			if (webViewOption != null) {

				// Checked before the switch, which would throw on a null enum value. Any value
				// other than BLACK or WHITE falls back to BLACK.
				if (webViewOption.defaultImage != null) {

					switch (webViewOption.defaultImage) {
					case BLACK:
						MarblePop.setWebViewDefaultImage(MarblePop.WebViewDefaultImage.BLACK);
						break;
					case WHITE:
						MarblePop.setWebViewDefaultImage(MarblePop.WebViewDefaultImage.WHITE);
						break;
					default:
						MarblePop.setWebViewDefaultImage(MarblePop.WebViewDefaultImage.BLACK);
						break;
					}
				}

				if (webViewOption.text != null) {

					MarblePop.setWebViewText(webViewOption.text);
				}
			}

			MarblePop.showWebView(type, webViewType, callback);
		}
	}

	/**
	 * <pre>
	 * @brief 팝업에 접근 할 타입을 받아 웹뷰를 출력 할 팝업타입을 결정
	 * @param viewType
	 *            팝업 타입 (SUB_SCREEN 외에는 FULL_SCREEN)
	 * @param type
	 *            팝업에 접근 할 위치
	 * @details 
	 * -----------------------------------------------------------
	 * GAME_MAIN : 1
	 * EVENT_MENU : 2
	 * default : 3
	 * -----------------------------------------------------------
	 */
	@Override
	public void showWebView(WebViewType viewType, WebViewLocation type, final ShowViewListener listener) {

		Log.i(TAG, "showWebView. type : " + viewType + ", WebViewLocation : " + type);
		// GAME_MAIN maps to 1, EVENT_MENU to 2, and anything else, null included, to 3. All three
		// values pass the type > 0 rule.
		int location = 3;

		if (type == WebViewLocation.EVENT_MENU) {
			location = 2;
		} else if (type == WebViewLocation.GAME_MAIN) {
			location = 1;
		}

		showWebView(viewType, location, listener);
	}

	/**
	 * <pre>
	 * @brief 팝업에 접근 할 타입을 받아 웹뷰를 출력 할 팝업타입을 결정
	 * @param viewType
	 *            팝업 타입 (SUB_SCREEN 외에는 FULL_SCREEN)
	 * @param type
	 *            팝업에 접근 할 위치
	 * @param webViewOption
	 *            웹뷰 기본 이미지 및 문구
	 * @details 
	 * -----------------------------------------------------------
	 * GAME_MAIN : 1
	 * EVENT_MENU : 2
	 * default : 3
	 * -----------------------------------------------------------
	 */
	@Override
	public void showWebView(WebViewType viewType, WebViewLocation type, WebViewOption webViewOption, final ShowViewListener listener) {

		Log.i(TAG, "showWebView. type : " + viewType + ", WebViewLocation : " + type + ", option : " + webViewOption);
		int location = 3;

		if (type == WebViewLocation.EVENT_MENU) {
			location = 2;
		} else if (type == WebViewLocation.GAME_MAIN) {
			location = 1;
		}

		showWebView(viewType, location, webViewOption, listener);
	}
}
