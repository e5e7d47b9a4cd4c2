package com.lanveria.entity.common;

import android.os.Environment;

/**
 * External storage checks.
 */
public class SDTools {

	public static boolean isExternalStorageWriteable() {
		// True only when storage is fully mounted; read-only mounts give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
