package com.lanveria.made;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device, SIM and network facts for Lua. Each answers a value, never throws: "" (or 0) where a
 * permission or a SIM is missing.
 */
public class APNUtil {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/** The phone's device id, or the Android id where that may not be read. */
	public static String getMachineId(Context context) {
		// Without the phone permission getDeviceId throws. That case, and a null or empty id, fall
		// back to the Android id.
		try {
			String id = telephony(context).getDeviceId();
			if (id != null && id.length() > 0) {
				return id;
			}
		} catch (Exception e) {
			// no permission
		}
		// ANDROID_ID may itself be null; "" is answered then.
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** The SIM's operator code (MCC and MNC). */
	public static String getSimOperator(Context context) {
		try {
			return orEmpty(telephony(context).getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSimSerialNumber(Context context) {
		try {
			return orEmpty(telephony(context).getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getTelephone(Context context) {
		try {
			return orEmpty(telephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/** The active network's type, "wifi" or "mobile", or "none". */
	public static String checkNetWork(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// A network that is present but not connected counts as "none".
			if (info == null || !info.isConnected()) {
				return "none";
			}
			// Every connected type other than Wi-Fi, Ethernet included, reports "mobile".
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
			return "none";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			// The application context is used so the Wi-Fi service does not hold on to the
			// activity.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMachineName() {
		return orEmpty(Build.MODEL);
	}

	public static String getMachineOS() {
		// For example, "Android 9".
		return "Android " + Build.VERSION.RELEASE;
	}

	/** The SIM's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another. */
	public static int getSimCardType(Context context) {
		// An empty operator (no SIM, no permission) matches no code and gives 0.
		String operator = getSimOperator(context);
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
			return 1;
		}
		if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
			return 2;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
