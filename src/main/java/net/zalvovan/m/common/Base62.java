package net.zalvovan.m.common;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Base62 text form of the cn: the bytes read as one unsigned big-endian number written in the
 * digits 0-9, A-Z, a-z. Each leading zero byte is written as one leading '0'.
 */
public class Base62 {
	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(62);

	public static String toBase62String(byte[] data) {
		StringBuilder builder = new StringBuilder();
		BigInteger value = new BigInteger(1, data);
		while (value.signum() > 0) {
			BigInteger[] divRem = value.divideAndRemainder(BASE);
			builder.append(ALPHABET.charAt(divRem[1].intValue()));
			value = divRem[0];
		}
		for (int i = 0; i < data.length && data[i] == 0; i++) {
			builder.append('0');
		}
		return builder.reverse().toString();
	}

	/**
	 * Returns the decoded bytes as UTF-8 text, or null for a null or non-Base62 string.
	 */
	public static String fromBase62String(String text) {
		if (text == null) {
			return null;
		}
		int zeros = 0;
		while (zeros < text.length() && text.charAt(zeros) == '0') {
			zeros++;
		}
		BigInteger value = BigInteger.ZERO;
		for (int i = zeros; i < text.length(); i++) {
			int digit = ALPHABET.indexOf(text.charAt(i));
			if (digit < 0) {
				return null;
			}
			value = value.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		byte[] number = value.signum() == 0 ? new byte[0] : value.toByteArray();
		int skip = (number.length > 1 && number[0] == 0) ? 1 : 0;
		byte[] data = new byte[zeros + number.length - skip];
		System.arraycopy(number, skip, data, zeros, number.length - skip);
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
