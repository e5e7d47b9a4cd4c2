package com.lanveria.godsdk.core;

import static com.lanveria.godsdk.core.GameLauncher.luaEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.WindowManager;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.standin.AccountStandInPlugin;
import com.lanveria.hallgame.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GodSDKTest {

	private static final String ACCOUNT = "com.lanveria.godsdk.standin.AccountStandInPlugin";
	private static final String SHARE = "com.lanveria.godsdk.standin.ShareStandInPlugin";

	/** Writes down every callback it gets, as "name main/sub arg". */
	static class Recorder implements SDKListener, AccountListener, ShareListener {
		final List<String> calls = new ArrayList<String>();

		private void add(String name, CallbackStatus s, Object arg) {
			calls.add(name + " " + s.getMainStatus() + "/" + s.getSubStatus() + " " + arg);
		}

		public void onInitSuccess(CallbackStatus s) { add("initSuccess", s, null); }
		public void onInitFailed(CallbackStatus s) { add("initFailed", s, null); }
		public void onQuitSuccess(CallbackStatus s) { add("quitSuccess", s, null); }
		public void onQuitCancel(CallbackStatus s) { add("quitCancel", s, null); }
		public void onLoginSuccess(CallbackStatus s, String tag) { add("loginSuccess", s, tag); }
		public void onLoginFailed(CallbackStatus s, String tag) { add("loginFailed", s, tag); }
		public void onLogoutSuccess(CallbackStatus s, String tag) { add("logoutSuccess", s, tag); }
		public void onLogoutFailed(CallbackStatus s, String tag) { add("logoutFailed", s, tag); }
		public void onSwitchAccountSuccess(CallbackStatus s, String tag) { add("switchSuccess", s, tag); }
		public void onSwitchAccountFailed(CallbackStatus s, String tag) { add("switchFailed", s, tag); }
		public void onComplete(CallbackStatus s, String channel, int action) { add("complete " + action, s, channel + " " + s.getExtras()); }
		public void onError(CallbackStatus s, String channel, int action) { add("error " + action, s, channel); }
	}

	private final Recorder recorder = new Recorder();
	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void startGame() throws Exception {
		GameLauncher.resetSdk();
		// Set before start, so the init callbacks are recorded.
		GodSDK.getInstance().setSDKListener(recorder);
		controller = GameLauncher.start();
		game = controller.get();
	}

	private String last() {
		// Runs posted callbacks first, so the newest call is in the list.
		ShadowLooper.idleMainLooper();
		return recorder.calls.get(recorder.calls.size() - 1);
	}

	@Test
	public void gameStartsLandscapeWithItsPluginsLoaded() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(GodSDK.getInstance().isInitSuccess());
		// Two plugins succeed and one fails with 100/3, yet init as a whole still counts as a
		// success.
		assertEquals("[initSuccess 0/0 null, initSuccess 0/0 null, initFailed 100/3 null]", recorder.calls.toString());
		assertNotNull(GodSDK.getInstance().getPluginObjectByClassName(ACCOUNT));
		assertNotNull(GodSDK.getInstance().getPluginObjectByClassName(SHARE));
		assertEquals("lanveria", GodSDK.getChannelSymbol(game));
	}

	@Test
	public void aWrongVersionInTheManifestFailsTheInit() throws Exception {
		// The first game is destroyed before a second starts with a changed manifest version.
		controller.pause().stop().destroy();
		GameLauncher.resetSdk();
		GodSDK.getInstance().setSDKListener(recorder);
		recorder.calls.clear();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(game.getPackageName());
		info.applicationInfo.metaData.putString(GodSDK.LANVERIA_GODSDK_VERSION_NAME, "0.0.0.1");
		game = GameLauncher.start().get();
		assertFalse(GodSDK.getInstance().isInitSuccess());
		// A version mismatch gives a single initFailed 100/101 and no plugin callbacks.
		assertEquals("[initFailed 100/101 null]", recorder.calls.toString());
	}

	@Test
	public void payResultsReachLuaAsThePayEvent() throws Exception {
		CallbackStatus status = CallbackStatus.obtain();
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("OriginalJson", "{\"orderId\":\"o1\"}");
		extras.put("Signature", "sig");
		status.setExtras(extras);
		game.onPaySuccess(status, "12");
		JSONObject paid = new JSONObject(luaEvent("pay"));
		assertEquals("0", paid.getString("status"));
		assertEquals("12", paid.getString("pmode"));
		assertEquals("{\"orderId\":\"o1\"}", paid.getString("signedData"));
		assertEquals("sig", paid.getString("signature"));

		status.setMainStatus(20100);
		status.setSubStatus(20101);
		// A null message reaches Lua as the string "null".
		status.setMsg(null);
		game.onPayFailed(status, "12");
		JSONObject failed = new JSONObject(luaEvent("pay"));
		assertEquals("1", failed.getString("status"));
		assertEquals("20100", failed.getString("mainStatus"));
		assertEquals("20101", failed.getString("subStatus"));
		assertEquals("null", failed.getString("errmsg"));
	}

	@Test
	public void payWithAnUnknownPmodeFailsThroughTheGame() throws Exception {
		GodSDKIAP.getInstance().pay(game, "{\"productId\":\"gold\",\"orderId\":\"o1\"}", "99");
		ShadowLooper.idleMainLooper();
		JSONObject failed = new JSONObject(luaEvent("pay"));
		assertEquals("1", failed.getString("status"));
		// An unsupported pmode fails through the game's pay event with subStatus -1.
		assertEquals("-1", failed.getString("subStatus"));
		assertEquals("[12]", GodSDKIAP.getInstance().getSupportingPmodes().toString());
	}

	@Test
	public void accountSignsInAndOutThroughThePlugin() {
		GodSDKAccount account = GodSDKAccount.getInstance();
		account.setAccountListener(recorder);
		assertEquals("guest", account.getDefaultLoginTag());
		// isLogined returns the login tag, or null when signed out.
		assertNull(account.isLogined(game));
		account.requestLogin(game);
		assertEquals("loginSuccess 10000/0 guest", last());
		assertEquals("guest", account.isLogined(game));
		String userId = account.getUserId(game, "guest");
		assertTrue(userId.startsWith("guest-"));
		assertNotNull(account.getAccessToken(game));
		assertEquals(userId, account.getLoginExtraInfos(game).get("userId"));
		account.requestLogin(game);
		// Logging in again while signed in succeeds with subStatus 10001.
		assertEquals("loginSuccess 10000/10001 guest", last());
		account.requestSwitchAccount(game);
		assertEquals("switchSuccess 10400/0 guest", last());
		// Switching accounts issues a new user id.
		assertFalse(userId.equals(account.getUserId(game, "guest")));
		account.requestLogout(game);
		assertEquals("logoutSuccess 10200/0 guest", last());
		assertNull(account.isLogined(game));
		assertNull(account.getLoginExtraInfos(game, "guest"));

		account.requestLogin(game, "nobody");
		// An unsupported tag fails with -2.
		assertEquals("loginFailed 10100/-2 nobody", last());
	}

	@Test
	public void shareWithTheChannelInTheJsonOrApart() {
		GodSDKShare share = GodSDKShare.getInstance();
		// With no listener, the calls must not throw, and getUserInfo returns null.
		share.setShareListener(null);
		share.share(game, "{}");
		share.authorize(game, "{}");
		share.followFriend(game, "{}");
		assertNull(share.getUserInfo(game, "{}"));
		share.listFriend(game, "{}");
		share.setShareListener(recorder);
		assertEquals("wechat", share.getDefaultShareChannel());
		share.share(game, "{\"ShareChannel\":\"qq\",\"text\":\"hi\"}");
		// The action code is 9 for share and 1 for authorize; the extras are the parsed JSON.
		assertEquals("complete 9 70000/0 qq {ShareChannel=qq, text=hi}", last());
		share.authorize(game, "{\"ShareChannel\":\"wechat\"}");
		assertEquals("complete 1 70000/0 wechat {ShareChannel=wechat}", last());
		assertEquals("{ShareChannel=qq, uid=7}", String.valueOf(share.getUserInfo(game, "{\"ShareChannel\":\"qq\",\"uid\":\"7\"}")));
		share.authorize(game, "{\"scope\":\"friends\"}", "qq");
		assertEquals("complete 1 70000/0 wechat {scope=friends}", last());
		share.share(game, "{\"text\":\"hi\"}");
		// With no channel in the JSON and none given, the call fails with -2/-2.
		assertEquals("error 9 -2/-2 null", last());
		share.share(game, "{\"text\":\"hi\"}", "weibo");
		// weibo is not a supported channel.
		assertEquals("error 9 -2/70200 weibo", last());
	}

	@Test
	public void lifeCycleReachesThePluginsAndFinishReleasesThem() {
		AccountStandInPlugin plugin = (AccountStandInPlugin) GodSDK.getInstance().getPluginObjectByClassName(ACCOUNT);
		assertEquals("[start, resume]", plugin.events.toString());
		controller.pause().resume();
		Intent pick = new Intent(Intent.ACTION_PICK);
		game.startActivityForResult(pick, 5);
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, null);
		game.finish();
		controller.pause().stop().destroy();
		// finish releases the plugins before the pause, stop and destroy callbacks.
		assertEquals("[start, resume, pause, resume, result 5, release, pause, stop, destroy]", plugin.events.toString());
	}

	@Test
	public void quitFollowsThePluginsAnswers() {
		assertTrue(GodSDK.getInstance().isQuitRequired());
		GodSDK.getInstance().quit(game);
		assertEquals("quitSuccess 200/0 null", last());
	}

	@Test
	public void pluginTypesMatchByBitMaskAndTheFilterSkipsInit() throws Exception {
		assertEquals(1, GodSDK.getInstance().getPluginListByType(PluginType.ACCOUNT).size());
		assertEquals(1, GodSDK.getInstance().getPluginListByType(PluginType.SHARE).size());
		// The SDK type bit matches all three plugins.
		assertEquals(3, GodSDK.getInstance().getPluginListByType(PluginType.SDK).size());
		assertEquals(1, GodSDK.getInstance().getPluginListByType(PluginType.IAP).size());

		GameLauncher.resetSdk();
		// The third argument names a plugin class to skip during init.
		assertTrue(GodSDK.getInstance().initSDK(game, null, SHARE));
		assertNotNull(GodSDK.getInstance().getPluginObjectByClassName(ACCOUNT));
		assertNull(GodSDK.getInstance().getPluginObjectByClassName(SHARE));
		assertEquals(3, GodSDK.getInstance().getPluginList().size());
	}

	@Test
	public void theGameHandsOutRequestCodes20001To20100() throws Exception {
		assertEquals(20001, GodSDK.getInstance().getActivityRequestCode());
		// The first call took 20001; these 98 calls take 20002 to 20099.
		for (int i = 2; i < 100; i++) {
			GodSDK.getInstance().getActivityRequestCode();
		}
		assertEquals(20100, GodSDK.getInstance().getActivityRequestCode());
		try {
			// The 101st call must throw.
			GodSDK.getInstance().getActivityRequestCode();
			throw new AssertionError("a 101st code");
		} catch (Exception e) {
			assertEquals("没有足够的Activity Request Code可供使用!", e.getMessage());
		}
	}
}
