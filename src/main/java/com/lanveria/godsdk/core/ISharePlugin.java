package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;
import java.util.Set;

/**
 * Share calls, each either with the channel in the JSON parameters ("ShareChannel") or given apart.
 */
public interface ISharePlugin extends IPlugin {
	/**
	 * Forms without shareChannel read "ShareChannel" from the JSON params.
	 */
	void authorize(Activity activity, String params);

	void authorize(Activity activity, String params, String shareChannel);

	Object callSpecialMethod(String methodName, Map params, SpecialMethodListener listener);

	Object callSpecialMethod(String shareChannel, String methodName, Map params, SpecialMethodListener listener);

	void followFriend(Activity activity, String params);

	void followFriend(Activity activity, String params, String shareChannel);

	/**
	 * The channel used when the params name none.
	 */
	String getDefaultShareChannel();

	Set<String> getSupportingShareChannels();

	Map<String, Object> getUserInfo(Activity activity, String params);

	Map<String, Object> getUserInfo(Activity activity, String params, String shareChannel);

	boolean isSupportMethod(String methodName);

	boolean isSupportMethod(String shareChannel, String methodName);

	void listFriend(Activity activity, String params);

	void listFriend(Activity activity, String params, String shareChannel);

	/**
	 * One listener gets results for every channel.
	 */
	void setShareListener(ShareListener listener);

	void share(Activity activity, String params);

	void share(Activity activity, String params, String shareChannel);
}
