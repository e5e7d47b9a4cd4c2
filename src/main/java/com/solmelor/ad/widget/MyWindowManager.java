package com.solmelor.ad.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The floating recommend button: one FloatWindowSmallView laid over other apps at its last position.
 */
public class MyWindowManager {

	/** Whether the host wants the button shown. */
	public static boolean isShow = false;
	public static long lastTouchFloatViewTime = 0;

	private static FloatWindowSmallView sSmallWindow = null;
	private static WindowManager.LayoutParams sParams = null;
	private static WindowManager sWindowManager = null;

	/**
	 * Taken from the application context and cached, so the static field holds no activity.
	 */
	private static WindowManager windowManager(Context context) {
		if (sWindowManager == null) {
			sWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		return sWindowManager;
	}

	/**
	 * Does nothing while a button is already up, so at most one button exists at a time.
	 */
	public static void createSmallWindow(Context context) {
		if (sSmallWindow != null) {
			return;
		}
		sParams = new WindowManager.LayoutParams();
		// From API 26 an overlay over other apps must be TYPE_APPLICATION_OVERLAY; older releases
		// take TYPE_PHONE.
		sParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		sParams.format = PixelFormat.RGBA_8888;
		// Touches outside the button go to whatever is below it, and the button never takes key
		// focus.
		sParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		sParams.gravity = Gravity.LEFT | Gravity.TOP;
		sParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		sParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Starts at the position FloatWindowSmallView last stored.
		sParams.x = FloatWindowSmallView.x;
		sParams.y = FloatWindowSmallView.y;
		sSmallWindow = new FloatWindowSmallView(context);
		sSmallWindow.setParams(sParams);
		windowManager(context).addView(sSmallWindow, sParams);
	}

	public static void removeSmallWindow(Context context) {
		if (sSmallWindow != null) {
			// Clearing the field afterwards lets createSmallWindow add a new button later.
			windowManager(context).removeView(sSmallWindow);
			sSmallWindow = null;
		}
	}

	public static boolean isWindowShowing() {
		return sSmallWindow != null;
	}

	/** Sizes the button's window to its image. */
	public static void updateWindow(int height, int width) {
		// Ignored when no button is shown.
		if (sSmallWindow != null && sParams != null) {
			sParams.width = width;
			sParams.height = height;
			sSmallWindow.updateViewSize(sParams);
		}
	}
}
