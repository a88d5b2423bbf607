package net.zalvovan.m.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Hex conversion for keys, ivs and cipher texts, and inflation of deflate-encoded bodies.
 */
public class CryptoUtil {
	public static byte[] hex2Bytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String bytes2Hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
		}
		return hex.toString();
	}

	/**
	 * Inflates a "Content-Encoding: deflate" body, read as UTF-8. Servers send either zlib-wrapped
	 * or raw deflate data, so zlib is tried first.
	 */
	public static String decompress(byte[] data) throws IOException {
		try {
			return new String(inflate(data, false), "UTF-8");
		} catch (DataFormatException e) {
			try {
				return new String(inflate(data, true), "UTF-8");
			} catch (DataFormatException e2) {
				throw new IOException(e2);
			}
		}
	}

	private static byte[] inflate(byte[] data, boolean nowrap) throws DataFormatException {
		Inflater inflater = new Inflater(nowrap);
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buf, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}
}
