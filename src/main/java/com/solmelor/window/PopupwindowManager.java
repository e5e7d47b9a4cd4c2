package com.solmelor.window;

import android.app.Activity;

import java.util.HashMap;

/**
 * Opens the activity centre's windows by type (11 the activity centre, 12 the related window, 13 and 14
 * the side panels) and keeps the one open of each type.
 */
public class PopupwindowManager {

	private static PopupwindowManager sInstance = null;
	private final HashMap<Integer, HuodongWindow> mWindows = new HashMap<Integer, HuodongWindow>();

	/**
	 * Synchronized so two threads cannot create two managers.
	 */
	public static synchronized PopupwindowManager getInstance() {
		if (sInstance == null) {
			sInstance = new PopupwindowManager();
		}
		return sInstance;
	}

	/**
	 * Opens the window of the type: url is the API parameters (11, 12) or the page's address (13, 14);
	 * res the related window's frame; the hash map goes to the loading dialog.
	 */
	public void showPopupWindow(Activity activity, int type, String url, String mid, int res,
			HashMap<String, HashMap<String, Integer>> hashmap) {
		HuodongWindow open = mWindows.get(type);
		// At most one window per type: one already open is closed, with animation 0, before the
		// new one opens.
		if (open != null) {
			open.close(0);
		}
		HuodongWindow window;
		switch (type) {
		case 11:
			window = new HuodongPopuWindow(activity, url, hashmap);
			break;
		case 12:
			window = new SubHuodongPopuWindow(activity, url, res, hashmap);
			break;
		case 13:
			window = new LeftRelatedHuodongPopuWindow(activity, url, hashmap);
			break;
		case 14:
			window = new LeftHuodongPopuWindow(activity, url, hashmap);
			break;
		// Unknown types open nothing, and the map never holds them.
		default:
			return;
		}
		// Listed only after construction, so the constructor's show() runs while the window is not
		// yet in the map.
		mWindows.put(type, window);
	}

	/** The open window of the type, or null. */
	public HuodongWindow getPopupWindow(int type) {
		return mWindows.get(type);
	}

	boolean isEmpty() {
		return mWindows.isEmpty();
	}

	void remove(int type, HuodongWindow window) {
		// Removes only the window still listed, so a replaced window's close cannot drop its
		// successor.
		if (mWindows.get(type) == window) {
			mWindows.remove(type);
		}
	}
}
