/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex text; any
 * failure is rethrown as a RuntimeException.
 */
package com.fenvatix.kindergarten.utils;

import java.security.MessageDigest;

public class Md5 {
	/** 32位小写十六进制MD5 */
	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
