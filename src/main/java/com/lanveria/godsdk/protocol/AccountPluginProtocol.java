package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;

import java.util.Map;

/**
 * An account plugin's account object; GodSDKAccount finds it by its login tag.
 */
public interface AccountPluginProtocol {
	/**
	 * This tag is what GodSDKAccount matches. It is also what IAPPluginProtocol.isLoginRequired
	 * names when a payment needs this account.
	 */
	String getLoginTag();

	String getAccessToken(Activity activity);

	Map<String, Object> getLoginExtraInfos(Activity activity);

	String getUserID(Activity activity);

	void hideFloatView(Activity activity);

	void showFloatView(Activity activity);

	boolean isFloatViewRequired();

	boolean isLogined(Activity activity);

	boolean isSupportLogout();

	boolean isSupportSwitchAccount();

	void login(Activity activity, AccountListener listener);

	void logout(Activity activity, AccountListener listener);

	void switchAccount(Activity activity, AccountListener listener);
}
