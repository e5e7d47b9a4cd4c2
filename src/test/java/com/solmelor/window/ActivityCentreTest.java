package com.solmelor.window;

import static support.Robo.await;
import static support.Robo.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.client.Client;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.ActivityServerStandIn;
import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ActivityCentreTest {

	/** The host's Lua bridge, handed in by name with set_lua_class / set_lua_method. */
	public static class LuaBridge {
		/**
		 * Static because the centre gets only the class name, never this instance. Synchronized
		 * because calls can arrive off the test thread while the test reads them.
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public void call(String type, String json) {
			calls.add(type + " " + json);
		}
	}

	private ActivityServerStandIn server;
	private Activity activity;
	private LanveriaAPI api;
	private LanveriaAPI.LanveriaData data;
	private final List<String> closed = new ArrayList<String>();

	@Before
	public void setUpTheCentreAgainstTheStandIn() throws Exception {
		server = new ActivityServerStandIn("9001", "key-1").addActivity("Spring sale").addActivity("Daily login");
		// The singleton survives between tests, so it is cleared here; otherwise getInstance would
		// hand back the previous test's instance and its settings.
		Field instance = LanveriaAPI.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StaticParameter.StartUrl = server.base() + "start?m=apps&p=data";
		// These statics carry over from test to test, so each test starts with them reset.
		StaticParameter.isShowHuodong = false;
		StaticParameter.has_get_related = false;
		StaticParameter.related_url = null;
		StaticParameter.is_close_huodong = false;
		LuaBridge.calls.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		api = LanveriaAPI.getInstance(activity);
		data = api.getLanveriaData(activity);
		data.setAppid("9001");
		data.setSecret_key("key-1");
		data.setUrl(server.base() + "api");
		data.cut_service(0);
		data.setMid("7");
		data.setApi("1");
		data.setVersion("2.0");
		data.setSitemid("s7");
		data.setChanneID("c1");
		data.setUsertype("1");
		data.setDeviceno("dev-7");
		data.set_lua_class(LuaBridge.class.getName());
		data.set_lua_method("call");
		data.set_current_lua_type("activity");
		api.getCloseCallBack(() -> closed.add("close"));
		api.getRelatedCloseCallBack(() -> closed.add("single_close"));
	}

	@After
	public void stopServer() throws Exception {
		// Types 11 to 14 are the windows these tests open. Closing them keeps the
		// PopupwindowManager singleton from returning a window left over from an earlier test.
		for (int type = 11; type <= 14; type++) {
			if (PopupwindowManager.getInstance().getPopupWindow(type) != null) {
				PopupwindowManager.getInstance().getPopupWindow(type).close(0);
			}
		}
		server.stop();
	}

	@Test
	public void initAllUrlTakesTheAddressesFromTheStartReply() throws Exception {
		List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());
		data.InitAllUrl(results::add);
		await(() -> results.size() == 1);
		assertEquals("[true]", results.toString());
		// Both addresses from the start reply get "appid=9001&" appended.
		assertEquals(server.base() + "index?m=activities&p=index&appid=9001&", StaticParameter.FirstUrl);
		assertEquals(server.base() + "related?m=activities&p=actrelated&appid=9001&", StaticParameter.CountUrl);
		// The trailing service=0 comes from cut_service(0) in the setup.
		assertTrue(server.requests.get(0).endsWith("&appid=9001&service=0"));

		// Nothing listens on port 1, so the start request fails and InitAllUrl answers false
		// instead of hanging.
		StaticParameter.StartUrl = "http://127.0.0.1:1/start?m=apps&p=data";
		data.InitAllUrl(results::add);
		await(() -> results.size() == 2);
		assertEquals(false, results.get(1));
	}

	@Test
	public void finishChecksTheSettingsAndHandsThePushAndTheCountToLua() throws Exception {
		// finish() checks its settings before any request. With no device number it throws with
		// this message.
		data.setDeviceno(null);
		try {
			data.finish();
			throw new AssertionError("finished without a device number");
		} catch (Exception e) {
			assertEquals("deviceno不能为空", e.getMessage());
		}
		data.setDeviceno("dev-7");
		server.setPush(new JSONObject().put("url", server.base() + "act/7?from=push").put("act_image", server.base() + "img/7.png"), null);
		data.finish();
		// Two Lua calls are expected: one for the pushed image and one for the activity count.
		await(() -> LuaBridge.calls.size() == 2);
		// the image's JSON as org.json writes it, with its slashes escaped
		assertTrue(LuaBridge.calls.contains("activity " + new JSONObject().put("target", "act_image").put("src", server.base() + "img/7.png")));
		// The count 2 matches the two activities the server was built with.
		assertTrue(LuaBridge.calls.contains("activity {\"target\":\"activityNumber\",\"count\":2}"));
		// related_url is the push url with "&appid=9001&" appended.
		assertEquals(server.base() + "act/7?from=push&appid=9001&", StaticParameter.related_url);
	}

	@Test
	public void displayOpensTheActivityPageWithTheLoadingDialogAndAgainAfterClosing() throws Exception {
		api.display();
		ShadowLooper.idleMainLooper();
		HuodongWindow window = PopupwindowManager.getInstance().getPopupWindow(11);
		String url = shadowOf(window.getHelpWebView()).getLastLoadedUrl();
		// The page address is built from the api url set with setUrl, followed by getAPIUrl() and
		// the signature.
		assertTrue(url, url.startsWith(server.base() + "api/?m=activities&p=index&appid=9001&" + data.getAPIUrl() + "&identify="));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LanveriaProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A second display() while the window is open reuses that window rather than opening a new
		// one.
		api.display();
		ShadowLooper.idleMainLooper();
		assertTrue(window == PopupwindowManager.getInstance().getPopupWindow(11));

		api.dismiss(0);
		assertEquals("[close]", closed.toString());
		api.displayAct("42");
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(PopupwindowManager.getInstance().getPopupWindow(11).getHelpWebView()).getLastLoadedUrl().endsWith("&act_id=42"));

		// Running the looper just past StaticParameter.Timeout fires the load timeout, which shows
		// network_bad_toast.
		ShadowLooper.idleMainLooper(StaticParameter.Timeout + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(StaticParameter.network_bad_toast, ShadowToast.getTextOfLatestToast());

		// A new activity gets the same singleton back, but StaticParameter._context moves to the
		// newest activity.
		Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(api == LanveriaAPI.getInstance(recreated));
		assertTrue(recreated == StaticParameter._context);
	}

	@Test
	public void withoutANetworkTheCentreSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are marked disconnected, so no network counts as up.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					true, NetworkInfo.State.DISCONNECTED));
		}
		// Language 1 switches the static texts. It is set back to 0 at the end so later tests see
		// the default texts.
		data.set_language(1);
		api.display();
		assertEquals(StaticParameter.check_network, ShadowToast.getTextOfLatestToast());
		assertTrue(StaticParameter.check_network.startsWith("การเชื่อมต่อ"));
		assertNull(PopupwindowManager.getInstance().getPopupWindow(11));
		data.set_language(0);
	}

	@Test
	public void relatedAndSingleDisplayOpenTheRelatedWindowAndTheSidePanels() throws Exception {
		// With related_url null, related() opens nothing.
		api.related(android.R.color.holo_blue_dark);
		ShadowLooper.idleMainLooper();
		assertNull(PopupwindowManager.getInstance().getPopupWindow(12));
		StaticParameter.related_url = server.base() + "act/7?from=push&appid=9001&";
		api.related(android.R.color.holo_blue_dark);
		ShadowLooper.idleMainLooper();
		HuodongWindow related = PopupwindowManager.getInstance().getPopupWindow(12);
		// "newapi=" is appended to related_url directly, so related_url must already end in "&" or
		// "?".
		assertTrue(shadowOf(related.getHelpWebView()).getLastLoadedUrl().startsWith(StaticParameter.related_url + "newapi="));
		assertTrue(related.mLayout.getBackground() instanceof ColorDrawable);

		// true opens side window 14 with its layout hidden at first. false opens window 13.
		api.SingleDisplay(server.base() + "side/pay", true);
		ShadowLooper.idleMainLooper();
		LeftHuodongPopuWindow side = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
		assertEquals(server.base() + "side/pay", shadowOf(side.getHelpWebView()).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, side.mLayout.getVisibility());
		api.SingleDisplay(server.base() + "side/related", false);
		ShadowLooper.idleMainLooper();
		assertNotNull(PopupwindowManager.getInstance().getPopupWindow(13));

		// Each dismiss closes the newest side window first, 14 then 13. Each fires the related
		// close callback, not the main one.
		api.dismiss(0);
		assertNull(PopupwindowManager.getInstance().getPopupWindow(14));
		assertEquals("[single_close]", closed.toString());
		api.dismiss(0);
		assertNull(PopupwindowManager.getInstance().getPopupWindow(13));
		assertEquals("[single_close, single_close]", closed.toString());
	}

	@Test
	public void theRelatedWindowOfTheNinePatchAppsHasItsFrame() {
		// With appid 9605 the related window takes a nine-patch frame instead of a colour
		// background.
		data.setAppid("9605");
		StaticParameter.related_url = server.base() + "act?";
		api.related(0);
		ShadowLooper.idleMainLooper();
		assertTrue(PopupwindowManager.getInstance().getPopupWindow(12).mLayout.getBackground() instanceof NinePatchDrawable);
	}

	@Test
	public void theBackKeyClosesOnTheSecondPressOrOnTheFirstWhenSet() throws Exception {
		api.display();
		ShadowLooper.idleMainLooper();
		HuodongWindow window = PopupwindowManager.getInstance().getPopupWindow(11);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows close_webview_toast. The second closes the window.
		window.mDialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowLooper.idleMainLooper();
		assertEquals(StaticParameter.close_webview_toast, ShadowToast.getTextOfLatestToast());
		assertTrue(window.mDialog.isShowing());
		window.mDialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowLooper.idleMainLooper();
		assertFalse(window.mDialog.isShowing());

		// With one-click close set, the first back press closes the window. Each close adds one
		// "close".
		api.set_close_by_oneClick(true);
		api.display();
		ShadowLooper.idleMainLooper();
		HuodongWindow again = PopupwindowManager.getInstance().getPopupWindow(11);
		again.mDialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowLooper.idleMainLooper();
		assertFalse(again.mDialog.isShowing());
		assertEquals("[close, close]", closed.toString());
	}

	/** Calls the page's bridge as a page does: on a thread of its own, without a message loop. */
	private static void fromThePage(Callable<Object> call) throws Exception {
		FutureTask<Object> task = new FutureTask<Object>(call);
		new Thread(task).start();
		task.get(10, TimeUnit.SECONDS);
		// task by task: a dialog's loading animation starts itself over without end under Robolectric
		for (int i = 0; i < 100 && !shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void thePageTalksToTheHostThroughTheClient() throws Exception {
		api.display();
		ShadowLooper.idleMainLooper();
		WebView page = PopupwindowManager.getInstance().getPopupWindow(11).getHelpWebView();
		Client client = (Client) shadowOf(page).getJavascriptInterface(StaticParameter.WebFuncList);
		fromThePage(() -> { client.getUser("{\"type\":\"vip\"}"); return null; });
		assertEquals("javascript:userInfo(\"vip\")", shadowOf(page).getLastLoadedUrl());
		// popUp and update pass their JSON to Lua unchanged, prefixed by the current lua type
		// "activity".
		client.popUp("{\"page\":\"shop\"}");
		client.update("{\"coins\":5}");
		assertEquals("[activity {\"page\":\"shop\"}, activity {\"coins\":5}]", LuaBridge.calls.toString());
		client.refresh();
		assertEquals(1, shadowOf(page).getReloadInvocations());
		// The shadow WebView reports no history unless told otherwise.
		shadowOf(page).setCanGoBack(true);
		client.goBack();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		client.explorer(server.base() + "news");
		assertEquals(server.base() + "news", shadowOf(activity).getNextStartedActivity().getDataString());
		client.shareToMessage("Join me");
		assertEquals("Join me", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

		StaticParameter.WX_APP_ID = "wx-1";
		client.shareToWX("weixin", "A game", "", server.base() + "share");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("确定", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		StaticParameter.QQ_API_ID = "qq-1";
		// With the QQ share callback on, the result is handed to Lua as a "share" target.
		data.set_qqshare_callback(true);
		client.shareToQQ("qq", "A game", "", server.base() + "share", "[]");
		ShadowLooper.idleMainLooper();
		assertTrue(LuaBridge.calls.contains("activity {\"target\":\"share\",\"desc\":\"qq\",\"result\":false}"));

		fromThePage(() -> { client.ShowAdDialog("{}"); return null; });
		assertTrue(ShadowDialog.getLatestDialog() instanceof LanveriaAdDialog);

		// With is_toast_show on, goTo also toasts its JSON. The flag is cleared at once so later
		// calls do not toast.
		StaticParameter.is_toast_show = true;
		fromThePage(() -> { client.goTo("{\"page\":\"bank\"}"); return null; });
		StaticParameter.is_toast_show = false;
		assertEquals("{\"page\":\"bank\"}", ShadowToast.getTextOfLatestToast());
		assertTrue(LuaBridge.calls.contains("activity {\"page\":\"bank\"}"));
		assertNull(PopupwindowManager.getInstance().getPopupWindow(11));
	}

	@Test
	public void thePagesHttpAndNativeRequestsGoThroughTheClient() throws Exception {
		AdServerStandIn ads = new AdServerStandIn("ad-secret");
		try {
			// The app id and secret must agree with the secret the ad server was built with.
			// NORMAL_IP points ad requests at that server.
			AdDataManagement.getInstance().setAppId("app-1");
			AdDataManagement.getInstance().setAppSec("ad-secret");
			RequestConfig.NORMAL_IP = ads.base();
			WebView page = new WebView(activity);
			activity.setContentView(page);
			Client client = new Client(activity, page);
			// The form parameters come back as JSON. "Ann%20Lee" arrives as "Ann Lee", and
			// "YWJj==" keeps its "==" even though it contains "=".
			client.jsToAndroidHttpMethod("universal/task/list", "level=3&token=YWJj==&name=Ann%20Lee");
			await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:respondHttpRuslt("));
			// The quotes are backslash-escaped because the JSON sits inside a string in the
			// javascript: url.
			assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"level\\\":\\\"3\\\""));
			assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"token\\\":\\\"YWJj==\\\""));
			assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"name\\\":\\\"Ann Lee\\\""));

			String ad = AdServerStandIn.ad(1, "Star", "com.example.star", "", ads.base() + "apk/star.apk").put("report_mode", "web").toString();
			// Per the asserts: 3 opens the ad's apk url, 2 opens the report url because
			// report_mode is "web", 6 opens the full ad dialog, and 5 closes it.
			client.jsToAndroidNativeMethod(3, ad);
			assertEquals(ads.base() + "apk/star.apk", shadowOf(activity).getNextStartedActivity().getDataString());
			client.jsToAndroidNativeMethod(2, ad);
			assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(ads.base() + "universal/event?"));
			StaticParameter.related_url = ads.base() + "act?";
			client.jsToAndroidNativeMethod(6, ads.base() + "act/full");
			assertTrue(com.solmelor.ad.datamanager.AdWindowsManager.getInstance().dialog.isShowing());
			client.jsToAndroidNativeMethod(5, "");
			assertFalse(com.solmelor.ad.datamanager.AdWindowsManager.getInstance().dialog.isShowing());
		} finally {
			ads.stop();
		}
	}

	@Test
	public void anAdPagesPromptAsksForTextAndHandsItBack() throws Exception {
		LanveriaAdDialog dialog = new LanveriaAdDialog(activity);
		dialog.set_url(server.base() + "ad/page");
		dialog.setContentView(dialog.getView());
		dialog.show();
		WebView web = dialog.getweView();
		final List<String> confirmed = new ArrayList<String>();
		// Records what the prompt hands back: the typed text on confirm, "null" on cancel.
		JsPromptResult result = new JsPromptResult(r -> confirmed.add(String.valueOf(((JsPromptResult) r).getStringResult())));
		shadowOf(web).getWebChromeClient().onJsPrompt(web, server.base() + "ad/page", "name?",
				"{\"title\":\"Your name\",\"return_method\":\"named\",\"return_name\":\"player\"}", result);
		// In the prompt's form, child 0 is the title and child 2 holds the buttons, confirm at 0
		// and cancel at 1.
		EditText field = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
		ViewGroup form = (ViewGroup) field.getParent();
		assertEquals("Your name", ((TextView) form.getChildAt(0)).getText().toString());
		field.setText("Ann");
		((ViewGroup) form.getChildAt(2)).getChildAt(0).performClick();
		// task by task: the dialog's loading animation starts itself over without end under Robolectric
		for (int i = 0; i < 100 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"); i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		// Confirming calls return_method with the typed text as return_content and return_name
		// passed through.
		assertEquals("javascript:named('{\"return_content\":\"Ann\",\"return_name\":\"player\"}')", shadowOf(web).getLastLoadedUrl());
		// The flag is cleared once the prompt closes, which is what lets the second prompt below
		// open.
		assertFalse(StaticParameter.isShowInputDialog);

		shadowOf(web).getWebChromeClient().onJsPrompt(web, server.base() + "ad/page", "name?",
				"{\"title\":\"Your name\",\"return_method\":\"named\",\"return_name\":\"player\"}",
				new JsPromptResult(r -> confirmed.add(String.valueOf(((JsPromptResult) r).getStringResult()))));
		EditText again = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
		((ViewGroup) ((ViewGroup) again.getParent()).getChildAt(2)).getChildAt(1).performClick();
		assertEquals("[Ann, null]", confirmed.toString());

		HashMap<String, String> reply = new HashMap<String, String>();
		reply.put("method", "tasks");
		reply.put("respondResunt", "{\"name\":\"Ann's\"}");
		// Double quotes in the reply are escaped and the apostrophe is left as is. This reply goes
		// through evaluateJavascript, not loadUrl.
		dialog.handler.handleMessage(dialog.handler.obtainMessage(LanveriaAdDialog.respondHttpRuslt, reply));
		assertEquals("respondHttpRuslt(\"tasks\",\"{\\\"name\\\":\\\"Ann's\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
		dialog.dismiss();
	}

	@Test
	public void theLookSettersReachTheWindowsAndTheLoadingDialog() throws Exception {
		// The second argument becomes sub_huodonglayoutbg, the background of the related window.
		api.set_huodong(android.R.color.black, android.R.color.white, 3, 0);
		assertEquals(android.R.color.white, StaticParameter.sub_huodonglayoutbg);
		api.set_loading_dialog_bg(android.R.color.darker_gray);
		api.set_loading_cancel_show(false);
		StaticParameter.related_url = server.base() + "act?";
		api.related(0);
		ShadowLooper.idleMainLooper();
		HuodongWindow related = PopupwindowManager.getInstance().getPopupWindow(12);
		assertEquals(activity.getColor(android.R.color.white), ((ColorDrawable) related.mLayout.getBackground()).getColor());
		LanveriaProgressDialog loading = (LanveriaProgressDialog) ShadowDialog.getLatestDialog();
		RelativeLayout layout = (RelativeLayout) find(loading.getWindow().getDecorView(), RelativeLayout.class);
		assertTrue(layout.getChildAt(0).getBackground() instanceof ColorDrawable);
		// With cancel hidden, child 2 of the loading layout, its button, is GONE.
		assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
		// These looks are static, so they are restored for later tests.
		api.set_loading_cancel_show(true);
		api.set_loading_dialog_bg(0);
		api.set_huodong(0, 0, 3, 0);

		LanveriaProgressDialog shown = LanveriaProgressDialog.show(activity, "Loading");
		assertTrue(shown.isShowing());
		shown.setVisible(false);
		assertEquals(View.GONE, find(shown.getWindow().getDecorView(), RelativeLayout.class).getVisibility());
	}

	/** Runs one check, waits for its answer and a while longer for any second one. */
	private static String check(Consumer<LanveriaCallBack> check) throws Exception {
		List<Boolean> answers = Collections.synchronizedList(new ArrayList<Boolean>());
		check.accept(answers::add);
		await(() -> !answers.isEmpty());
		Thread.sleep(200);
		return answers.toString();
	}

	@Test
	public void aNetworkOrCountCheckAnswersOnceWithItsOwnResult() throws Exception {
		// huodongAPI is emptied and SecondUrl points at a closed port, so only the url set in each
		// loop can answer.
		StaticParameter.huodongAPI = "";
		StaticParameter.SecondUrl = "http://127.0.0.1:1/second?";
		String down = "http://127.0.0.1:1/index?";
		// Both variants of each check must answer alike: once, true when the server answers and
		// false when it cannot.
		for (Consumer<LanveriaCallBack> check : Arrays.<Consumer<LanveriaCallBack>>asList(StaticParameter::AutoNetWorkCheck2, StaticParameter::AutoNetWorkCheck)) {
			StaticParameter.huodongUrl = server.base() + "index?";
			assertEquals("[true]", check(check));
			StaticParameter.huodongUrl = down;
			assertEquals("[false]", check(check));
		}
		for (Consumer<LanveriaCallBack> check : Arrays.<Consumer<LanveriaCallBack>>asList(StaticParameter::AutoHuodongCountCheck2, StaticParameter::AutoHuodongCountCheck)) {
			StaticParameter.huodongCountUrl = server.base() + "related?";
			assertEquals("[true]", check(check));
			StaticParameter.huodongCountUrl = down;
			assertEquals("[false]", check(check));
		}
	}

	@Test
	public void theJsonLayoutsScaleToTheScreenAndABrokenOneGivesNothing() throws Exception {
		// At 640 by 360 the "auto" sizes scale by half. "640|auto" gives 320 and "90|auto" gives
		// 45. All three size folders give a width of 200 and a top margin of 6.
		StaticParameter.screen_width = 640;
		StaticParameter.screen_height = 360;
		JSONParseLayout parser = new JSONParseLayout(activity);
		for (String size : new String[] { "01", "02", "03" }) {
			RelativeLayout layout = (RelativeLayout) parser.decodeJSONLayout("res/" + size + "/loading.json");
			assertEquals(4, layout.getChildCount());
			assertTrue(layout.getChildAt(0) instanceof ImageView && layout.getChildAt(1) instanceof ImageView);
			assertTrue(layout.getChildAt(2) instanceof Button && layout.getChildAt(3) instanceof TextView);
			assertEquals(200, ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).width);
			assertEquals(6, ((RelativeLayout.LayoutParams) layout.getChildAt(1).getLayoutParams()).topMargin);
		}
		assertEquals(320, parser.getRealSize("640|auto", 0));
		assertEquals(45, parser.getMarginSize("90|auto", 3));
		// A missing file and a file that is not JSON both give null rather than throwing.
		assertNull(parser.decodeJSONLayout("res/none.json"));
		assertNull(parser.decodeJSONLayout("error.html"));
	}

	@Test
	public void theApiParametersAndTheirSignature() {
		String apiUrl = data.getAPIUrl();
		// Inside newapi, "appid" carries the channel id "c1", while the signed string below uses
		// the real appid 9001.
		assertTrue(apiUrl, apiUrl.startsWith("newapi={\"mid\":\"7\",\"api\":\"1\",\"version\":\"2.0\",\"sitemid\":\"s7\","
				+ "\"appid\":\"c1\",\"sid\":\"1\",\"deviceno\":\"dev-7\","));
		assertTrue(apiUrl.endsWith("\"osversion\":\"" + android.os.Build.VERSION.RELEASE + "\"}"));
		assertEquals("appid=9001&mid=7&api=1&version=2.0&sitemid=s7&sid=1&deviceno=dev-7", data.getMd5());
		// md5("appid=9001&mid=7&api=1&version=2.0&sitemid=s7&sid=1&deviceno=dev-7key-1")
		assertTrue(data.getSerializeUrl().startsWith("&identify=" + com.solmelor.ad.util.EncryptionUtil.md5(data.getMd5() + "key-1")));
		assertEquals(32, data.getSerializeUrl().substring(10, data.getSerializeUrl().indexOf("&sdkversion=")).length());
	}

	@Test
	public void theAnimationKindsAreBuiltIn() {
		View view = new View(activity);
		// Cleared so each kind below is built afresh.
		AnimationExecuter.animation.clear();
		// Kind 2 is an endlessly repeating rotation and kind 3 a 500 ms translation. Any other
		// value is treated as an anim resource id.
		AnimationExecuter.execute(activity, 2, view, new AnimationExecuter.AnimSimpleListener());
		assertTrue(view.getAnimation() instanceof RotateAnimation);
		assertEquals(android.view.animation.Animation.INFINITE, view.getAnimation().getRepeatCount());
		AnimationExecuter.execute(activity, 3, view, new AnimationExecuter.AnimSimpleListener());
		assertTrue(view.getAnimation() instanceof TranslateAnimation);
		assertEquals(500, view.getAnimation().getDuration());
		AnimationExecuter.execute(activity, android.R.anim.fade_in, view, new AnimationExecuter.AnimSimpleListener());
		assertTrue(view.getAnimation() instanceof android.view.animation.AlphaAnimation);
	}
}
