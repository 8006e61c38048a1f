/*
 * Returns the MD5 of a string as lowercase hex, using one MessageDigest created when the class
 * loads.
 */
package com.brarofen.ads.sdk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
  private static boolean md5Available = true;
  private static MessageDigest md5Digest = null;
  private static final byte[] UPPER_HEX_BYTES = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  static
  {
    try
    {
      md5Digest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      md5Available = false;
      e.printStackTrace();
    }
  }
  
  /**
   * Synchronized because every caller shares the single digest instance, and digest state must not
   * interleave. Each digest call also resets it for the next key.
   */
  public static synchronized String md5(String key)
  {
    // Null or empty keys are returned unchanged, not hashed. Other keys are hashed as bytes in the
    // platform's default charset.
    if (!TextUtils.isEmpty(key))
    {
      byte[] digest = md5Digest.digest(key.getBytes());
      return toHex(digest);
    }
    return key;
  }
  
  private static String toHex(byte[] bytes)
  {
    return toHex(bytes, 0, bytes.length);
  }

  private static String toHex(byte[] bytes, int offset, int length)
  {
    StringBuffer sb = new StringBuffer(length * 2);
    int end = offset + length;
    for (int i = offset; i < end; ++i)
    {
      appendHex(bytes[i], sb);
    }
    return sb.toString();
  }

  private static void appendHex(byte value, StringBuffer buffer)
  {
    // Each byte becomes two hex characters. For byte 0xAB, (0xAB & 0xF0) >> 4 gives 10, which is
    // 'a', and 0xAB & 0xF gives 11, which is 'b'. The mask also drops sign extension from the
    // byte.
    char high = HEX_DIGITS[((value & 0xF0) >> 4)];
    char low = HEX_DIGITS[(value & 0xF)];
    buffer.append(high);
    buffer.append(low);
  }
}
