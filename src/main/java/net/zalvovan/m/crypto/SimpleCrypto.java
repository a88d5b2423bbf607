package net.zalvovan.m.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key, IV and data are hex strings. The key is always built as AES whatever the algorithm string
 * says, so a non-AES transformation fails at cipher init.
 */
public class SimpleCrypto {
	
	/**
	 * 암호화된 문자열을 복호화 한다.   
	 * 
	 * @param hex 암호화된 16진수 문자열
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * 
	 * @see javax.crypto.Cipher#doFinal(byte[])
	 */
	public static String decrypt(String hex, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException {
		// 키 변환 (hex string -> byte array)
		byte[] key = CryptoUtil.hex2Bytes(option.getKey());
		
		// 데이터 복호화
		byte[] byteArr = CryptoUtil.hex2Bytes(hex);		
		byte[] decryptedText = decrypt(key, byteArr, option);			
		// Decoded with the platform default charset, matching str.getBytes() in encrypt. Both
		// sides must use the same charset.
		return new String(decryptedText);
	}
	
	/**
	 * 바이트 배열을 복호화 한다.
	 * 
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * 
	 * @see javax.crypto.Cipher#doFinal(byte[])
	 */
	protected static byte[] decrypt(byte[] key, byte[] byteArr, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// AES accepts only 16, 24 or 32 byte keys, i.e. 32, 48 or 64 hex characters. Other lengths
		// throw InvalidKeyException at init.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
	    Cipher cipher = Cipher.getInstance(option.getAlgorithm());
	    
	    // IV		
		byte[] ivBytes = CryptoUtil.hex2Bytes(option.getIV());			
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(ivBytes));
	    return cipher.doFinal(byteArr);	    
	}
	
	/**
	 * 문자열을 암호화 한다.   
	 * 
	 * @param str 암호화할 문자열
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * 
	 * @see javax.crypto.Cipher#doFinal(byte[])
	 */
	public static String encrypt(String str, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException {
		// 키 변환 (hex string -> byte array)
		byte[] key = CryptoUtil.hex2Bytes(option.getKey());
		
		// 데이터를 암호화한다.
		byte[] encrypted = encrypt(key, str.getBytes(), option);

		// byte array -> hex string
		return CryptoUtil.bytes2Hex(encrypted);
	}
	
	/**
	 * 바이트 배열을 암호화 한다.
	 * 
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * 
	 * @see javax.crypto.Cipher#doFinal(byte[])
	 */
	protected static byte[] encrypt(byte[] key, byte[] byteArr, CipherOption option) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {		
	    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
	    Cipher cipher = Cipher.getInstance(option.getAlgorithm());

	    byte[] ivBytes = CryptoUtil.hex2Bytes(option.getIV());			
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivBytes));
	    return cipher.doFinal(byteArr);	    
	}
}
