package com.lanveria.godsdk.core;

/**
 * A part of the plugin SDK: its plugin type and its debug logging.
 */
public interface IPlugin {
	PluginType getPluginType();

	/**
	 * Debug reads this on every log call, so a change takes effect at once.
	 */
	boolean getDebugMode();

	void setDebugMode(boolean debugMode);

	String getDebugTag();
}
