package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.SDKListener;

/**
 * The SDK itself: loads the plugins and answers for them as a whole.
 */
public interface ISDKPlugin extends IPlugin {
	int getVersionCode();

	String getVersionName();

	/**
	 * Plugins take their request codes from requestCodeIterator. classNameFilter limits which
	 * plugin classes load.
	 */
	boolean initSDK(Activity activity, GodSDK.IGodSDKIterator<Integer> requestCodeIterator, String... classNameFilter);

	boolean isQuitRequired();

	void quit(Activity activity);

	void release(Activity activity);

	void setSDKListener(SDKListener listener);
}
