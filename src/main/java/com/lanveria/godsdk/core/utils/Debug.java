package com.lanveria.godsdk.core.utils;

import android.util.Log;

import com.lanveria.godsdk.core.IPlugin;

/**
 * Logs under the owner's tag while the owner is in debug mode.
 */
public class Debug {

	private final IPlugin mOwner;

	public Debug(IPlugin owner) {
		mOwner = owner;
	}

	/**
	 * Logs only while the owner reports debug mode, checked on each call.
	 */
	public void i(String msg) {
		if (mOwner.getDebugMode()) {
			Log.i(mOwner.getDebugTag(), msg);
		}
	}

	public void e(String msg, Throwable e) {
		if (mOwner.getDebugMode()) {
			Log.e(mOwner.getDebugTag(), msg, e);
		}
	}
}
