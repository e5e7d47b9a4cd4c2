package com.solmelor.ad;

import static support.Robo.await;
import static support.Robo.find;
import static support.Robo.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solmelor.ad.Abstractlistener.AdDataListener;
import com.solmelor.ad.Abstractlistener.AdListener;
import com.solmelor.ad.Abstractlistener.InitListener;
import com.solmelor.ad.broadcast.DownloadCompleteBroadcastReceiver;
import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.image.GifLoadTask;
import com.solmelor.ad.image.ImageLoader;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.network.request.ServerRequest;
import com.solmelor.ad.service.FloatWindowService;
import com.solmelor.ad.util.CacheSdcard;
import com.solmelor.ad.util.DownAppUtil;
import com.solmelor.ad.util.SharePerenceUtil;
import com.solmelor.ad.widget.FloatWindowSmallView;
import com.solmelor.ad.widget.LanveriaGifImageView;
import com.solmelor.ad.widget.MyWindowManager;
import com.solmelor.client.AdSdkClient;
import com.solmelor.data.StaticParameter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

	/**
	 * The server and the SDK share this secret; with any other secret the server answers 403.
	 */
	static final String SECRET = "secret-7";

	private AdServerStandIn server;
	private Activity activity;
	/** What the SDK's callbacks told the host. */
	private final List<String> host = Collections.synchronizedList(new ArrayList<String>());

	private final InitListener initListener = new InitListener() {
		public void initSuccess() {
			host.add("initSuccess");
		}

		public void initFaile(int errorType, String error) {
			host.add("initFaile " + errorType + " " + error);
		}
	};
	private final AdDataListener dataListener = new AdDataListener() {
		public void adDataLoadSuccess(int adType) {
			host.add("loadSuccess " + adType);
		}

		public void adDataLoadFaile(int adType, String error) {
			host.add("loadFaile " + adType + " " + error);
		}
	};
	private final AdListener adListener = new AdListener() {
		public void adShowDialog(int adType) {
			host.add("show " + adType);
		}

		public void adCloseDialog(int adType) {
			host.add("close " + adType);
		}
	};

	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A catalogue of two wall ads and one interstitial, their images served by the stand-in. */
	@Before
	public void startServer() throws Exception {
		server = new AdServerStandIn(SECRET);
		String base = server.base();
		// Type 2 holds the one interstitial, Star. Type 1 holds the two wall ads, Moon and Sun.
		server.setInit(new JSONObject().put("app_id", 7).put("ad_types", new JSONArray().put("1").put("2"))
				.put("report_mode", "imei").put("floatState", "table_screen").put("iconNormalUrl", base + "img/float.png")
				.put("iconPressUrl", base + "img/float_press.png").put("servertime", 1767225600000L)
				.put("image_cache_time", 86400).put("h5Url", base + "h5/reward"))
				.addAd("2", AdServerStandIn.ad(1, "Star", "com.example.star", base + "img/star.png", base + "apk/star.apk"))
				.addAd("1", AdServerStandIn.ad(2, "Moon", "com.example.moon", base + "img/moon.png", base + "apk/moon.apk"))
				.addAd("1", AdServerStandIn.ad(3, "Sun", "com.example.sun", base + "img/sun.png", base + "apk/sun.apk"))
				.addFile("img/star.png", png(0xFFFFC107)).addFile("img/moon.png", png(0xFF90CAF9))
				.addFile("img/sun.png", png(0xFFFF7043)).addFile("img/float.png", png(0xFFFF9800))
				.addFile("img/float_press.png", png(0xFFE65100));
		RequestConfig.SERVER_BASE = base;
		// These are cleared so that only init can fill them from the server base.
		RequestConfig.NORMAL_IP = "";
		RequestConfig.ACTIVE_IP = "";
		// the device: external storage mounted, where the SDK keeps its image cache
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(CacheSdcard.IMAGE_PATH).mkdirs();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDataManagement ads = AdDataManagement.getInstance();
		ads.setAppId("app-7");
		ads.setAppSec(SECRET);
		ads.setChannelName("test");
		ads.setInitListener(initListener);
		// AdDataManagement and the download map are static, so each test resets what the last one
		// left.
		ads.setmInterstitialAdEntity(null);
		ads.setAppWallList(new ArrayList<>());
		DownloadCompleteBroadcastReceiver.downLoadHashMap.clear();
	}

	@After
	public void stopServer() {
		// Any dialog or floating window is removed so the next test starts with none.
		AdWindowsManager.getInstance().cancelDialog();
		MyWindowManager.removeSmallWindow(activity);
		server.stop();
	}

	private void init() throws Exception {
		AdDataManagement.getInstance().init(activity);
		await(() -> host.contains("initSuccess"));
		// A first init also reports the install, once.
		await(() -> server.received("universal/device/install").size() == 1);
	}

	private void initAndLoad() throws Exception {
		init();
		AdDataManagement.getInstance().load(true, activity, dataListener);
		// Both ad types must report success before the test goes on.
		await(() -> host.contains("loadSuccess 1") && host.contains("loadSuccess 2"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void initTakesTheServersSettingsAndReportsTheInstallOnce() throws Exception {
		init();
		assertEquals(server.base(), RequestConfig.NORMAL_IP);
		assertEquals(server.base(), RequestConfig.ACTIVE_IP);
		assertEquals(7, AdDataManagement.APPID);
		assertEquals(server.base() + "img/float.png", AdConstant.serverIconUrl);
		assertEquals(1767225600000L, FloatWindowService.firstServerTime);
		assertEquals("imei", server.received("universal/device/install").get(0).params.get("report_mode"));

		// is_first turns false after the first init. Both it and the cached icon must be ready
		// before the second init.
		await(() -> !SharePerenceUtil.getBooleanValue(activity, "is_first"));
		// the second init decodes the floating icon from the SD card cache, in native graphics as on a device
		await(() -> new File(CacheSdcard.IMAGE_PATH + CacheSdcard.getImageName(AdConstant.serverIconUrl)).length() > 0);
		AdDataManagement.getInstance().init(activity);
		await(() -> host.size() == 2);
		assertEquals("[initSuccess, initSuccess]", host.toString());
		// The pause leaves time for a late second install report, which must not come.
		Thread.sleep(200);
		assertEquals(1, server.received("universal/device/install").size());
	}

	@Test
	public void initFailsOnEmptyParametersAWrongSecretAndNoNetwork() throws Exception {
		AdDataManagement ads = AdDataManagement.getInstance();
		// An empty secret fails at once with code 1, and no request is made.
		ads.setAppSec("");
		ads.init(activity);
		assertEquals("[initFaile 1 params empty]", host.toString());

		host.clear();
		ads.setAppSec("wrong");
		ads.init(activity);
		await(() -> !host.isEmpty());
		// The server's 403 code and message reach the host unchanged.
		assertEquals("[initFaile 403 bad signature]", host.toString());

		host.clear();
		ads.setAppSec(SECRET);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With mobile and Wi-Fi both disconnected, init fails at once with code 0.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					true, NetworkInfo.State.DISCONNECTED));
		}
		ads.init(activity);
		assertEquals("[initFaile 0 network erorr]", host.toString());
	}

	@Test
	public void loadTakesTheInterstitialAndTheWallFromTheCatalogue() throws Exception {
		initAndLoad();
		assertEquals("Star", AdDataManagement.getInstance().getInterstitialEntity().getName());
		assertEquals(2, AdDataManagement.getInstance().getWallList().size());

		host.clear();
		AdServerStandIn empty = new AdServerStandIn(SECRET);
		try {
			// This server has no ads, so each type fails on its own. The three entries are
			// initSuccess plus the two failures.
			RequestConfig.SERVER_BASE = empty.base();
			empty.setInit(new JSONObject().put("ad_types", new JSONArray().put("1").put("2")).put("report_mode", "imei"));
			AdDataManagement.getInstance().init(activity);
			await(() -> host.contains("initSuccess"));
			AdDataManagement.getInstance().load(true, activity, dataListener);
			await(() -> host.size() == 3);
			assertTrue(host.contains("loadFaile 2 ad data is null"));
			assertTrue(host.contains("loadFaile 1 ad data is null"));
		} finally {
			empty.stop();
		}
	}

	@Test
	public void theUserIdIsReportedOncePerInstall() throws Exception {
		init();
		AdDataManagement.getInstance().reportUserMid(activity, "player-9");
		await(() -> !SharePerenceUtil.getBooleanValue(activity, "is_first_userid_report"));
		// A repeated report within 300 ms sends nothing more.
		AdDataManagement.getInstance().reportUserMid(activity, "player-9");
		Thread.sleep(300);
		assertEquals(1, server.received("universal/device/user").size());
		assertEquals("player-9", server.received("universal/device/user").get(0).params.get("app_user_id"));
	}

	@Test
	public void theInterstitialShowsItsAdReportsExposureAndCloses() throws Exception {
		// Before any load nothing is shown, and the host gets adShowDialog(0).
		AdWindowsManager.getInstance().showInterstitialAdDialog(activity, false, adListener);
		assertEquals("[show 0]", host.toString());
		initAndLoad();
		host.clear();
		AdWindowsManager.getInstance().showInterstitialAdDialog(activity, false, adListener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("[show 1]", host.toString());
		await(() -> server.received("universal/event").size() == 1);
		assertEquals("exposure", server.received("universal/event").get(0).params.get("event_type"));
		assertTrue(server.received("universal/event").get(0).params.get("ad_info").contains("\"adgroup_id\":1"));
		List<ImageView> images = findAll(dialog.getWindow().getDecorView(), ImageView.class);
		// In layout order the poster is the second-to-last ImageView and the close button is the
		// last.
		ImageView poster = images.get(images.size() - 2);
		assertEquals(server.base() + "img/star.png", poster.getTag());
		await(() -> server.received("img/star.png").size() == 1);

		// Tapping the poster toasts the ad's name and reports a click.
		poster.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Star"));
		await(() -> server.received("universal/event").size() >= 2);
		assertEquals("click", server.received("universal/event").get(1).params.get("event_type"));

		images.get(images.size() - 1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(host.contains("close 1"));

		host.clear();
		AdWindowsManager.getInstance().showInterstitialAdDialog(activity, false, adListener);
		// Back closes the dialog with adCloseDialog(0), while the close button gives 1.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("[show 1, close 0]", host.toString());
	}

	@Test
	public void anInstalledAppIsOpenedInsteadOfDownloaded() throws Exception {
		initAndLoad();
		PackageInfo star = new PackageInfo();
		star.packageName = "com.example.star";
		shadowOf(activity.getPackageManager()).installPackage(star);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.star");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {
			{
				activityInfo = new android.content.pm.ActivityInfo();
				activityInfo.packageName = "com.example.star";
				activityInfo.name = "com.example.star.Main";
			}
		});
		// An installed package is launched, and nothing is downloaded.
		DownAppUtil.startDown(AdDataManagement.getInstance().getInterstitialEntity(), activity, true);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		// The launch may name the app by component or by package alone.
		assertEquals("com.example.star", started.getComponent() != null ? started.getComponent().getPackageName() : started.getPackage());
	}

	@Test
	public void theGridShowsTheWallAndReportsItsExposure() throws Exception {
		initAndLoad();
		AdWindowsManager.getInstance().showSudokuDialog(activity, false, adListener);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.contains("show 1"));
		await(() -> server.received("universal/event").size() == 1);
		String reported = server.received("universal/event").get(0).params.get("ad_info");
		// One exposure event reports both wall ads.
		assertTrue(reported.contains("\"adgroup_id\":2") && reported.contains("\"adgroup_id\":3"));
	}

	@Test
	public void theRewardPageLoadsTheInitsH5AddressWithTheBridge() throws Exception {
		// With an empty h5Url the page is not shown before init.
		AdConstant.h5Url = "";
		AdWindowsManager.getInstance().showRewardDialog(activity, false, adListener);
		assertEquals("[show 0]", host.toString());
		init();
		AdWindowsManager.getInstance().showRewardDialog(activity, false, adListener);
		Dialog reward = ShadowDialog.getLatestDialog();
		assertTrue(reward.isShowing());
		WebView page = find(reward.getWindow().getDecorView(), WebView.class);
		// task by task: the page's loading animation starts itself over without end under Robolectric
		for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.base() + "h5/reward"));
		assertTrue(shadowOf(page).getJavascriptInterface(StaticParameter.WebFuncList) instanceof AdSdkClient);
		linksToOtherSitesLeaveThePage(page);
	}

	/** A link to another site opens outside the page and its bridge; one on the page's own server loads in it. */
	private void linksToOtherSitesLeaveThePage(WebView page) {
		// true means the WebView does not load the link; it is opened as a separate activity
		// instead.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/x"));
		assertEquals("http://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.base() + "next");
		assertEquals(server.base() + "next", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theReferrerNamesOnlyTheHostOfTheInstallReport() throws Exception {
		// The referrer's report_sub_domain is the server's host with extra text after it. The
		// install report still reaches this server and carries click_id from the referrer.
		String host = server.base().substring("http://".length());
		SharePerenceUtil.saveString(activity, "click_id=5&report_sub_domain=" + host + "other?", "referrer");
		RequestConfig.PIECE_URL = "";
		RequestConfig.PIECE_URL_AFTER = host;
		ServerRequest.reportActiveDataToServer("facebook", activity, null);
		await(() -> server.received("universal/device/install").size() == 1);
		assertEquals("5", server.received("universal/device/install").get(0).params.get("click_id"));
	}

	@Test
	public void activityDialogsShowOnlyWithARelatedAddress() throws Exception {
		// Without related_url, neither activity dialog shows, and the slide returns 0.
		StaticParameter.related_url = null;
		AdWindowsManager.getInstance().showActivityFullScreenDialog(activity, false, server.base() + "act/full");
		assertFalse(AdWindowsManager.getInstance().dialog.isShowing());
		assertEquals(0, AdWindowsManager.getInstance().showSlidActivityDiaLog(activity, false));

		StaticParameter.related_url = server.base() + "act/related?";
		AdWindowsManager.getInstance().showActivityFullScreenDialog(activity, false, server.base() + "act/full");
		assertTrue(AdWindowsManager.getInstance().dialog.isShowing());
		assertEquals(server.base() + "act/full", shadowOf(AdWindowsManager.getInstance().dialog.getweView()).getLastLoadedUrl());
		assertEquals(1, AdWindowsManager.getInstance().showSlidActivityDiaLog(activity, false));
		WebView slide = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// The slide loads related_url with newapi= appended.
		assertTrue(shadowOf(slide).getLastLoadedUrl().startsWith(server.base() + "act/related?newapi="));
		linksToOtherSitesLeaveThePage(slide);
		linksToOtherSitesLeaveThePage(AdWindowsManager.getInstance().dialog.getweView());
	}

	/** The device as the float service sees it: this app in front, or the home screen. */
	private void foreground(boolean app) throws Exception {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app ? activity.getPackageName() : "com.example.launcher", "Top");
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app ? activity.getPackageName() : "com.example.launcher", 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// processState is a hidden field with no public setter.
		ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, 2);
		shadowOf(am).setProcesses(Collections.singletonList(process));
		// The home intent resolves to the launcher, so the service sees the home screen in front.
		if (!app) {
			Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(home, new android.content.pm.ResolveInfo() {
				{
					activityInfo = new android.content.pm.ActivityInfo();
					activityInfo.packageName = "com.example.launcher";
					activityInfo.name = "Top";
				}
			});
		}
	}

	@Test
	public void theFloatingButtonShowsWhileTheAppIsInFrontAndOpensTheInterstitial() throws Exception {
		initAndLoad();
		foreground(true);
		AdWindowsManager.getInstance().showRecommendBar(activity);
		Intent start = shadowOf(activity).getNextStartedService();
		// Started services are skipped until the one with type 1, which starts the floating
		// button.
		while (start != null && start.getIntExtra("type", 0) != 1) {
			start = shadowOf(activity).getNextStartedService();
		}
		assertNotNull(start);
		org.robolectric.android.controller.ServiceController<FloatWindowService> service =
				Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
		await(MyWindowManager::isWindowShowing);
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
		// The floating button is the window added last.
		FloatWindowSmallView button = (FloatWindowSmallView) windows.get(windows.size() - 1);

		// A down and an up at the same point, 10 ms apart, count as a tap, which opens the
		// interstitial.
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// With the home screen in front the button hides on its own.
		foreground(false);
		await(() -> !MyWindowManager.isWindowShowing());
		AdWindowsManager.getInstance().stopAdService(activity);
		assertFalse(MyWindowManager.isShow);
		service.destroy();
	}

	/** The system's download list, with the downloaded file's name, which Robolectric's cursor lacks. */
	@Implements(DownloadManager.class)
	public static class DownloadsWithFileNames extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			// Each row is rebuilt with its status and the path of its local URI; a null URI stays
			// null.
			Cursor rows = super.query(query);
			MatrixCursor named = new MatrixCursor(new String[] { DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME });
			while (rows.moveToNext()) {
				String file = rows.getString(rows.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				named.addRow(new Object[] { rows.getInt(rows.getColumnIndex(DownloadManager.COLUMN_STATUS)),
						file == null ? null : Uri.parse(file).getPath() });
			}
			return named;
		}
	}

	@Test
	@Config(shadows = DownloadsWithFileNames.class)
	public void aTappedAdsAppIsDownloadedAndInstalledAndAFailedDownloadIsDropped() throws Exception {
		// no game update pending: the game's UpdateReceiver, which hears the same broadcast, ignores it
		com.lanveria.application.ConstantValue.downloadManager = null;
		initAndLoad();
		DownAppUtil.startDown(AdDataManagement.getInstance().getInterstitialEntity(), activity, true);
		await(() -> server.received("universal/event").size() == 1);
		assertEquals("click", server.received("universal/event").get(0).params.get("event_type"));
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// The map holds only this download, so its single key is the download id.
		long id = DownloadCompleteBroadcastReceiver.downLoadHashMap.keySet().iterator().next();
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals(server.base() + "apk/star.apk", shadowOf(request).getUri().toString());
		File apk = new File(shadowOf(request).getDestination().getPath());
		// APKs go to Download_Ad in the public Downloads folder, named after the ad.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Download_Ad/Star.apk"), apk);
		// The shadow writes no file, so the file is made here.
		assertTrue(apk.createNewFile());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// setPackage limits the broadcast to this app's receivers.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(activity.getPackageName())
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// A completed download leaves the map and starts the installer.
		assertTrue(DownloadCompleteBroadcastReceiver.downLoadHashMap.isEmpty());

		DownAppUtil.startDown(AdDataManagement.getInstance().getWallList().get(0), activity, true);
		long failed = DownloadCompleteBroadcastReceiver.downLoadHashMap.keySet().iterator().next();
		// A failed download is also removed from the map, but starts no installer.
		shadowOf(shadowOf(downloads).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(activity.getPackageName())
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
		ShadowLooper.idleMainLooper();
		assertTrue(DownloadCompleteBroadcastReceiver.downLoadHashMap.isEmpty());
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void thePageBridgeAsksTheServerAndAnswersThePage() throws Exception {
		init();
		WebView page = new WebView(activity);
		activity.setContentView(page);
		AdSdkClient bridge = new AdSdkClient(activity, page);
		// The path and query go to the server. The answer returns through respondHttpRuslt, with
		// the path and the JSON escaped.
		bridge.jsToAndroidHttpMethod("universal/task/list", "level=3&kind=daily");
		await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("respondHttpRuslt("));
		String answer = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(answer, answer.startsWith("respondHttpRuslt(\"universal\\/task\\/list\" ,\"{\\\"code\\\":0"));
		assertTrue(answer, answer.contains("\\\"level\\\":\\\"3\\\""));

		String ad = AdServerStandIn.ad(1, "Star", "com.example.star", "", server.base() + "apk/star.apk").toString();
		// Method 3 opens the link URL, 2 downloads with a toast, and 4 installs an APK already in
		// Download_Ad.
		bridge.jsToAndroidNativeMethod(3, ad);
		assertEquals(server.base() + "apk/star.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		bridge.jsToAndroidNativeMethod(2, ad);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Star"));
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Download_Ad/Star.apk");
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		bridge.jsToAndroidNativeMethod(4, ad);
		assertEquals(apk.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
		new File(apk.getParentFile().getParentFile(), "Outside.apk").createNewFile();
		// A name that leads out of Download_Ad starts no install, even though the file exists
		// there.
		bridge.jsToAndroidNativeMethod(4, AdServerStandIn.ad(1, "../Outside", "com.example.star", "", "").toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void destroyClearsTheCachesTheButtonAndTheService() throws Exception {
		initAndLoad();
		DownloadCompleteBroadcastReceiver.downLoadHashMap.put(1L, AdDataManagement.getInstance().getInterstitialEntity());
		MyWindowManager.isShow = true;
		AdDataManagement.getInstance().destroy();
		assertFalse(MyWindowManager.isShow);
		assertTrue(DownloadCompleteBroadcastReceiver.downLoadHashMap.isEmpty());
		assertFalse(MyWindowManager.isWindowShowing());
	}

	@Test
	public void aGifFromTheServerIsSavedAndPlayed() throws Exception {
		byte[] gif = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' };
		server.addFile("img/float.gif", gif);
		String url = server.base() + "img/float.gif";
		LanveriaGifImageView view = new LanveriaGifImageView(activity);
		ImageLoader.getInstance().load(url, view, 0, 1);
		File saved = new File(CacheSdcard.IMAGE_PATH, CacheSdcard.getImageName(url));
		// A saved length equal to the served length shows the bytes were written whole.
		await(() -> saved.length() == gif.length);
		assertEquals(saved.getPath(), CacheSdcard.getGifExit(url));

		// The stream fails after the GIF bytes. The write returns null and leaves no partial file
		// behind.
		InputStream broken = new SequenceInputStream(new ByteArrayInputStream(gif), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		assertNull(new GifLoadTask(null, null, null, null).write2SDFromInput(CacheSdcard.IMAGE_PATH, "broken", broken));
		assertFalse(new File(CacheSdcard.IMAGE_PATH, "broken").exists());
	}
}
