/*
 * Generates random tokens and derives a short key from a token by hashing it twice. Both steps go
 * through Md5Util.md5, and createSecretKey requires that result to be at least 32 characters long.
 */
package com.soldeno.hifusion.utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tokens are MD5 of a 17-digit millisecond timestamp plus 40 random digits (about 133 bits), for
 * example "20240101120000123" + "4829150371..." before hashing.
 */
public class TokenUtil {
	
	/**
	 * 生成token
	 */
	public static String randomToken() {
		String str = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		String RandomSource = "0123456789";
		char[] src = RandomSource.toCharArray();
		SecureRandom ran = new SecureRandom();
		StringBuffer randompart = new StringBuffer(str);
		for (int i = 0; i < 40; i++) {
			randompart.append(src[ran.nextInt(src.length)]);
		}
		return Md5Util.md5(randompart.toString());
	}
	
	/**
	 * 由token经两次MD5截取生成密钥
	 */
	public static String tokenDesSecretKey(String token){
		return token != null ? createSecretKey(createSecretKey(token)) : null;
	}
	
	private static String createSecretKey(String Key){
		String md5Token=Md5Util.md5(Key);
		// Keeps 24 characters, at offsets 1-3, 5-8, 11-13, 15-19, 21-25, 27-29 and 31, and drops
		// positions 0, 4, 9, 10, 14, 20, 26 and 30.
		String SecretKey=md5Token.substring(1,4);
		SecretKey+=md5Token.substring(5,9);
		SecretKey+=md5Token.substring(11,14);
		SecretKey+=md5Token.substring(15,20);
		SecretKey+=md5Token.substring(21,26);
		SecretKey+=md5Token.substring(27,30);
		SecretKey+=md5Token.substring(31,32);
		return SecretKey;
	}
	
}
