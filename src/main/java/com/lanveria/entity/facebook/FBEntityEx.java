package com.lanveria.entity.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's Facebook entry: keeps the game activity from onCreate to onDestroy.
 */
public class FBEntityEx {

	private static FBEntityEx sInstance = null;

	private Activity mActivity = null;

	public static synchronized FBEntityEx getInstance() {
		if (sInstance == null) {
			sInstance = new FBEntityEx();
		}
		return sInstance;
	}

	public void onCreate(Activity activity) {
		mActivity = activity;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mActivity = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
