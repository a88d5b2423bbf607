package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;

/**
 * Static factory only; the private constructor keeps it from being instantiated.
 */
public class BannerFactory {

	private BannerFactory() {
	}

	/**
	 * Returns a new BannerImpl on each call; the creation result arrives later through listener.
	 */
	public static Banner createBanner(Activity activity, RelativeLayout container, CreateBannerListener listener) {

		return new BannerImpl(activity, container, listener);
	}
}
