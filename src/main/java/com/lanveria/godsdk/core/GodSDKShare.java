/*
 * Singleton facade that routes share requests (authorize, follow, friend list, user info, share
 * and custom methods) to share plugins picked by channel name. Channel names come from each share
 * plugin's getShareChannel string, split into tags and lazily mapped to plugin class names, while
 * a separate priority list in plugin order supplies the default channel. Each public call reads or
 * receives a channel, checks SDK initialization, then invokes the matching protocol method by
 * reflection, passing along the one shared ShareListener. Failures are logged and reported to that
 * listener as CallbackStatus errors tagged with an ACTION_ constant, so setShareListener must run
 * before requests for callbacks to arrive.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.godsdk.protocol.SharePluginProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GodSDKShare implements ISharePlugin {
	/**
	 * Protocol methods are resolved on this interface class, not on the plugin's own class;
	 * callSpecialMethod and isSupportMethod instead resolve by the concrete class name so they can
	 * reach methods outside the protocol.
	 */
	private static final Class SHARE_PLUGIN_PROTOCOL = SharePluginProtocol.class;
	private static final String TAG = "GodSDKShare";
	private static GodSDKShare instance = null;// 单例
	/**
	 * Channel tags from every share plugin in plugin-list order, duplicates kept; the first entry
	 * is the default channel.
	 */
	private List<String> mShareChannelPriorityList;
	/**
	 * Channel tag to plugin class name; when two plugins declare the same tag, the later one in
	 * the plugin list wins.
	 */
	private Map<String, String> mSupportingShareChannelsMap;
	/**
	 * Shared by every request: it is handed to plugins as their callback and receives all error
	 * reports, so replacing it affects requests already in flight.
	 */
	private ShareListener mShareListener = null;
	private boolean mDebugMode = false;
	private Debug mDebug = new Debug(this);
	/**
	 * The ACTION_ codes are passed as the last argument of onError so the listener can tell which
	 * operation failed.
	 */
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_SHARE = 9;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;

	/**
	 * Lazy singleton: the unsynchronized null check skips locking once created, and syncInit
	 * re-checks under the class lock so only one instance is built.
	 */
	public static GodSDKShare getInstance() {
		if (instance == null)
			syncInit();
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null)
			instance = new GodSDKShare();
	}

	/**
	 * Get current share plugin by sharechannel
	 * 
	 * @param shareChannel
	 * @return
	 * @throws Exception
	 */
	private SDKPluginProtocol getPluginObjectByShareChannel(String shareChannel) throws Exception {
		// An unknown channel yields a null class name; whatever the lookup then does, any
		// exception down this chain is caught by the request method that called it.
		String className = getSupportingShareChannelsMap().get(shareChannel);
		return GodSDK.getInstance().getPluginObjectByClassName(className);
	}

	/**
	 * Get share chanels by sharePlugin's className
	 * 
	 * @param className
	 * @return
	 */
	private String getShareChannelByClassName(String className) {
		// Returns null when the plugin cannot be found or the reflective call fails; the failure
		// is only logged.
		String shareChannel = null;
		try {
			SDKPluginProtocol sharePlugin = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object share = sharePlugin.getPluginByType(PluginType.SHARE);
			// Calls the no-argument getShareChannel on the plugin's share object and casts the
			// result to String, e.g. "wechat,qq" for a plugin serving two channels.
			shareChannel = (String) ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "getShareChannel", null, share, null);
		} catch (Exception e) {
			mDebug.e("getShareChannelByClassName Exception", e);
		}
		return shareChannel;
	}

	private Map<String, String> getSupportingShareChannelsMap() {
		// Built on first use and never rebuilt, so plugins must already be registered with GodSDK
		// when a channel is first looked up.
		if (mSupportingShareChannelsMap == null) {
			initSupportingShareChannels();
		}
		return mSupportingShareChannelsMap;
	}

	/**
	 * Runs only when getDefaultShareChannel finds the list null; it appends and never clears, so
	 * entries accumulate per call.
	 */
	private synchronized void initDefaultShareChannelPriorityList() {
		if (mShareChannelPriorityList == null)
			mShareChannelPriorityList = new ArrayList<String>();// 确保线程安全
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					// Plugin type is a decimal string tested as a bit mask against SHARE (0x40):
					// "65" is 0x41, and 65 & 64 == 64, so it counts; "1" gives 0 and is skipped.
					if ((Integer.valueOf(plugin.getPluginType()) & getPluginType().getType()) == getPluginType()
							.getType()) {
						String shareChannel = getShareChannelByClassName(plugin.getClassName()).trim();
						if (!TextUtils.isEmpty(shareChannel)) {
							// Tags are split on comma, underscore, hyphen or semicolon, so "wx_qq"
							// yields "wx" and "qq"; empty pieces from "wx,,qq" are dropped next.
							String[] tagArray = shareChannel.split("[,_\\-;]");
							for (String tag : tagArray) {
								if (!TextUtils.isEmpty(tag)) {
									mShareChannelPriorityList.add(tag);
								}
							}
						}
						mDebug.i("initDefaultShareChannelPriorityList ShareChannels list="
								+ Arrays.asList(mShareChannelPriorityList));
					}
				} catch (NumberFormatException e) {
					// A non-numeric type skips only that plugin; the loop goes on with the rest.
					mDebug.e("initDefaultShareChannelPriorityList Plugin Type " + "NumberFormatException"
							+ " plugin.getPluginType() = " + plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultShareChannelPriorityList Exception", e);
		}
	}

	private synchronized void initSupportingShareChannels() {
		// Re-checked under the lock so two threads racing through getSupportingShareChannelsMap
		// build the map once.
		if (mSupportingShareChannelsMap == null) {
			mSupportingShareChannelsMap = new HashMap<String, String>();
			try {
				// Unlike the priority list, this takes plugins pre-filtered by GodSDK for this
				// plugin's type.
				List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : pluginList) {
					String className = plugin.getClassName();
					String shareChannel = getShareChannelByClassName(className).trim();
					if (!TextUtils.isEmpty(shareChannel)) {
						String[] tagArray = shareChannel.split("[,_\\-;]");
						for (String tag : tagArray) {
							if (!TextUtils.isEmpty(tag)) {
								// Every tag of a plugin maps to the same class name, so "wx,qq"
								// puts two keys pointing at one plugin.
								mSupportingShareChannelsMap.put(tag, className);
							}
						}
					}
				}
			} catch (Exception e) {
				mDebug.e("initSupportingShareChannels Exception", e);
			}
		}
	}

	private void requestAuthorize(Activity activity, final String shareChannel, String params) {
		try {
			// Resolves channel to plugin, then asks the plugin for its SHARE-type object, which
			// implements the protocol methods.
			SDKPluginProtocol account = getPluginObjectByShareChannel(shareChannel);
			Object share = account.getPluginByType(PluginType.SHARE);
			ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "authorize", new Class[] { Activity.class, String.class,
					ShareListener.class }, share, new Object[] { activity, params, mShareListener });
		} catch (Exception e) {
			mDebug.e("GodSDKShare.authorize Exception", e);
			if (mShareListener != null) {
				// Errors go to the listener through the main thread; main status -2 with sub
				// status 70200 marks a failed plugin call, as opposed to 70200/-4 for an
				// uninitialized SDK.
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(70200);
						status.setMsg("请求授权异常");
						mShareListener.onError(status, shareChannel, ACTION_AUTHORIZING);
					}
				});
			}
		}
	}

	private void requestFollowFriend(Activity activity, final String shareChannel, String params) {
		try {
			SDKPluginProtocol account = getPluginObjectByShareChannel(shareChannel);
			Object share = account.getPluginByType(PluginType.SHARE);
			ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "followFriend", new Class[] { Activity.class,
					String.class, ShareListener.class }, share, new Object[] { activity, params, mShareListener });
		} catch (Exception e) {
			mDebug.e("GodSDKShare.followFriend Exception", e);
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(70200);
						status.setMsg("关注好友异常");
						mShareListener.onError(status, shareChannel, ACTION_FOLLOWING_USER);
					}
				});
			}
		}
	}

	private Map<String, Object> requestGetUserInfo(Activity activity, final String shareChannel, String params) {
		Map<String, Object> infoMap = null;
		try {
			SDKPluginProtocol account = getPluginObjectByShareChannel(shareChannel);
			Object share = account.getPluginByType(PluginType.SHARE);
			// The plugin's return value is passed straight back; it stays null when the call
			// throws, after the listener has been told.
			infoMap = (Map<String, Object>) ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "getUserInfo",
					new Class[] { Activity.class, String.class, ShareListener.class }, share, new Object[] { activity,
							params, mShareListener });
		} catch (Exception e) {
			mDebug.e("GodSDKShare.getUserInfo Exception", e);
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(70200);
						status.setMsg("请求获取用户资料异常");
						mShareListener.onError(status, shareChannel, ACTION_USER_INFOR);
					}
				});
			}
		}
		return infoMap;
	}

	private void requestListFriend(Activity activity, final String shareChannel, String params) {
		try {
			SDKPluginProtocol account = getPluginObjectByShareChannel(shareChannel);
			Object share = account.getPluginByType(PluginType.SHARE);
			ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "listFriend", new Class[] { Activity.class, String.class,
					ShareListener.class }, share, new Object[] { activity, params, mShareListener });
		} catch (Exception e) {
			mDebug.e("GodSDKShare.listFriend Exception", e);
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(70200);
						status.setMsg("获取好友或关注列表异常");
						mShareListener.onError(status, shareChannel, ACTION_GETTING_FRIEND_LIST);
					}
				});
			}
		}
	}

	private void requestShare(Activity activity, final String shareChannel, String params) {
		try {
			SDKPluginProtocol account = getPluginObjectByShareChannel(shareChannel);
			Object share = account.getPluginByType(PluginType.SHARE);
			ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, "share", new Class[] { Activity.class, String.class,
					ShareListener.class }, share, new Object[] { activity, params, mShareListener });
		} catch (Exception e) {
			mDebug.e("GodSDKShare.share Exception", e);
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(-2);
						status.setSubStatus(70200);
						status.setMsg("请求分享异常");
						mShareListener.onError(status, shareChannel, ACTION_SHARE);
					}
				});
			}
		}
	}

	@Override
	public void authorize(Activity activity, String params) {
		try {
			// params must be a JSON object with a ShareChannel key, e.g.
			// {"ShareChannel":"wx","text":"hi"} selects "wx" and the whole string is forwarded
			// unchanged to the plugin.
			JSONObject jsonObj = new JSONObject(params);
			String shareChannel = jsonObj.getString("ShareChannel");
			authorize(activity, params, shareChannel);
		} catch (JSONException e) {
			// This error path runs on the caller's thread rather than being posted to the main thread.
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("授权参数异常，没有ShareChannel字段");
			if (mShareListener != null) {
				mShareListener.onError(status, null, ACTION_AUTHORIZING);
			}
		}
	}

	@Override
	public void authorize(Activity activity, String params, final String shareChannel) {
		mDebug.i("GodSDKShare.authorize params == " + params + ", ShareChannel = " + shareChannel);
		// The not-initialized error is posted to the main thread, so it reaches the listener after
		// this method returns.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(70200);
						status.setSubStatus(-4);
						status.setMsg("授权失败，GodSDK未初始化");
						mShareListener.onError(status, shareChannel, ACTION_AUTHORIZING);
					}
				});
			}
		}
		requestAuthorize(activity, shareChannel, params);
	}

	@Override
	public Object callSpecialMethod(String methodName, Map params, SpecialMethodListener listener) {
		// Falls back to the first channel in the priority list; with no share plugin configured it
		// returns null without calling the listener.
		String shareChannel = getDefaultShareChannel();
		if (TextUtils.isEmpty(shareChannel)) {
			return null;
		} else {
			return callSpecialMethod(shareChannel, methodName, params, listener);
		}
	}

	@Override
	public Object callSpecialMethod(String shareChannel, String methodName, Map params,
			final SpecialMethodListener listener) {
		Object callBackObj = null;
		try {
			// Same lookup chain as the request methods, but errors are reported to the per-call
			// listener rather than the shared ShareListener.
			String className = getSupportingShareChannelsMap().get(shareChannel);
			SDKPluginProtocol sharePlugin = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object shareObj = sharePlugin.getPluginByType(PluginType.SHARE);
			String sharePluginName = shareObj.getClass().getName();
			// Target method must take exactly (Map, SpecialMethodListener); its return value,
			// possibly null, is returned to the caller.
			callBackObj = ReflectUtils.invokeMethod(sharePluginName, methodName, new Class[] { Map.class,
					SpecialMethodListener.class }, shareObj, new Object[] { params, listener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (listener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						// Special-method failures use main status 30100 with sub status -2 and go
						// to onCallFailed on the main thread.
						status.setMainStatus(30100);
						status.setSubStatus(-2);
						status.setMsg("callSpecialMethod发生异常");
						listener.onCallFailed(status, null);
					}
				});
			}
		}
		return callBackObj;
	}

	@Override
	public void followFriend(Activity activity, String params) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			// A missing ShareChannel key or malformed JSON lands in the catch below, which reports
			// with a null channel.
			String shareChannel = jsonObj.getString("ShareChannel");
			followFriend(activity, params, shareChannel);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("关注好友异常，没有ShareChannel字段");
			if (mShareListener != null) {
				mShareListener.onError(status, null, ACTION_FOLLOWING_USER);
			}
		}
	}

	@Override
	public void followFriend(Activity activity, String params, final String shareChannel) {
		mDebug.i("GodSDKShare.followFriend params == " + params + ", ShareChannel = " + shareChannel);
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(70200);
						status.setSubStatus(-4);
						status.setMsg("关注好友表失败，GodSDK未初始化");
						mShareListener.onError(status, shareChannel, ACTION_FOLLOWING_USER);
					}
				});
			}
		}
		requestFollowFriend(activity, shareChannel, params);
	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public String getDefaultShareChannel() {
		// The null check is outside any lock; the synchronized initializer does not re-check it.
		if (mShareChannelPriorityList == null) {
			initDefaultShareChannelPriorityList();
		}
		mDebug.i("getDefaultShareChannelTag mShareChannelPriorityList == " + mShareChannelPriorityList);
		// Returns the first tag found, e.g. plugins declaring "wx,qq" then "weibo" give list [wx,
		// qq, weibo] and default "wx".
		if (mShareChannelPriorityList != null && mShareChannelPriorityList.size() > 0) {
			return mShareChannelPriorityList.get(0);
		}
		return null;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.SHARE;
	}

	public ShareListener getShareListener() {
		return mShareListener;
	}

	@Override
	public Set<String> getSupportingShareChannels() {
		// The key set is a live view backed by the channel map, so removing from it removes the
		// mapping.
		return getSupportingShareChannelsMap().keySet();
	}

	@Override
	public Map<String, Object> getUserInfo(Activity activity, String params) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			String shareChannel = jsonObj.getString("ShareChannel");
			return getUserInfo(activity, params, shareChannel);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("获取用户资料参数异常，没有ShareChannel字段");
			if (mShareListener != null) {
				mShareListener.onError(status, null, ACTION_USER_INFOR);
			}
		}
		return null;
	}

	@Override
	public Map<String, Object> getUserInfo(Activity activity, String params, final String shareChannel) {
		mDebug.i("GodSDKShare.getUserInfo params == " + params + ", ShareChannel = " + shareChannel);
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(70200);
						status.setSubStatus(-4);
						status.setMsg("获取用户资料失败，GodSDK未初始化");
						mShareListener.onError(status, shareChannel, ACTION_USER_INFOR);
					}
				});
			}
		}
		return requestGetUserInfo(activity, shareChannel, params);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// With no default channel nothing can be checked, so the answer is false.
		final String shareChannel = getDefaultShareChannel();
		if (TextUtils.isEmpty(shareChannel)) {
			return false;
		}
		return isSupportMethod(shareChannel, methodName);
	}

	/**
	 * Checks whether the channel's share plugin class has the method taking (Map, SpecialMethodListener).
	 */
	@Override
	public boolean isSupportMethod(String shareChannel, String methodName) {
		// Starts true but is always overwritten by the lookup below or bypassed by the catch.
		boolean isSupportMethod = true;
		try {
			String className = getSupportingShareChannelsMap().get(shareChannel);
			SDKPluginProtocol sharePlugin = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object shareObj = sharePlugin.getPluginByType(PluginType.SHARE);
			String sharePluginName = shareObj.getClass().getName();
			// Logging only; these class facts do not affect the result.
			mDebug.i("isSupportMethod className == " + sharePluginName + " isLocalClass == "
					+ shareObj.getClass().isLocalClass() + ", isMemberClass == " + shareObj.getClass().isMemberClass());

			// True only when the concrete share class has methodName taking (Map,
			// SpecialMethodListener), the same signature callSpecialMethod invokes.
			isSupportMethod = (ReflectUtils.getMethod(sharePluginName, methodName, new Class[] { Map.class,
					SpecialMethodListener.class }) != null) ? true : false;
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			// Any failure, such as an unknown channel or missing plugin, counts as unsupported
			// rather than propagating.
			return false;
		}
		return isSupportMethod;
	}

	@Override
	public void listFriend(Activity activity, String params) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			String shareChannel = jsonObj.getString("ShareChannel");
			listFriend(activity, params, shareChannel);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("获取好友或关注列表异常，没有ShareChannel字段");
			if (mShareListener != null) {
				mShareListener.onError(status, null, ACTION_GETTING_FRIEND_LIST);
			}
		}
	}

	@Override
	public void listFriend(Activity activity, String params, final String shareChannel) {
		mDebug.i("GodSDKShare.listFriend params == " + params + ", ShareChannel = " + shareChannel);
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(70200);
						status.setSubStatus(-4);
						status.setMsg("获取好友或关注列表失败，GodSDK未初始化");
						mShareListener.onError(status, shareChannel, ACTION_GETTING_FRIEND_LIST);
					}
				});
			}
		}
		requestListFriend(activity, shareChannel, params);
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		this.mDebugMode = debugMode;
	}

	@Override
	public void setShareListener(ShareListener shareListener) {
		// May be null; every error path checks for null before calling it.
		this.mShareListener = shareListener;
	}

	@Override
	public void share(Activity activity, String params) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			String shareChannel = jsonObj.getString("ShareChannel");
			share(activity, params, shareChannel);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(-2);
			status.setSubStatus(-2);
			status.setMsg("分享参数异常，没有ShareChannel字段");
			if (mShareListener != null) {
				mShareListener.onError(status, null, ACTION_SHARE);
			}
		}
	}

	@Override
	public void share(Activity activity, String params, final String shareChannel) {
		mDebug.i("GodSDKShare.share params == " + params + ", ShareChannel = " + shareChannel);
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mShareListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(70200);
						status.setSubStatus(-4);
						status.setMsg("分享失败，GodSDK未初始化");
						mShareListener.onError(status, shareChannel, ACTION_SHARE);
					}
				});
			}
		}
		requestShare(activity, shareChannel, params);
	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private GodSDKShare() {
	}

}
