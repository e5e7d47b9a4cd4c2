package com.lanveria.entity.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's Facebook entry, called through the game activity's life cycle; no Facebook SDK is in the
 * project, so each call does nothing.
 */
public class FBEntityEx {

	private static FBEntityEx sInstance = null;

	/**
	 * One shared instance. Every life cycle call below does nothing.
	 */
	public static synchronized FBEntityEx getInstance() {
		if (sInstance == null) {
			sInstance = new FBEntityEx();
		}
		return sInstance;
	}

	public void onCreate(Activity activity) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
