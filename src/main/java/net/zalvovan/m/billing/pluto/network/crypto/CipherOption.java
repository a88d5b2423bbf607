/*
 * Holds a cipher transformation name with key and IV strings for SimpleCrypto; the constructor
 * copies each via new String, so a null argument throws NullPointerException.
 */
package net.zalvovan.m.billing.pluto.network.crypto;

public class CipherOption {
	private String algorithm;
	private String iv;
	private String key;
	
	public CipherOption(String algorithm, String key, String iv) {
		this.algorithm = new String(algorithm);
		this.key = new String(key);
		this.iv = new String(iv);
	}
	
	public String getAlgorithm() {
		return this.algorithm;
	}
	
	public String getIV() {
		return this.iv;
	}
	
	public String getKey() {
		return this.key;
	}
}
