/*
 * Returns the MD5 of the UTF-8 bytes as lowercase hex.
 */
package com.pelvavik.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制。
 */
public final class Md5Util {

	public static String md5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and padding to two digits keeps a byte such as 0x0a as 0a, so
				// the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
