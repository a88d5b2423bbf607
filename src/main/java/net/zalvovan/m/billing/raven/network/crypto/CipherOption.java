/*
 * Holds the algorithm name, the Base64 key and the Base64 IV that SimpleCrypto reads on each
 * encrypt and decrypt call. The values are fixed at construction.
 */
package net.zalvovan.m.billing.raven.network.crypto;

public class CipherOption {

    private String algorithm;
    private String key;
    private String iv;

    public CipherOption(String algorithm, String key, String iv) {
        this.algorithm = new String(algorithm);
        this.key = new String(key);
        this.iv = new String(iv);
    }
    public String getAlgorithm() {
        return algorithm;
    }
    public String getIV() {
        return iv;
    }
    public String getKey() {
        return key;
    }
}
