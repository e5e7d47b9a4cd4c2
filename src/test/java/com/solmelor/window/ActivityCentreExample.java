package com.solmelor.window;

import static support.Robo.await;
import static support.Robo.picture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.solmelor.client.Client;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import standin.ActivityServerStandIn;

/**
 * Plays the host of the activity centre against the activity server stand-in: run with
 * mvn test -Dtest=ActivityCentreExample. It sets the centre up with a Lua bridge that prints what it
 * gets, calls InitAllUrl, finish() and display(), answers once from the page side through Client, and
 * saves pictures of the window and its loading dialog to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class ActivityCentreExample {

	/** The host's Lua bridge. */
	public static class HostLua {
		public void onActivityCentre(String type, String json) {
			System.out.println("Lua bridge got: " + type + " " + json);
		}
	}

	@Test
	public void host() throws Exception {
		ActivityServerStandIn server = new ActivityServerStandIn("5001", "example-key").addActivity("Spring sale")
				.addActivity("Daily login");
		server.setPush(new JSONObject().put("url", server.base() + "act/1?from=push").put("act_image", server.base() + "img/1.png"), null);
		System.out.println("activity server stand-in at " + server.base());
		// StartUrl is static. Pointing it at the server decides where InitAllUrl asks for the
		// addresses.
		StaticParameter.StartUrl = server.base() + "start?m=apps&p=data";

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		LanveriaAPI.LanveriaData data = api.getLanveriaData(activity);
		data.setAppid("5001");
		data.setSecret_key("example-key");
		data.setUrl(server.base() + "api");
		data.cut_service(0);
		data.setMid("42");
		data.setApi("1");
		data.setVersion("1.0");
		data.setSitemid("site-42");
		data.setChanneID("hall");
		data.setUsertype("1");
		data.setDeviceno("device-42");
		data.set_lua_class(HostLua.class.getName());
		data.set_lua_method("onActivityCentre");
		data.set_current_lua_type("activity");
		api.getCloseCallBack(() -> System.out.println("host close callback: the activity centre closed"));

		// A one-slot array, because the lambda can only capture effectively final locals. null
		// means InitAllUrl has not answered yet.
		final Boolean[] started = { null };
		data.InitAllUrl(ok -> started[0] = ok);
		await(() -> started[0] != null);
		System.out.println("InitAllUrl: " + started[0] + ", activity page at " + StaticParameter.FirstUrl);
		data.finish();
		// Waits until the server has logged at least four requests after finish(). The short sleep
		// lets late callbacks land before display().
		await(() -> server.requests.size() >= 4);
		Thread.sleep(300);

		api.display();
		ShadowLooper.idleMainLooper();
		// display() registers the main window under 11.
		HuodongWindow window = PopupwindowManager.getInstance().getPopupWindow(11);
		WebView page = window.getHelpWebView();
		System.out.println("the window loads " + shadowOf(page).getLastLoadedUrl());
		picture(window.mDialog.getWindow().getDecorView(), "activity-centre.png");
		picture(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "activity-centre-loading.png");

		System.out.println("the page calls client.goTo('{\"page\":\"shop\"}')");
		((Client) shadowOf(page).getJavascriptInterface(StaticParameter.WebFuncList)).goTo("{\"page\":\"shop\"}");
		for (String request : server.requests) {
			System.out.println("server received: " + request);
		}
		server.stop();
	}
}
