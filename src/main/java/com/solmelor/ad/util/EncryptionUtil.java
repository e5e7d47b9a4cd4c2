/*
 * Computes MD5 or SHA-1 digests of a string and returns them as lowercase hex, or null if the
 * digest throws, including on null input.
 */
package com.solmelor.ad.util;

import java.security.MessageDigest;

public class EncryptionUtil {

	/**
	 * MD5摘要
	 */
	public static String md5(String content) {

		String result = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform charset, unlike sha1's UTF-8, so results differ only
			// for non-ASCII text.
			md.update(content.getBytes());
			byte[] b = md.digest();
			result = toHexString(b);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * SHA1摘要
	 */
	public static String sha1(String content) {

		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] b = content.getBytes("UTF-8");
			md.update(b);
			result = toHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String toHexString(byte[] b) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking maps negative bytes to 0–255, and padding turns 0x0a into "0a", so MD5
			// yields 32 characters and SHA-1 yields 40.
			int number = b[i] & 0xff;
			String tempStr = Integer.toHexString(number);
			if (number <= 15) {
				tempStr = "0" + tempStr;
			}
			sb.append(tempStr);
		}
		return sb.toString();
	}

}
