package com.lanveria.godsdk.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's life cycle, handed to each plugin through ActivityAgent.
 */
public interface ActivityLifeCycleListener {
	/**
	 * Listeners receive each event in the order they were added to ActivityAgent.
	 */
	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
