package net.zalvovan.m.billing.pluto.network.crypto;

/**
 * Hex conversion for pluto's SimpleCrypto, done by raven's SimpleCrypto.
 */
public class CryptoUtil {

	public static byte[] hex2Bytes(String hex) {
		return net.zalvovan.m.billing.raven.network.crypto.SimpleCrypto.toByte(hex);
	}

	public static String bytes2Hex(byte[] bytes) {
		return net.zalvovan.m.billing.raven.network.crypto.SimpleCrypto.toHex(bytes);
	}
}
