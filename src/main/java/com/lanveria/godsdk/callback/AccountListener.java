package com.lanveria.godsdk.callback;

/**
 * Results of login, logout and account switch, each with the login tag of the account plugin.
 */
public interface AccountListener {
	/**
	 * Each result names its account plugin through loginTag.
	 */
	void onLoginSuccess(CallbackStatus status, String loginTag);

	void onLoginFailed(CallbackStatus status, String loginTag);

	void onLogoutSuccess(CallbackStatus status, String loginTag);

	void onLogoutFailed(CallbackStatus status, String loginTag);

	void onSwitchAccountSuccess(CallbackStatus status, String loginTag);

	void onSwitchAccountFailed(CallbackStatus status, String loginTag);
}
