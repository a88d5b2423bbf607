/*
 * Creates Popup objects as PopupImpl, whose constructor starts MarblePop creation and passes its
 * Result to the given listener.
 */
package net.zalvovan.m.platform.popup;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

public class PopupFactory {

	/**
	 * Private, so code outside this class cannot create a PopupFactory.
	 */
	private PopupFactory() {
	}

	public static Popup createPopup(Activity activity, Map<String, String> params, CreatePopupListener listener) {

		return new PopupImpl(activity, params, listener);
	}
}
