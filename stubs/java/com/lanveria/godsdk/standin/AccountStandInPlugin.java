package com.lanveria.godsdk.standin;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.PluginType;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a sign-in service's account plugin (no sign-in service is had here). It keeps a
 * signed-in state under its login tag (param "loginTag", "guest" by default): login signs in with a
 * user id and token it makes, logout signs out, a switch signs in anew. It asks to be quit, and it
 * records the life-cycle events and the release it receives in {@link #events}.
 */
public class AccountStandInPlugin implements SDKPluginProtocol, AccountPluginProtocol {

	public final List<String> events = new ArrayList<String>();
	private String mLoginTag = "guest";
	private String mUserId = null;
	private String mToken = null;

	private static CallbackStatus status(int main, String msg) {
		CallbackStatus status = CallbackStatus.obtain();
		status.setMainStatus(main);
		status.setSubStatus(0);
		status.setMsg(msg);
		return status;
	}

	private void signIn() {
		mUserId = mLoginTag + "-" + UUID.randomUUID().toString().substring(0, 8);
		mToken = UUID.randomUUID().toString();
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener) {
		if (params.containsKey("loginTag")) {
			mLoginTag = params.get("loginTag");
		}
		listener.onInitSuccess(status(CallbackStatus.SDKStatus.INIT_SUCCESS, "account stand-in ready"));
		return true;
	}

	@Override
	public boolean isQuitRequired() {
		return true;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {
		listener.onQuitSuccess(status(CallbackStatus.SDKStatus.QUIT_SUCCESS, "quit"));
	}

	@Override
	public void release(Activity activity) {
		events.add("release");
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return new ActivityLifeCycleListener() {
			public void onCreate(Activity activity) {
				events.add("create");
			}

			public void onStart(Activity activity) {
				events.add("start");
			}

			public void onRestart(Activity activity) {
				events.add("restart");
			}

			public void onResume(Activity activity) {
				events.add("resume");
			}

			public void onPause(Activity activity) {
				events.add("pause");
			}

			public void onStop(Activity activity) {
				events.add("stop");
			}

			public void onDestroy(Activity activity) {
				events.add("destroy");
			}

			public void onNewIntent(Activity activity, Intent intent) {
				events.add("newIntent");
			}

			public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				events.add("result " + requestCode);
			}
		};
	}

	@Override
	public Object getPluginByType(PluginType type) {
		return type == PluginType.SDK || type == PluginType.ACCOUNT ? this : null;
	}

	@Override
	public String getLoginTag() {
		return mLoginTag;
	}

	@Override
	public String getAccessToken(Activity activity) {
		return mToken;
	}

	@Override
	public Map<String, Object> getLoginExtraInfos(Activity activity) {
		Map<String, Object> infos = new HashMap<String, Object>();
		infos.put("loginTag", mLoginTag);
		infos.put("userId", mUserId);
		return infos;
	}

	@Override
	public String getUserID(Activity activity) {
		return mUserId;
	}

	@Override
	public void hideFloatView(Activity activity) {
	}

	@Override
	public void showFloatView(Activity activity) {
	}

	@Override
	public boolean isFloatViewRequired() {
		return false;
	}

	@Override
	public boolean isLogined(Activity activity) {
		return mUserId != null;
	}

	@Override
	public boolean isSupportLogout() {
		return true;
	}

	@Override
	public boolean isSupportSwitchAccount() {
		return true;
	}

	@Override
	public void login(Activity activity, AccountListener listener) {
		signIn();
		listener.onLoginSuccess(status(CallbackStatus.AccountStatus.LOGIN_SUCCESS, "login"), mLoginTag);
	}

	@Override
	public void logout(Activity activity, AccountListener listener) {
		mUserId = null;
		mToken = null;
		listener.onLogoutSuccess(status(CallbackStatus.AccountStatus.LOGOUT_SUCCESS, "logout"), mLoginTag);
	}

	@Override
	public void switchAccount(Activity activity, AccountListener listener) {
		signIn();
		listener.onSwitchAccountSuccess(status(CallbackStatus.AccountStatus.SWITCH_ACCOUNT_SUCCESS, "switch"), mLoginTag);
	}
}
