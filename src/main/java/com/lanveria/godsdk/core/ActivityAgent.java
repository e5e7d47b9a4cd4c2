package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's life cycle to every plugin's listener, in the order they were added.
 */
public class ActivityAgent {

	/**
	 * Kept in insertion order; dispatch follows that order.
	 */
	private static final List<ActivityLifeCycleListener> sListeners = new ArrayList<ActivityLifeCycleListener>();

	public static synchronized void addListener(ActivityLifeCycleListener listener) {
		// Null and duplicate listeners (by equals) are ignored.
		if (listener != null && !sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	/**
	 * Dispatch works on a copy taken under the lock. A listener may therefore add listeners
	 * mid-dispatch; those are first called on the next event.
	 */
	private static synchronized List<ActivityLifeCycleListener> listeners() {
		return new ArrayList<ActivityLifeCycleListener>(sListeners);
	}

	/**
	 * The calls run outside the lock, and a listener that throws stops the rest.
	 */
	public static void onStart(Activity activity) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onStart(activity);
		}
	}

	public static void onRestart(Activity activity) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onRestart(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onPause(activity);
		}
	}

	public static void onStop(Activity activity) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onStop(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onDestroy(activity);
		}
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onNewIntent(activity, intent);
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (ActivityLifeCycleListener l : listeners()) {
			l.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
