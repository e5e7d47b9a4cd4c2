/*
 * Listens for the Play Store install-referrer broadcast, URL-decodes the "referrer" extra and
 * stores it through SharePerenceUtil.saveString. If decoding or saving fails, the exception is
 * only printed and nothing is stored.
 */
package com.solmelor.ad.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solmelor.ad.util.SharePerenceUtil;

import java.net.URLDecoder;

public class GooglePlayIntsallReceiver extends BroadcastReceiver {

	/**
	 * 既来源渠道的
	 */
	String referrerString = "";

	public static final String TAG = "GooglePlayIntsallReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			// 此处必须是com.android.vending.INSTALL_REFERRER
			Bundle extras = intent.getExtras();
			referrerString = extras.getString("referrer");
			try {
				// The one-argument decode uses the platform default charset; a null referrer makes
				// it throw, and the catch below skips the save.
				referrerString = URLDecoder.decode(referrerString);

				SharePerenceUtil.saveString(context,referrerString,"referrer");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
