package com.solmelor.base;

/**
 * The host's callback, run when an activity-centre window closes.
 */
public interface CloseCallBack {
	/**
	 * Runs after the window's dialog is dismissed and its flags are cleared.
	 */
	void execute();
}
