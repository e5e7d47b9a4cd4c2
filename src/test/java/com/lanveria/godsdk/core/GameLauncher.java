package com.lanveria.godsdk.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lanveria.hallgame.Game;
import com.lanveria.made.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Test helper: starts Game as the launcher does, on a plugin SDK as fresh as a new process's. */
public class GameLauncher {

	/** Drops the SDK singletons and life-cycle listeners that an earlier test's game left in this JVM. */
	public static void resetSdk() throws Exception {
		// Nulls each singleton's static instance field, so the next getInstance builds a fresh
		// one.
		for (Class<?> c : new Class<?>[] { GodSDK.class, GodSDKAccount.class, GodSDKShare.class, GodSDKIAP.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Life-cycle listeners live in a static list and would otherwise outlive their activity.
		Field listeners = ActivityAgent.class.getDeclaredField("sListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
	}

	/** Starts the launcher activity and waits until Lua has started on the GL thread. */
	public static ActivityController<Game> start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher activity is not Game.
		assertTrue(launch.getComponent().getClassName().equals(Game.class.getName()));
		ActivityController<Game> game = Robolectric.buildActivity(Game.class, launch).setup();
		idle();
		return game;
	}

	/** Runs the main looper and the GL thread until both are idle. */
	public static void idle() throws Exception {
		ShadowLooper.idleMainLooper();
		// A round trip through the GL thread runs everything queued there; the second idle runs
		// what those tasks posted back.
		onGL(() -> null);
		ShadowLooper.idleMainLooper();
	}

	/** Runs on the GL thread, as the engine's callers do, and waits for the answer. */
	public static <T> T onGL(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		AppActivity.mActivity.runOnLuaThread(task);
		// Waits at most 10 seconds; an exception in the call comes back wrapped in
		// ExecutionException.
		return task.get(10, TimeUnit.SECONDS);
	}

	/** The JSON that the Lua event last received. */
	public static String luaEvent(String event) throws Exception {
		return onGL(() -> AppActivity.dict_get_string(event, event + "_result"));
	}
}
