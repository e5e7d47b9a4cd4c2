package com.solmelor.ad.util;

import android.content.Context;

import com.solmelor.data.StaticParameter;

/**
 * Whether the device has a network, by the activity centre's test.
 */
public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return StaticParameter.checkNetWorkInfo(context);
	}
}
