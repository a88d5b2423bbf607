package com.prilevio.EnterCity;

import net.zalvovan.m.Session;
import net.zalvovan.m.crypto.SimpleCrypto;

/**
 * Encrypts a value for the coupon links with the platform's security key and iv (the GMC2
 * security service), as a hex string.
 */
class AESEncrypt {

	public String encrypt(String text) throws Exception {
		return SimpleCrypto.encrypt(text, Session.getCipherOption());
	}
}
