/*
 * Holds one static helper that hashes a string to its MD5 digest. Both checked exceptions are
 * rethrown unchecked, because Java platforms are required to provide MD5 and UTF-8.
 */
package com.peldelia.gamelunesdk.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {

	/**
	 * MD5 of the value's UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String encryptMd5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask b & 0xff turns the signed byte into the range 0..255, so a byte of -1
				// prints as ff rather than as a sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
