package net.zalvovan.m.banner.impl;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of BannerImpl.loadBanner.
 */
public interface BannerLoadListener {
	void onLoad(Result result);
}
