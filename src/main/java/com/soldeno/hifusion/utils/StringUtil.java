package com.soldeno.hifusion.utils;

public class StringUtil {

	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** Digits only, at least one. */
	public static boolean isNum(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhoneNum(String str) {
		return str != null && str.matches("1[0-9]{10}");
	}

	/**
	 * Two hex characters make one byte. A character that is not hex counts as 0xF, so any text
	 * of even length gives half as many bytes.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
