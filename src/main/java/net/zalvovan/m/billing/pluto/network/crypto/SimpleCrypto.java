/*
 * Encrypts and decrypts text with a javax.crypto Cipher built from a CipherOption: the
 * transformation name comes from the option, while the key and IV strings are converted with
 * CryptoUtil.hex2Bytes. encrypt turns text into bytes, ciphers them and returns
 * CryptoUtil.bytes2Hex of the result; decrypt runs those steps in reverse, so its input is the
 * string encrypt produced.
 */
package net.zalvovan.m.billing.pluto.network.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {

	public static String decrypt(String data, CipherOption option)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException {

		byte[] key = CryptoUtil.hex2Bytes(option.getKey());
		byte[] encrypted = CryptoUtil.hex2Bytes(data);
		byte[] decrypted = decrypt(key, encrypted, option);
		return new String(decrypted);
	}

	protected static byte[] decrypt(byte[] key, byte[] data, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
           IllegalBlockSizeException, NoSuchPaddingException {

		// The key is always labelled AES whatever transformation the option names, so init accepts
		// it only for an AES transformation and a key length the provider allows, such as 16
		// bytes.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		Cipher cipher = Cipher.getInstance(option.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(CryptoUtil.hex2Bytes(option.getIV())));

		return cipher.doFinal(data);
	}

	public static String encrypt(String data, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
           IllegalBlockSizeException, NoSuchPaddingException {
	
		byte[] key = CryptoUtil.hex2Bytes(option.getKey());
		// getBytes here and new String in decrypt both use the platform default charset, so
		// non-ASCII text round-trips only when both sides share that default.
		byte[] encrypted = encrypt(key, data.getBytes(), option);
		return CryptoUtil.bytes2Hex(encrypted);
	}

	protected static byte[] encrypt(byte[] key, byte[] data, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
           IllegalBlockSizeException, NoSuchPaddingException {
	
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		Cipher cipher = Cipher.getInstance(option.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(CryptoUtil.hex2Bytes(option.getIV())));

		return cipher.doFinal(data);
	}	
}
