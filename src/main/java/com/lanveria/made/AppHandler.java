package com.lanveria.made;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's main-thread handler. Once the activity has built its view, it starts Lua on the GL
 * thread: OnSetEnv, OnBeforeLuaLoad, then OnLuaCall. Messages: 1 a FATAL message box, 2 the text input
 * box, 6 the game stayed in the background too long and is restarted.
 */
public class AppHandler extends Handler {

	/** The Lua script that starts the game and its main loop. */
	public static final String LUA_MAIN = "main";

	protected final AppActivity mActivity;
	private final List<PreferenceManager.OnActivityResultListener> mOnActivityResultListeners =
			new ArrayList<PreferenceManager.OnActivityResultListener>();
	private volatile boolean mLuaStarted = false;

	public AppHandler(AppActivity activity) {
		// Bound to the main looper, so messages and posted runnables run on the UI thread
		// whichever thread builds the handler.
		super(Looper.getMainLooper());
		mActivity = activity;
		// Posted, so it runs once CreateApp has returned with the view and this handler in place.
		post(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						mActivity.OnSetEnv();
						mActivity.OnBeforeLuaLoad();
						mActivity.OnLuaCall();
					}
				});
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AppActivity.DialogMessage dialog = (AppActivity.DialogMessage) msg.obj;
			mActivity.showDialog(dialog.title, dialog.message);
			break;
		case 2:
			mActivity.showAppEditBoxDialog((AppActivity.EditBoxMessage) msg.obj);
			break;
		case 6:
			// Null when the package has no launch activity; the process ends either way.
			Intent restart = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
			if (restart != null) {
				// CLEAR_TASK together with NEW_TASK replaces the old task, so the restarted game
				// starts alone.
				restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mActivity.startActivity(restart);
			}
			AppActivity.terminateProcess();
			break;
		default:
			break;
		}
	}

	/** Initialise the Lua thread (the GL thread, where this runs). */
	public void OnBeforeLuaLoad() {
		Thread.currentThread().setName("lua");
	}

	/** Start Lua and enter the main loop; the start dialog goes away. */
	public void OnLuaCall() {
		AppActivity.call_lua(LUA_MAIN);
		// Set only after call_lua returns. Until then back() leaves the key to the system.
		mLuaStarted = true;
		// OnLuaCall runs on the GL thread, but the dialog belongs to the UI thread, hence the
		// post.
		post(new Runnable() {
			@Override
			public void run() {
				AppHelper.dismissStartDialog();
			}
		});
	}

	/** The back key goes to Lua as the event "back" once Lua runs; before that it is not taken. */
	public boolean back() {
		if (!mLuaStarted) {
			return false;
		}
		mActivity.luaCallEvent("back", "{}");
		return true;
	}

	public List<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return mOnActivityResultListeners;
	}

	public void luaCallEvent(String event, String json) {
		mActivity.luaCallEvent(event, json);
	}

	public void OnDestroy() {
		// Also drops the start runnable if it has not run yet.
		removeCallbacksAndMessages(null);
	}
}
