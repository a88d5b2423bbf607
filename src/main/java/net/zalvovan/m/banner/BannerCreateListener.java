package net.zalvovan.m.banner;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Banner.create, delivered on a worker thread.
 */
public interface BannerCreateListener {
	void onCreate(Result result);
}
