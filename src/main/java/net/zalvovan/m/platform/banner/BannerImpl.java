/*
 * Implements the platform Banner interface by forwarding each call to the banner module,
 * translating this interface's enum values into the module's own. Creating an instance creates the
 * banner itself, and the other methods then close, show or restyle it.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.manager.Manager;

/**
 * All calls go to static methods of net.zalvovan.m.banner.Banner, so banner state is shared, not
 * held per instance.
 */
public class BannerImpl implements Banner {

	boolean isCreate = false;

	/**
	 * Creation starts here with the location fixed at TOP_LANDSCAPE and the value from
	 * Manager.getCn() read once; setType can move it afterwards. The create result reaches the
	 * caller only through the wrapping listener, so listener must not be null when that callback
	 * fires.
	 */
	BannerImpl(Activity activity, RelativeLayout mainLayout, final CreateBannerListener listener) {
		String cn = Manager.getCn();
		net.zalvovan.m.banner.Banner.create(activity,
				net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE,
				mainLayout, cn, new BannerCreateListener() {
					@Override
					public void onCreate(Result result) {
						listener.onCreate(result);
					}
				});
	}

	@Override
	public void close() {
		net.zalvovan.m.banner.Banner.closeBanner();
	}

	@Override
	public void setBackgroundImage(int resId) {
		net.zalvovan.m.banner.Banner.setBannerBackgroundResource(resId);
	}

	@Override
	public void setBookmarkImage(int bannerUpButtonResource,
			int bannerDownButtonResource) {
		net.zalvovan.m.banner.Banner.setBannerUpButtonResource(bannerUpButtonResource);
		net.zalvovan.m.banner.Banner.setBannerDownButtonResource(bannerDownButtonResource);
	}

	/**
	 * Only BLACK and WHITE are mapped; any other value changes nothing, and a null argument throws
	 * NullPointerException at the switch.
	 */
	@Override
	public void setDefaultImage(DefaultImage defaultImage) {
		switch (defaultImage) {
		case BLACK:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.BLACK);
			break;
		case WHITE:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.WHITE);
			break;
		default:
			break;
		}
	};

	/**
	 * Each of the four values maps to the module location of the same name.
	 */
	@Override
	public void setType(Type type) {
		switch (type) {
		case TOP_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE);
			break;
		case TOP_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_PORTRAIT);
			break;
		case BOTTOM_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_LANDSCAPE);
			break;
		case BOTTOM_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_PORTRAIT);
			break;
		default:
			break;
		}
	}

	@Override
	public void show() {
		net.zalvovan.m.banner.Banner.showBanner();
	}
}
