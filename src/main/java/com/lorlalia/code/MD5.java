/*
 * Hashes text with the platform MessageDigest and writes the 16 digest bytes as lowercase hex,
 * using the HEX table.
 */
package com.lorlalia.code;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public final class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	/**
	 * 字符串按 UTF-8 取 MD5，返回 32 位小写十六进制。
	 */
	public static String hash(String text) {
		try {
			// A null text throws NullPointerException from getBytes before any hashing happens.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			char[] chars = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte gives two characters, high nibble first; the & 0x0f masks off sign
				// extension, so byte -1 (0xff) becomes "ff".
				chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must exist on every Java platform, so both failures are unexpected and
			// are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
