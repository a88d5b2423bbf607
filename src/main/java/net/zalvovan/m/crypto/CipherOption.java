package net.zalvovan.m.crypto;

/**
 * The information of cipher 암호화, 복호화를 위한 정보
 */
public class CipherOption {
	
	/**
	 * the secret key
	 */
	private String key;
	
	/**
	 * the algorithm notation (e.g. AES/CBC/PKCS5Padding)
	 */
	private String algorithm;
	
	/**
	 * the secret iv
	 */
	private String iv;
	
	/**
	 * Constructor
	 * 
	 * @param algorithm notation like AES/CBC/PKCS5Padding 
	 * @param key secret key 
	 * @param iv secret iv
	 */
	public CipherOption(String algorithm, String key, String iv) {
		// A null argument throws NullPointerException here, so no field is ever null. Key and IV
		// are hex strings, as SimpleCrypto decodes them.
		this.algorithm = new String(algorithm);
		this.key = new String(key);	
		this.iv = new String(iv);
	}
	
	// getter begin
	public String getAlgorithm() {
		return algorithm;
	}
		
	public String getIV() {
		return iv;
	}
	
	public String getKey() {
		return key;
	}
	// getter end
}
