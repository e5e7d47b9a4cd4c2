/*
 * Application subclass whose onCreate does only the default Application setup.
 */
package com.lanveria.hallgame;

import android.app.Application;

public class LanveriaApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
