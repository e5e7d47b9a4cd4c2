package com.lanveria.entity.update;

import static com.lanveria.godsdk.core.GameLauncher.onGL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.sysInfo.SystemInfo;
import com.lanveria.entity.umeng.UmengUtil;
import com.lanveria.godsdk.core.GameLauncher;
import com.lanveria.hallgame.Game;
import com.lanveria.made.AppActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Drives the update flow against a local HTTP server, so every download is real but never leaves
 * the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Zero-filled, served for every path but update.json. The 300000 expected by the size
	 * assertions is this length.
	 */
	private static final byte[] PACKAGE = new byte[300000];

	private HttpServer source;
	private String base;
	private String update;
	private Game game;
	private final List<String> events = new ArrayList<String>();

	/** An update source on 127.0.0.1 offering the package and describing it as update.json does. */
	@Before
	public void startGameAndUpdateSource() throws Exception {
		// Port 0 lets the system pick a free port, so parallel runs don't collide; base reads the
		// real port back.
		source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		source.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Any other path, missing.apk included, gets the package bytes; missing.apk only
			// changes the status to 404.
			byte[] body = path.equals("/update.json") ? update.getBytes() : PACKAGE;
			exchange.sendResponseHeaders(path.equals("/missing.apk") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		source.start();
		// Must be set before offer, because the offered download path is built from it.
		base = "http://127.0.0.1:" + source.getAddress().getPort();
		UmengUpdateAgent.updateSource = base + "/update.json";
		// The default offer is version 2 with the package's true size.
		offer(2, PACKAGE.length);
		// Clears the SDK singletons left by an earlier test before the game starts again.
		GameLauncher.resetSdk();
		game = GameLauncher.start().get();
		// Takes the activity the launch started, so later getNextStartedActivity calls see only
		// install intents.
		shadowOf(game).getNextStartedActivity();
		// The update tests begin outside a game; the receiver test sets this to true itself before
		// its broadcast.
		ConstantValue.isInGame = false;
	}

	@After
	public void stopSource() {
		source.stop(0);
	}

	/**
	 * size is sent as a string, which is why totalSize appears quoted in the events.
	 */
	private void offer(int versionCode, long size) throws Exception {
		update = new JSONObject().put("versionCode", versionCode).put("version", "1." + versionCode)
				.put("path", base + "/game.apk").put("size", String.valueOf(size)).toString();
	}

	/** Runs the main looper a task at a time until the condition holds, noting each event Lua gets. */
	private void pump(Callable<Boolean> until) throws Exception {
		// Reads the name of the last event Lua got and that event's result JSON, as "name json".
		Callable<String> lua = () -> {
			String name = AppActivity.dict_get_string("LuaCallEvent", "LuaCallEvent");
			return name + " " + AppActivity.dict_get_string(name, name + "_result");
		};
		// Baseline, so the event already present before pumping is not recorded.
		String last = onGL(lua);
		// Up to 3000 rounds; on an idle looper it sleeps 5 ms so the download thread can post. An
		// event is recorded only when it differs from the previous one.
		for (int i = 0; i < 3000 && !until.call(); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
				continue;
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
			String event = onGL(lua);
			if (!event.equals(last)) {
				events.add(event);
				last = event;
			}
		}
		// Fails here on timeout rather than leaving the caller with a partial event list.
		assertTrue("timed out", until.call());
	}

	private boolean ended() {
		return !events.isEmpty() && events.get(events.size() - 1).startsWith("UpdateSuccess");
	}

	@Test
	public void aNewerVersionIsDownloadedReportedAndInstalled() throws Exception {
		UmengUtil.umengUpdateInit();
		UmengUtil.update(2, 1, 7, false);
		pump(this::ended);
		// The first event has downloadSize 0 as a number, while totalSize is a string.
		assertEquals("UpdateVersion {\"downloadSize\":0,\"totalSize\":\"300000\"}", events.get(0));
		int before = -1;
		// Skips the first and last events. Each progress size must be larger than the one before,
		// and the last must reach 300000.
		for (String event : events.subList(1, events.size() - 1)) {
			int size = new JSONObject(event.substring("UpdateVersion ".length())).getInt("downloadSize");
			assertTrue(event, size > before);
			before = size;
		}
		assertEquals(300000, before);
		assertEquals("UpdateSuccess {\"downloadSize\":\"300000\",\"totalSize\":\"300000\"}", events.get(events.size() - 1));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, at its full length.
		assertEquals(PACKAGE.length, new File(install.getData().getPath()).length());

		// A second check for the same version reports the full size at once and installs the same
		// file again.
		events.clear();
		UmengUtil.update(2, 1, 7, false);
		pump(() -> !events.isEmpty());
		assertEquals("[UpdateVersion {\"downloadSize\":\"300000\",\"totalSize\":\"300000\"}]", events.toString());
		assertEquals(install.getData(), shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void aFailedDownloadIsNeitherReportedNorInstalled() throws Exception {
		// The offer now points at a path that answers 404.
		update = update.replace("game.apk", "missing.apk");
		UmengUtil.umengUpdateInit();
		UmengUtil.update(2, 1, 7, false);
		pump(() -> !events.isEmpty());
		// Gives the failed download time to end, then runs whatever it posted. Lua's last event
		// must still be UpdateVersion.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals("UpdateVersion", onGL(() -> AppActivity.dict_get_string("LuaCallEvent", "LuaCallEvent")));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void noNewerVersionMeansNoDownload() throws Exception {
		// Offers version 0 against a current version 0, so there is nothing newer to fetch.
		offer(0, PACKAGE.length);
		UmengUtil.umengUpdateInit();
		UmengUtil.update(0, 0, 7, false);
		pump(() -> !events.isEmpty());
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("UmengUpdate {\"msg\":"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void downloadSizeStaysRightForALargePackage() throws Exception {
		// The offer claims 50000000 bytes while the server still sends 300000. The reported sizes
		// must follow the offer and never go negative.
		offer(3, 50000000L);
		UmengUtil.umengUpdateInit();
		UmengUtil.update(3, 1, 7, false);
		pump(this::ended);
		// Second to last, because the last event is UpdateSuccess.
		String last = events.get(events.size() - 2);
		assertEquals("UpdateVersion {\"downloadSize\":50000000,\"totalSize\":\"50000000\"}", last);
		for (String event : events) {
			assertFalse(event, event.contains("downloadSize\":-"));
		}
	}

	@Test
	public void theReceiverTakesTheGamesUpdateDownload() throws Exception {
		// Holds one Lua script, which must appear unpacked under the game's update path.
		File zip = new File(game.getCacheDir(), "game.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("scripts/main.lua"));
			out.write("print('v2')".getBytes());
		}
		DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		// the system's download ids start at 1; Robolectric's at 0, which the game keeps for "none"
		downloads.enqueue(new DownloadManager.Request(Uri.parse(base + "/other")));
		long id = downloads.enqueue(new DownloadManager.Request(Uri.parse(base + "/game.zip")).setDestinationUri(Uri.fromFile(zip)));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		// A running download with a known size is what makes initResStatus see an update in
		// progress.
		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(zip.length());
		// The game looks up its pending download by this id in the downloadInfo preferences.
		game.getSharedPreferences("downloadInfo", Context.MODE_PRIVATE).edit().putLong("downloadInfo", id).commit();

		ConstantValue.initResStatus();
		assertTrue(ConstantValue.isUpdating);
		assertEquals(zip.length(), SystemInfo.m_totalSize);

		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		ConstantValue.isInGame = true;
		// setPackage makes the broadcast explicit, so it reaches the game's own receiver.
		game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(game.getPackageName())
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		assertFalse(ConstantValue.isUpdating);
		// After completion the stored id is reset to 0, the "none" value.
		assertEquals(0, game.getSharedPreferences("downloadInfo", Context.MODE_PRIVATE).getLong("downloadInfo", -1));
		assertEquals(Uri.fromFile(zip).toString(), ConstantValue.uriString);
		String size = String.valueOf(zip.length());
		assertEquals("{\"downloadSize\":" + size + ",\"totalSize\":" + size + "}", GameLauncher.luaEvent("UpdateSuccess"));
		assertEquals("print('v2')", new String(Files.readAllBytes(new File(game.getUpdatePath(), "scripts/main.lua").toPath())));

		// Second round: the download has failed, and an unrelated id is also broadcast. Presetting
		// "seen" shows that no new UpdateSuccess reached Lua.
		request.setStatus(DownloadManager.STATUS_FAILED);
		ConstantValue.isUpdating = true;
		onGL(() -> AppActivity.dict_set_string("UpdateSuccess", "UpdateSuccess_result", "seen"));
		game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(game.getPackageName())
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(game.getPackageName())
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
		ShadowLooper.idleMainLooper();
		assertFalse(ConstantValue.isUpdating);
		assertEquals("seen", GameLauncher.luaEvent("UpdateSuccess"));
	}
}
