package com.lanveria.godsdk.standin;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.godsdk.core.PluginType;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.godsdk.protocol.SharePluginProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for a social sharing service's plugin (no sharing service is had here). Its channels are
 * param "channels" ("standin" by default). Each action is answered through the listener from the JSON
 * it is given: onComplete with 70000 and the JSON's fields as the status extras, on the JSON's
 * "ShareChannel" or else its first channel; onError with 70200 when the parameters are not JSON.
 */
public class ShareStandInPlugin implements SDKPluginProtocol, SharePluginProtocol {

	private String mChannels = "standin";

	@Override
	public boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener) {
		if (params.containsKey("channels")) {
			mChannels = params.get("channels");
		}
		CallbackStatus status = CallbackStatus.obtain();
		status.setMainStatus(CallbackStatus.SDKStatus.INIT_SUCCESS);
		status.setSubStatus(0);
		listener.onInitSuccess(status);
		return true;
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {
	}

	@Override
	public void release(Activity activity) {
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return null;
	}

	@Override
	public Object getPluginByType(PluginType type) {
		return type == PluginType.SDK || type == PluginType.SHARE ? this : null;
	}

	@Override
	public String getShareChannel() {
		return mChannels;
	}

	private Map<String, Object> answer(String params, ShareListener listener, int action) {
		CallbackStatus status = CallbackStatus.obtain();
		try {
			JSONObject json = new JSONObject(params);
			Map<String, Object> fields = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				fields.put(key, json.get(key));
			}
			status.setMainStatus(CallbackStatus.ShareStatus.RESULT_CODE_success);
			status.setSubStatus(0);
			status.setExtras(fields);
			listener.onComplete(status, json.optString("ShareChannel", mChannels.split("[,_\\-;]")[0]), action);
			return fields;
		} catch (JSONException e) {
			status.setMainStatus(CallbackStatus.ShareStatus.RESULT_CODE_fail);
			status.setSubStatus(-2);
			status.setMsg(e.getMessage());
			listener.onError(status, null, action);
			return null;
		}
	}

	@Override
	public void authorize(Activity activity, String params, ShareListener listener) {
		answer(params, listener, GodSDKShare.ACTION_AUTHORIZING);
	}

	@Override
	public void followFriend(Activity activity, String params, ShareListener listener) {
		answer(params, listener, GodSDKShare.ACTION_FOLLOWING_USER);
	}

	@Override
	public void listFriend(Activity activity, String params, ShareListener listener) {
		answer(params, listener, GodSDKShare.ACTION_GETTING_FRIEND_LIST);
	}

	@Override
	public void share(Activity activity, String params, ShareListener listener) {
		answer(params, listener, GodSDKShare.ACTION_SHARE);
	}

	@Override
	public Map<String, Object> getUserInfo(Activity activity, String params, ShareListener listener) {
		return answer(params, listener, GodSDKShare.ACTION_USER_INFOR);
	}
}
