package com.lanveria.godsdk.callback;

/**
 * Payment results, each with the pay mode of the plugin that paid.
 */
public interface IAPListener {
	/**
	 * pmode names the pay mode that answered.
	 */
	void onPaySuccess(CallbackStatus status, String pmode);

	void onPayFailed(CallbackStatus status, String pmode);
}
