package com.solmelor.ad;

import static support.Robo.await;
import static support.Robo.picture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.solmelor.ad.Abstractlistener.AdDataListener;
import com.solmelor.ad.Abstractlistener.AdListener;
import com.solmelor.ad.Abstractlistener.InitListener;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.service.FloatWindowService;
import com.solmelor.ad.util.CacheSdcard;
import com.solmelor.ad.widget.MyWindowManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

import standin.AdServerStandIn;

/**
 * Plays the host app of the ad SDK against the ad server stand-in: run with mvn test -Dtest=AdSdkExample.
 * It inits, loads, shows the interstitial and the floating button, prints each callback and what the
 * server received, and saves a picture of the dialog to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AdSdkExample {

	@Test
	public void host() throws Exception {
		// The SDK keeps its image cache on external storage, so storage is mounted and the folder
		// exists before init.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(CacheSdcard.IMAGE_PATH).mkdirs();
		AdServerStandIn server = new AdServerStandIn("example-secret");
		String base = server.base();
		server.setInit(new JSONObject().put("app_id", 1).put("ad_types", new JSONArray().put("1").put("2"))
				.put("report_mode", "imei").put("floatState", "table_screen").put("servertime", System.currentTimeMillis()))
				.addAd("2", AdServerStandIn.ad(11, "Star Quest", "com.example.star", base + "img/star.png", base + "apk/star.apk"))
				.addAd("1", AdServerStandIn.ad(12, "Moon Race", "com.example.moon", base + "img/moon.png", base + "apk/moon.apk"))
				.addFile("img/star.png", AdSdkTest.png(0xFFFFC107)).addFile("img/moon.png", AdSdkTest.png(0xFF42A5F5));
		// All SDK requests go to this local server.
		RequestConfig.SERVER_BASE = base;
		System.out.println("ad server stand-in at " + base);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDataManagement ads = AdDataManagement.getInstance();
		ads.setAppId("example-app");
		ads.setAppSec("example-secret");
		ads.setChannelName("example");
		// ready[0] is set on init. ready[1] is set once the load has filled both the interstitial
		// and the wall.
		final boolean[] ready = { false, false };
		ads.setInitListener(new InitListener() {
			public void initSuccess() {
				System.out.println("initSuccess");
				ready[0] = true;
			}

			public void initFaile(int errorType, String error) {
				System.out.println("initFaile " + errorType + " " + error);
			}
		});
		ads.init(activity);
		await(() -> ready[0]);
		ads.load(true, activity, new AdDataListener() {
			public void adDataLoadSuccess(int adType) {
				System.out.println("adDataLoadSuccess " + adType);
				ready[1] = ads.getInterstitialEntity() != null && ads.getWallList().size() > 0;
			}

			public void adDataLoadFaile(int adType, String error) {
				System.out.println("adDataLoadFaile " + adType + " " + error);
			}
		});
		await(() -> ready[1]);

		AdWindowsManager.getInstance().showInterstitialAdDialog(activity, false, new AdListener() {
			public void adShowDialog(int adType) {
				System.out.println("adShowDialog " + adType);
			}

			public void adCloseDialog(int adType) {
				System.out.println("adCloseDialog " + adType);
			}
		});
		// Wait until the poster was fetched and the exposure was reported exactly once.
		await(() -> server.received("img/star.png").size() == 1 && server.received("universal/event").size() == 1);
		// Give the decoded poster time to reach the view before the picture is saved.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		picture(dialog.getWindow().getDecorView(), "ad-interstitial.png");

		// the device: this app in front, so the float service shows the button
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity.getPackageName(), "Top");
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The foreground check also reads processState, a hidden field with no public setter.
		ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, 2);
		shadowOf(am).setProcesses(Collections.singletonList(process));
		AdWindowsManager.getInstance().showRecommendBar(activity);
		Intent start;
		// Started services are skipped until the one with type 1, which is the floating button's
		// start.
		while ((start = shadowOf(activity).getNextStartedService()) != null && start.getIntExtra("type", 0) != 1) {
		}
		org.robolectric.android.controller.ServiceController<FloatWindowService> service =
				Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
		await(MyWindowManager::isWindowShowing);
		System.out.println("floating button shown: " + MyWindowManager.isWindowShowing());

		for (AdServerStandIn.Received r : server.requests) {
			System.out.println("server received: " + r.path + " " + (r.params.containsKey("event_type") ? r.params.get("event_type") : ""));
		}
		// The SDK is destroyed before the service and the server, so no request is left to a
		// closed port.
		ads.destroy();
		service.destroy();
		server.stop();
	}
}
