package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.PluginType;

import java.util.Map;

/**
 * What every plugin listed in GodSDKPlugins.xml implements; GodSDK builds it with its no-argument
 * constructor and calls initSDK with the plugin's params.
 */
public interface SDKPluginProtocol {
	/**
	 * params holds this plugin's entries. Results that come later reach the game through listener.
	 */
	boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener);

	boolean isQuitRequired();

	void quit(Activity activity, SDKListener listener);

	void release(Activity activity);

	/** The plugin's life-cycle listener, or null. */
	ActivityLifeCycleListener getActivityLifeCycleListener();

	/** The object that does the work of the type (an IAP, account or share protocol), or null. */
	Object getPluginByType(PluginType type) throws Exception;
}
