package com.umeng.common;

/**
 * Part of the Umeng update agent stand-in (see UmengUpdateAgent): its logging switch.
 */
public class Log {
	public static boolean LOG = false;
}
