package com.solmelor.base;

import com.solmelor.ad.util.EncryptionUtil;

/**
 * The activity centre's signature digest.
 */
public class JSONHelper {
	/**
	 * Delegates to EncryptionUtil.md5, so both give the same digest for the same text.
	 */
	public static String md5(String text) {
		return EncryptionUtil.md5(text);
	}
}
