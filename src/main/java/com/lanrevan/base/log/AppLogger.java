package com.lanrevan.base.log;

import android.util.Log;

/**
 * The pay SDK's log.
 */
public class AppLogger {
	/**
	 * Every SDK message goes to Log.d under this one tag, so filtering on it shows all of them.
	 */
	private static final String TAG = "LanreVan";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
