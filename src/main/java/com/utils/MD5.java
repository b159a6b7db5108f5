package com.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of the text.
	 */
	public static String getStringMD5String(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The 0xff mask keeps high bytes positive, and %02x pads each byte to two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
