package com.brarofen.ads.sdk.utils;

import java.security.SecureRandom;

class RandomLetters{
	
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	 
    static  String randomLetters(int count)
    {
        StringBuilder builder = new StringBuilder();
        SecureRandom rd = new SecureRandom();  //生成随机数对象
        for (; count > 0; ){
        	int index = rd.nextInt(ALPHABET.length); //生成一个小于ALPHABET.length且不为负数的随机整数 
        	builder.append(ALPHABET[index]);
        	count--;
        }
       
		return builder.toString();
    }
	
}
