package com.lanveria.made;

import static support.Robo.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lanveria.application.ConstantValue;
import com.lanveria.dummy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	/** Runs on the GL thread, as the engine's callers do, and waits for the answer. */
	static <T> T onGL(Callable<T> call) throws Exception {
		// The getters below are read here because off the GL thread the engine store answers as if
		// empty. The 10-second limit makes a stuck Lua thread fail the test with a
		// TimeoutException instead of hanging it.
		FutureTask<T> task = new FutureTask<T>(call);
		AppActivity.mActivity.runOnLuaThread(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Builds the activity and calls CreateApp as Game.onCreate does, then resumes it and lets Lua start. */
	@Before
	public void createApp() throws Exception {
		controller = Robolectric.buildActivity(AppActivity.class).create();
		activity = controller.get();
		// CreateApp has to return true here; when it returns false no view is built and mGLView
		// stays null.
		assertTrue(activity.CreateApp(null));
		controller.start().resume();
		// The order matters. Idling lets CreateApp's posted start run. The empty GL task queues
		// behind Lua's start, so Lua has finished starting when it returns. The second idle then
		// handles what Lua posted back to the main thread.
		ShadowLooper.idleMainLooper();
		onGL(() -> null);
		ShadowLooper.idleMainLooper();
		// the system's permission screen, started by CreateApp's request
		shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void createAppBuildsTheViewAndAsksForPermissions() {
		assertSame(activity.mGLView, activity.findViewById(R.id.gl_surfaceview));
		assertEquals(ConstantValue.REQUEST_CODE_START, shadowOf(activity).getLastRequestedPermission().requestCode);
		// CreateApp's start request asks for three permissions at once.
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

		ActivityController<AppActivity> locked = Robolectric.buildActivity(AppActivity.class).create();
		// With the keyguard in restricted input mode, CreateApp refuses and builds no GL view.
		shadowOf((KeyguardManager) locked.get().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		assertFalse(locked.get().CreateApp(null));
		assertNull(locked.get().mGLView);
	}

	@Test
	public void startDialogShowsUntilLuaStarts() throws Exception {
		// This is a fresh activity, because the one from createApp has already had its start
		// dialog dismissed.
		ActivityController<AppActivity> fresh = Robolectric.buildActivity(AppActivity.class).create();
		fresh.get().CreateApp(null);
		Dialog start = ShadowDialog.getLatestDialog();
		assertTrue(start.isShowing());
		ShadowLooper.idleMainLooper();
		onGL(() -> null);
		ShadowLooper.idleMainLooper();
		assertFalse(start.isShowing());
	}

	@Test
	public void luaStartsOnTheGLThreadWithTheAppInfo() throws Exception {
		assertEquals("com.lanveria.dummy", onGL(() -> AppActivity.dict_get_string(AppActivity.APP_INFO, "packages")));
		assertEquals("Lanveria Game Hall", onGL(() -> AppActivity.dict_get_string(AppActivity.APP_INFO, "appname")));
		assertEquals(AppActivity.mUUID, onGL(() -> AppActivity.dict_get_string(AppActivity.APP_INFO, "uuid")));
		// A result of 0 rather than the -1 default shows the key was written.
		assertEquals(0, (int) onGL(() -> AppActivity.dict_get_int(AppActivity.APP_INFO, "version_code", -1)));
		assertTrue(new File(activity.getImagePath()).isDirectory());
		assertTrue(new File(activity.getAudioPath()).isDirectory());
		assertEquals(activity.getFilesDir() + "/images/", activity.getImagePath());
		// Lua's last call was main, so the script's entry point ran.
		assertEquals("main", onGL(() -> AppActivity.sys_get_string("lua.last_call")));
	}

	@Test
	public void luaCallEventStoresTheEventOnTheGLThreadOnly() throws Exception {
		// The count is read first because createApp's start has already made calls.
		int calls = onGL(() -> AppActivity.sys_get_int("lua.call_count", 0));
		activity.luaCallEvent("pay", "{\"status\":\"0\"}");
		assertEquals("pay", onGL(() -> AppActivity.dict_get_string("LuaCallEvent", "LuaCallEvent")));
		assertEquals(0, (int) onGL(() -> AppActivity.dict_get_int("pay", "CallResult", -1)));
		assertEquals("{\"status\":\"0\"}", onGL(() -> AppActivity.dict_get_string("pay", "pay_result")));
		assertEquals("event_call", onGL(() -> AppActivity.sys_get_string("lua.last_call")));
		assertEquals(calls + 1, (int) onGL(() -> AppActivity.sys_get_int("lua.call_count", 0)));

		// Off the GL thread every call fails quietly. Getters return null or the default, and
		// setters and call_lua return -1.
		assertNull(AppActivity.dict_get_string("pay", "pay_result"));
		assertEquals(7, AppActivity.dict_get_int("pay", "CallResult", 7));
		assertEquals(-1, AppActivity.dict_set_int("pay", "CallResult", 1));
		assertEquals(-1, AppActivity.call_lua("event_call"));
	}

	@Test
	public void theEngineStoreAnswersDefaultsAndClears() throws Exception {
		// On the GL thread a missing dict gives the default for numbers and "" (not null) for
		// strings.
		assertEquals(2.5, onGL(() -> AppActivity.dict_get_double("none", "x", 2.5)), 0);
		assertEquals("", onGL(() -> AppActivity.dict_get_string("none", "x")));
		assertEquals(0, (int) onGL(() -> AppActivity.dict_set_string("f", "s", "text")));
		// Reading a string value as an int gives the default, 9 here.
		assertEquals(9, (int) onGL(() -> AppActivity.dict_get_int("f", "s", 9)));
		assertEquals(0, (int) onGL(() -> AppActivity.dict_set_string("f", "s", "")));
		assertEquals("", onGL(() -> AppActivity.dict_get_string("f", "s")));
		onGL(() -> AppActivity.dict_set_double("f", "d", 1.5));
		// dict_delete drops the whole dict, so "d" falls back to the default 0.
		assertEquals(0, (int) onGL(() -> AppActivity.dict_delete("f")));
		assertEquals(0, onGL(() -> AppActivity.dict_get_double("f", "d", 0)), 0);
		onGL(() -> AppActivity.sys_set_string("storage_images", "/tmp/own"));
		assertEquals("/tmp/own", onGL(() -> AppActivity.sys_get_string("storage_images")));
		// The override is cleared so that it does not change the image path other tests expect.
		onGL(() -> AppActivity.sys_set_string("storage_images", null));
	}

	private String audioFile(String name) throws Exception {
		// The 64 zero bytes are never decoded. ShadowMediaPlayer plays the MediaInfo registered
		// below: 1000 ms long, with no preparation delay.
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[64]);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return file.getPath();
	}

	@Test
	public void musicAndEffectsPlayThroughTheStaticWrappers() throws Exception {
		String music = audioFile("music.ogg");
		AppActivity.playBackgroundMusic(music, true);
		assertTrue(AppActivity.isBackgroundMusicPlaying());
		AppActivity.pauseBackgroundMusic();
		assertFalse(AppActivity.isBackgroundMusicPlaying());
		AppActivity.resumeBackgroundMusic();
		assertTrue(AppActivity.isBackgroundMusicPlaying());
		AppActivity.setBackgroundMusicVolume(0.8f);
		assertEquals(0.8f, AppActivity.getBackgroundMusicVolume(), 0);
		AppActivity.stopBackgroundMusic();
		assertFalse(AppActivity.isBackgroundMusicPlaying());

		String effect = audioFile("hit.ogg");
		int stream = AppActivity.playEffect(effect, true);
		assertTrue(stream != 0);
		// Volume is clamped to the range 0 to 1, so 2f reads back as 1f.
		AppActivity.setEffectsVolume(2f);
		assertEquals(1f, AppActivity.getEffectsVolume(), 0);
		AppActivity.pauseEffect(stream);
		AppActivity.resumeEffect(stream);
		AppActivity.stopEffect(stream);
		AppActivity.unloadEffect(effect);
		// end() also stops background music.
		AppActivity.end();
		assertFalse(AppActivity.isBackgroundMusicPlaying());
	}

	@Test
	public void accelerometerFollowsLuaAcrossPauseAndResume() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer in the shadow, enableAccelerometer would have nothing to
		// register.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AppActivity.enableAccelerometer();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Pause unregisters the listener. Resume registers it again, but only while Lua has it
		// enabled, as the last step shows.
		controller.pause();
		assertEquals(0, shadowOf(sensors).getListeners().size());
		controller.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		AppActivity.disableAccelerometer();
		controller.pause().resume();
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void textInputGoesToTheEngine() throws Exception {
		// The last argument caps the length: "player one and more" becomes the first 8 characters,
		// "player o".
		AppActivity.openIMEEdit("hello".getBytes(), "Name".getBytes(), 0, 1, 0, 8);
		ShadowLooper.idleMainLooper();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(edit instanceof AppEditBoxDialog);
		assertEquals("Name", shadowOf(edit).getTitle());
		EditText input = find(edit.getWindow().getDecorView(), EditText.class);
		assertEquals("hello", input.getText().toString());
		input.setText("player one and more");
		assertEquals("player o", input.getText().toString());
		// Confirming sends the text to the GL thread and closes the dialog.
		find(edit.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("player o", onGL(() -> AppActivity.sys_get_string("ime.text")));
		assertFalse(edit.isShowing());

		// A null text and a null title are accepted.
		AppActivity.openIMEEdit(null, null, 0, 0, 0, 0);
		ShadowLooper.idleMainLooper();
		Dialog second = ShadowDialog.getLatestDialog();
		AppActivity.closeIMEEdit();
		assertFalse(second.isShowing());
	}

	@Test
	public void onlyAFatalMessageBoxShows() {
		// Only the FATAL title opens a dialog. Other titles are dropped, so the latest dialog
		// stays the fatal one.
		AppActivity.showMessageBox("FATAL", "engine stopped");
		ShadowLooper.idleMainLooper();
		AlertDialog fatal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("engine stopped", shadowOf(fatal).getMessage().toString());
		AppActivity.showMessageBox("INFO", "nothing");
		ShadowLooper.idleMainLooper();
		assertSame(fatal, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backKeyAndBackgroundTimeoutGoThroughTheHandler() throws Exception {
		// Back is handled as a Lua "back" event and does not finish the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("back", onGL(() -> AppActivity.dict_get_string("LuaCallEvent", "LuaCallEvent")));
		assertFalse(activity.isFinishing());

		controller.pause();
		// Pause queues message 6 and resume removes it. Left for five minutes, it finishes the
		// activity, kills the process and restarts the game in a new, cleared task.
		assertTrue(AppActivity.getHandler().hasMessages(6));
		controller.resume();
		assertFalse(AppActivity.getHandler().hasMessages(6));

		controller.pause();
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.lanveria.hallgame.Game", restart.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
	}

	@Test
	public void aDeniedPermissionExplainsAndOpensSettings() {
		// The dialog text is the permission's own reason followed by the general request line. Its
		// positive button opens this app's settings page.
		activity.onRequestPermissionsResult(ConstantValue.REQUEST_CODE_SMS, new String[] { "android.permission.SEND_SMS" },
				new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.permission_sms) + "\n" + activity.getString(R.string.permission_request),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.lanveria.dummy", settings.getDataString());
	}

	@Test
	public void activityResultsGoToTheHandlersListenersInOrder() {
		final List<String> seen = new ArrayList<String>();
		List<PreferenceManager.OnActivityResultListener> listeners = AppActivity.getHandler().getOnActivityResultListeners();
		// seen.add always returns true, so the first listener returns true only for code 7. That
		// stops the chain: code 7 never reaches the second listener, but code 8 reaches both, in
		// the order added.
		listeners.add((requestCode, resultCode, data) -> seen.add("first " + requestCode) && requestCode == 7);
		listeners.add((requestCode, resultCode, data) -> seen.add("second " + requestCode));
		activity.onActivityResult(7, 0, null);
		activity.onActivityResult(8, 0, null);
		assertEquals("[first 7, first 8, second 8]", seen.toString());
	}
}
