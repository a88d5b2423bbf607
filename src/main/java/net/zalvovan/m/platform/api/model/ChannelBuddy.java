package net.zalvovan.m.platform.api.model;

/**
 * A channel user as seen from the signed-in user's channel buddy list.
 */
public class ChannelBuddy extends ChannelUser {
	public ChannelBuddy() {
	}
}
