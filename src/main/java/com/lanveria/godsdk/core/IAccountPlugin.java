package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;
import java.util.Set;

/**
 * Account calls, each either with a login tag or for the default one.
 */
public interface IAccountPlugin extends IPlugin {
	/**
	 * Each overload without loginTag works on getDefaultLoginTag's account.
	 */
	Object callSpecialMethod(String loginTag, String methodName, Map args, SpecialMethodListener listener);

	Object callSpecialMethod(String methodName, Map args, SpecialMethodListener listener);

	String getAccessToken(Activity activity);

	String getAccessToken(Activity activity, String loginTag);

	String getDefaultLoginTag();

	Map<String, Object> getLoginExtraInfos(Activity activity);

	Map<String, Object> getLoginExtraInfos(Activity activity, String loginTag);

	Set<String> getSupportLoginTags();

	String getUserId(Activity activity, String loginTag);

	void hideFloatView(Activity activity);

	void hideFloatView(Activity activity, String loginTag);

	boolean isFloatViewRequired();

	boolean isFloatViewRequired(String loginTag);

	/**
	 * Unlike the tagged form, which returns boolean, this one returns a String.
	 */
	String isLogined(Activity activity);

	boolean isLogined(Activity activity, String loginTag);

	boolean isSupportLogout();

	boolean isSupportLogout(String loginTag);

	/**
	 * Answers whether callSpecialMethod can reach methodName.
	 */
	boolean isSupportMethod(String methodName);

	boolean isSupportMethod(String loginTag, String methodName);

	boolean isSupportSwitchAccount();

	boolean isSupportSwitchAccount(String loginTag);

	void requestLogin(Activity activity);

	void requestLogin(Activity activity, String loginTag);

	void requestLogout(Activity activity);

	void requestLogout(Activity activity, String loginTag);

	void requestSwitchAccount(Activity activity);

	void requestSwitchAccount(Activity activity, String loginTag);

	/**
	 * One listener gets results for every login tag.
	 */
	void setAccountListener(AccountListener listener);

	void showFloatView(Activity activity);

	void showFloatView(Activity activity, String loginTag);
}
