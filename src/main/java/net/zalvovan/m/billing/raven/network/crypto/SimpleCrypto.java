/*
 * Provides static AES encrypt and decrypt helpers driven by a CipherOption, plus hex conversion
 * helpers. The String overloads Base64-decode the key, convert the text to or from bytes, and
 * delegate to the byte-array overloads. Those overloads build the key and IV specs from the option
 * and run a single doFinal. Ciphertext travels as Base64 text. No state is kept between calls, and
 * each call gets a new Cipher instance.
 */
package net.zalvovan.m.billing.raven.network.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto
{
  public SimpleCrypto()
  {
  }

  protected static byte[] decrypt(byte[] rawKey, byte[] encrypted, CipherOption option) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
    Cipher cipher = Cipher.getInstance(option.getAlgorithm());
    byte[] ivBytes = Base64.decode(option.getIV(), 0);
    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
    // Mode 2 is Cipher.DECRYPT_MODE. init throws if the key bytes are not a valid AES key length
    // or the IV does not suit the chosen transformation.
    cipher.init(2, keySpec, ivSpec);
    return cipher.doFinal(encrypted);
  }

  public static String decrypt(String encrypted, CipherOption option) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    byte[] rawKey = Base64.decode(option.getKey(), 0);
    byte[] encryptedBytes = Base64.decode(encrypted, 0);
    byte[] decrypted = decrypt(rawKey, encryptedBytes, option);
    // Decodes the plaintext with the platform default charset, the same one encrypt uses to turn
    // text into bytes.
    String result = new String(decrypted);
    return result;
  }

  protected static byte[] encrypt(byte[] rawKey, byte[] clear, CipherOption option) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
    Cipher cipher = Cipher.getInstance(option.getAlgorithm());
    byte[] ivBytes = Base64.decode(option.getIV(), 0);
    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
    // Mode 1 is Cipher.ENCRYPT_MODE; the key and IV are the same ones decrypt must be given to
    // reverse this output.
    cipher.init(1, keySpec, ivSpec);
    return cipher.doFinal(clear);
  }

  public static String encrypt(String clearText, CipherOption option) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    byte[] rawKey = Base64.decode(option.getKey(), 0);
    byte[] clearBytes = clearText.getBytes();
    byte[] encrypted = encrypt(rawKey, clearBytes, option);
    return Base64.encodeToString(encrypted, 0);
  }

  private static final String HEX = "0123456789ABCDEF";

  /**
   * Writes two uppercase hex digits per byte. The mask after the shift drops the sign extension,
   * so byte -1 (0xFF) gives 'F','F' rather than a negative index into HEX.
   */
  private static void appendHex(StringBuffer buffer, byte value)
  {
    int highNibble = (value >> 4) & 0xf;
    char highChar = HEX.charAt(highNibble);
    buffer.append(highChar);
    int lowNibble = value & 0xf;
    char lowChar = HEX.charAt(lowNibble);
    buffer.append(lowChar);
  }

  public static String fromHex(String hex)
  {

    byte[] bytes = toByte(hex);
    return new String(bytes);
  }

  /**
   * Reads two characters per byte, and an odd trailing character is ignored: "ABC" yields the
   * single byte 0xAB. Integer.valueOf("FF",16) is 255, which the cast turns into byte -1. A pair
   * that is not hex throws NumberFormatException.
   */
  public static byte[] toByte(String hexString)
  {
    int length = hexString.length();
    int byteCount = length / 2;
    byte[] result = new byte[byteCount];
    int index = 0;
    while (index < byteCount)
    {
      int start = index * 2;
      int end = index * 2 + 2;
      String pair = hexString.substring(start, end);
      int value = Integer.valueOf(pair, 16);
      result[index] = (byte)value;
      ++index;
    }
    return result;
  }

  public static String toHex(String text)
  {
    byte[] bytes = text.getBytes();
    return toHex(bytes);
  }

  public static String toHex(byte[] bytes)
  {
    // A null array yields an empty string rather than an exception.
    if (bytes == null)
      return "";
    int capacity = bytes.length * 2;
    StringBuffer buffer = new StringBuffer(capacity);
    int index = 0;
    while (index < bytes.length)
    {
      appendHex(buffer, bytes[index]);
      ++index;
    }
    return buffer.toString();
  }
}
