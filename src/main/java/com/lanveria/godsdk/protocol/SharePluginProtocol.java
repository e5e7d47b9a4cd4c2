package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;

import java.util.Map;

/**
 * A share plugin's share object; its channels are named by getShareChannel, separated by , _ - or ;.
 */
public interface SharePluginProtocol {
	/**
	 * One string may name several channels. For example, "a;b" and "a,b" both name a and b.
	 */
	String getShareChannel();

	void authorize(Activity activity, String params, ShareListener listener);

	void followFriend(Activity activity, String params, ShareListener listener);

	void listFriend(Activity activity, String params, ShareListener listener);

	void share(Activity activity, String params, ShareListener listener);

	Map<String, Object> getUserInfo(Activity activity, String params, ShareListener listener);
}
