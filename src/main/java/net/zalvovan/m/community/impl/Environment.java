package net.zalvovan.m.community.impl;

/**
 * The community server addresses and settings, read from Session by CommunityImpl.initialize.
 */
class Environment {
	String agreementUrl;
	String profileUrl;
	String communityUrl;
	String talkUrl;
	String gameInfoUrl;
	String setProfileUrl;
	String setProfileCompleteUrl;
	String gameCode;
	boolean isLogging;
}
