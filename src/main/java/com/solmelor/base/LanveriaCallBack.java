package com.solmelor.base;

/**
 * The result of one of the activity centre's checks: true when it succeeded.
 */
public interface LanveriaCallBack {
	/**
	 * false means the check failed; a caller may retry, as AutoHuodongCountCallBack does once.
	 */
	void execute(boolean bool);
}
