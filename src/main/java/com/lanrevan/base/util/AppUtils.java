package com.lanrevan.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * The pay SDK's helpers for its screens.
 */
public class AppUtils {

	/** The app's own resource of the type and name, 0 when it has none. */
	public static int getResourceId(Context context, String type, String name) {
		// getIdentifier returns 0 when the app has no resource of that type and name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** A dialog with one OK button that calls the listener; icon is a drawable id, 0 for none. */
	public static void showAlert(Context context, String title, String message, int icon,
			DialogInterface.OnClickListener listener) {
		// Not cancelable, so back and outside taps do nothing and only OK closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(android.R.string.ok, listener);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.show();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** The pay screens here show no loading indicator of the SDK's, so there is none to dismiss. */
	public static void dismissLoading() {
	}

	/** The phone's IMEI, "" without the permission or a phone. */
	public static String getImei(Context context) {
		// A missing permission or no telephony service ends here as "".
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The platform API level, for example 28 on Android 9.
	 */
	public static int getRomVersion() {
		return Build.VERSION.SDK_INT;
	}
}
