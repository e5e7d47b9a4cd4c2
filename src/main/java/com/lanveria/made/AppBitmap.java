package com.lanveria.made;

import android.content.Context;

/**
 * Holds the context that the game's bitmaps are made with.
 */
public class AppBitmap {

	private static Context sContext = null;

	public static void setContext(Context context) {
		sContext = context;
	}
}
