package net.zalvovan.m.marblepop;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of MarblePop.create.
 */
public interface MarblePopCreateListener {
	void onCreate(Result result);
}
