/*
 * Charset and digest names passed to String encoding and MessageDigest lookups.
 */
package com.telvalor.commons.token.util;

/**
 * Token generation constants
 */
public interface TokenConstants {
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String US_ASCII_ENCODING = "US-ASCII";
	public static final String  SHA1_ALGORITHM_NAME = "SHA1";
}
