package com.lanveria.hallgame;

import static support.Robo.picture;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.GameLauncher;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.made.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.PlayStoreStandIn;

/**
 * Starts the game as Android does, through the manifest's launcher intent, and shows what happens:
 * run with mvn test -Dtest=GameStart. Pictures go to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameStart {

	/**
	 * Uses no resetSdk; it expects a fresh JVM, as when run alone.
	 */
	@Test
	public void start() throws Exception {
		// Set before the activity is built, so the plugin init results are printed.
		GodSDK.getInstance().setSDKListener(new SDKListener() {
			public void onInitSuccess(CallbackStatus status) {
				System.out.println("plugin init: " + status);
			}

			public void onInitFailed(CallbackStatus status) {
				System.out.println("plugin init failed: " + status);
			}

			public void onQuitSuccess(CallbackStatus status) {
			}

			public void onQuitCancel(CallbackStatus status) {
			}
		});
		Context app = RuntimeEnvironment.getApplication();
		// the device's Play Store, with one product for sale
		PlayStoreStandIn store = new PlayStoreStandIn().install(RuntimeEnvironment.getApplication())
				.addProduct("gold100", "100 gold", "$0.99", "A bag of gold");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher intent: " + launch);
		// setup runs create, start and resume, just as a real launch does.
		Game game = Robolectric.buildActivity(Game.class, launch).setup().get();

		System.out.println("permissions requested: "
				+ Arrays.toString(Shadows.shadowOf(game).getLastRequestedPermission().requestedPermissions));
		Dialog start = ShadowDialog.getLatestDialog();
		System.out.println("start dialog showing: " + (start != null && start.isShowing()));
		// A picture is taken only while the dialog shows.
		if (start != null && start.isShowing()) {
			picture(start.getWindow().getDecorView(), "game-start-dialog.png");
		}
		// Lets Lua start on the GL thread; the app info and Lua values below exist only after
		// that.
		GameLauncher.idle();

		System.out.println("GodSDK init success: " + GodSDK.getInstance().isInitSuccess());
		System.out.println("account login tags: " + GodSDKAccount.getInstance().getSupportLoginTags());
		System.out.println("share channels: " + GodSDKShare.getInstance().getSupportingShareChannels());
		System.out.println("pay modes: " + GodSDKIAP.getInstance().getSupportingPmodes());
		System.out.println("channel symbol: " + GodSDK.getChannelSymbol(game));
		for (String key : new String[] { "packages", "appname", "version_name", "uuid", "files_path", "net", "device_os" }) {
			System.out.println("Lua app info " + key + " = "
					+ GameLauncher.onGL(() -> AppActivity.dict_get_string(AppActivity.APP_INFO, key)));
		}
		System.out.println("Lua started with: " + GameLauncher.onGL(() -> AppActivity.sys_get_string("lua.last_call")));
		System.out.println("image folder: " + game.getImagePath() + ", audio folder: " + game.getAudioPath());
		System.out.println("start dialog showing after Lua started: " + start.isShowing());
		picture(game.getWindow().getDecorView(), "game-start.png");

		System.out.println("paying for gold100 as the game's Lua bridge does");
		GodSDKIAP.getInstance().pay(game, "{\"productId\":\"gold100\",\"orderId\":\"start-1\"}");
		// Answers the purchase flow the pay call started.
		store.answerPurchase(game);
		GameLauncher.idle();
		System.out.println("Lua pay event: " + GameLauncher.luaEvent("pay"));
	}
}
