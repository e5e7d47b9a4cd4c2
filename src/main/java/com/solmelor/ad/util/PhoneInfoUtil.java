package com.solmelor.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device as the ad server is told of it.
 */
public class PhoneInfoUtil {

	/** The device description sent as "device": a JSON object of its model, system, id and language. */
	public static String getInfoAboutDevice(Context context) {
		try {
			return new JSONObject().put("brand", Build.BRAND).put("model", Build.MODEL).put("os", "android")
					.put("os_version", Build.VERSION.RELEASE)
					.put("android_id", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)))
					.put("language", getLocalLanguage(context)).put("package", context.getPackageName()).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/** "language_COUNTRY", e.g. "zh_CN". */
	public static String getLocalLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage() + "_" + locale.getCountry();
	}
}
