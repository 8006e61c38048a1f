package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
  static {
    try {
      System.loadLibrary("wdj_adnetwork");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private static final String TAG = AESUtil.class.getSimpleName();

  private static String MD5 = "MD5";
  private static final int STREAM_BUFFER_LENGTH = 1048576;

  public static String getAESKey(Context context) {
    return PrefsUtil.getString(context, "secretKey");
  }

  public static String getTokenIV() {
    return RandomLetters.randomLetters(16);
  }

  public static String encode(Context context, String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return encode(context, getTokenIV(), data);
  }

  public static String encode(Context context, String iv, String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return Base64.encodeToString(encrypt(data, getAESKey(context).substring(0, 16), iv), Base64.NO_WRAP);
  }

  public static byte[] encrypt(String needEncryptString, String AESKey, String tokenIV) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    SecretKeySpec secretKeySpec = new SecretKeySpec(AESKey.getBytes("UTF-8"), "AES");
    AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(tokenIV.getBytes("UTF-8"));
    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, algorithmParameterSpec);
    return cipher.doFinal(needEncryptString.getBytes("UTF-8"));
  }

  public static String decrypt(byte[] data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
    return new String(cipher.doFinal(data), "UTF-8");
  }

  /**
   * Do the md5 digest by given inputStream.
   *
   * @param inputStream
   * @return hash value
   * @throws java.io.IOException
   */
  public static String md5Digest(InputStream inputStream) throws IOException {
    byte[] bt = new byte[STREAM_BUFFER_LENGTH];
    MessageDigest messageDigest = getDigest(MD5);
    for (int len = inputStream.read(bt, 0, STREAM_BUFFER_LENGTH); len >= 0; len = inputStream.read(bt, 0, STREAM_BUFFER_LENGTH)) {
      messageDigest.update(bt, 0, len);
    }

    return getHexString(messageDigest.digest());
  }

  static MessageDigest getDigest(String type) {
    try {
      return MessageDigest.getInstance(type);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  private static String getHexString(byte[] digest) {
    return String.format("%032x", new BigInteger(1, digest));
  }

  public static String md5Digest(String pass) {
    MessageDigest messageDigest = getDigest(MD5);
    byte[] digest = pass.toUpperCase().getBytes();
    messageDigest.update(digest);
    return getHexString(messageDigest.digest());
  }

  /**
   * 对一个byte数组进行md5摘要运算，返回一个byte数组
   *
   * @param bytes
   * @return  byte[16]
   */
  public static byte[] md5Digest(byte[] bytes) {
    MessageDigest messageDigest = getDigest(MD5);
    messageDigest.update(bytes);
    return messageDigest.digest();
  }

  /**
   * 对一个byte数组进行md5摘要运算，返回一个摘要字符串
   *
   * @param bytes
   * @return  32位摘要字符串
   */
  public static String md5DigestStr(byte[] bytes) {
    return getHexString(md5Digest(bytes));
  }
}
