package com.google.android.gms.gcm;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves and whose service is
 * gone: only getInstance, the one member the app calls.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging sInstance = null;

	/**
	 * The context is ignored, and unlike the real class there is nothing else here.
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}
}
