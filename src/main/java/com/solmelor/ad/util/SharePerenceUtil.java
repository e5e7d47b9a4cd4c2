/*
 * Wraps a single private preferences file for storing and reading string and boolean values by
 * key, reopening it on every call.
 */
package com.solmelor.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * All values go to the private "lanveria_ad" preferences file; writes use commit, so they block until
 * written to disk.
 */
public class SharePerenceUtil {
	public static  void saveBoolean(Context context,boolean flag,String key){
		SharedPreferences sPref = context
				.getSharedPreferences("lanveria_ad",Context.MODE_PRIVATE);
		Editor editor = sPref.edit();
		// Each save opens a fresh editor and writes only this one key.
		editor.putBoolean(key, flag).commit();
	}
	
	public static  void saveString(Context context,String message,String key){
		SharedPreferences sPref = context
				.getSharedPreferences("lanveria_ad",Context.MODE_PRIVATE);
		Editor editor = sPref.edit();
		editor.putString(key, message).commit();
	}

	public static  String getStringValue(Context context,String key) {
		SharedPreferences sPref = context
				.getSharedPreferences("lanveria_ad",Context.MODE_PRIVATE);
		// A missing key reads as an empty string.
		return sPref.getString(key, "");
	}
	
	public static boolean getBooleanValue(Context context,String key) {
		SharedPreferences sPref = context
				.getSharedPreferences("lanveria_ad",Context.MODE_PRIVATE);
		// A missing key reads as true, so a flag counts as on until it is saved as false.
		return sPref.getBoolean(key, true);
	}
}
