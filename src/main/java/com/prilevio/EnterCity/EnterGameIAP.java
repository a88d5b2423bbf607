package com.prilevio.EnterCity;

/**
 * The game's in-app purchase settings. mAppID is the app's licence public key, which
 * SampleDownloaderService reads by reflection; no key ships with the project.
 */
public class EnterGameIAP implements EnterGameIAPIntf {
	static String mAppID = "";
}
