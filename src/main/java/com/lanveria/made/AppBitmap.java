package com.lanveria.made;

import android.content.Context;

/**
 * Makes the game's bitmaps for the engine; the engine stand-in asks for none, so the context is not kept.
 */
public class AppBitmap {

	/**
	 * Does nothing; the context is accepted and not kept.
	 */
	public static void setContext(Context context) {
	}
}
