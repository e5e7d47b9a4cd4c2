package com.lanveria.entity.sysInfo;

/**
 * Facts about the game's state that the Java side reports to Lua.
 */
public class SystemInfo {
	/** The update package's total size in bytes. */
	public static long m_totalSize = 0;
}
