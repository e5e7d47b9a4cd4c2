package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent (an analytics service; the served versions lack
 * updateOnlineConfig): the five members the game calls, logging in debug mode and sending nothing.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean sDebug = false;
	private static boolean sDurationTrack = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		sDurationTrack = track;
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig " + context.getPackageName());
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName() + (sDurationTrack ? " (duration tracked)" : ""));
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.i(TAG, msg);
		}
	}
}
