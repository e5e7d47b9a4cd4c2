/*
 * Holds one process-wide debug switch, off by default, behind static accessors.
 */
package com.solmelor.ad.config;

public class SwitchConfig {
	
	private static boolean isDebug = false;

	public static boolean isDebug() {
		return isDebug;
	}

	public static void setDebug(boolean isDebug) {
		SwitchConfig.isDebug = isDebug;
	}
	
}
