package net.zalvovan.m.community;

import net.zalvovan.m.community.impl.CommunityImpl;

/**
 * Creates the Community implementation the platform manager uses.
 */
public class CommunityFactory {
	public static Community createCommunity() {
		return new CommunityImpl();
	}
}
