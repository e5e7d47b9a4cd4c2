package com.lanveria.godsdk.callback;

/**
 * Results of share actions (GodSDKShare.ACTION_*), each with its share channel; a plugin's answer
 * data travels in the status extras.
 */
public interface ShareListener {
	/**
	 * action is the GodSDKShare.ACTION_* value that produced the result.
	 */
	void onComplete(CallbackStatus status, String shareChannel, int action);

	void onError(CallbackStatus status, String shareChannel, int action);
}
