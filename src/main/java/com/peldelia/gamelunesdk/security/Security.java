package com.peldelia.gamelunesdk.security;

public class Security {

	/**
	 * The digest and its output encoding come from the native library.
	 */
	public static native String encryptMd5(String value);
}
