package com.lanveria.godsdk.callback;

/**
 * Init and quit results of the SDK and its plugins.
 */
public interface SDKListener {
	/**
	 * Quit results come as success or cancel only.
	 */
	void onInitSuccess(CallbackStatus status);

	void onInitFailed(CallbackStatus status);

	void onQuitSuccess(CallbackStatus status);

	void onQuitCancel(CallbackStatus status);
}
