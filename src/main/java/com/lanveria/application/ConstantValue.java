package com.lanveria.application;

/**
 * Values shared by the game shell.
 */
public class ConstantValue {

	/** Permission request codes; the plugin SDK uses 20001..20100. */
	public static final int REQUEST_CODE_START = 101;
	public static final int REQUEST_CODE_STORAGE = 102;
	public static final int REQUEST_CODE_SMS = 103;
	public static final int REQUEST_CODE_CAMERA = 104;

	/** Handed to Lua as "rat" in android_app_info. */
	public static String rat = "";

	/** Gets the resource status; runs before Lua starts. */
	public static void initResStatus() {
	}
}
