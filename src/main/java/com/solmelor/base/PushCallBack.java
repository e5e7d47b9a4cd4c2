package com.solmelor.base;

/**
 * The pushed activity: the server's reply, or null when it could not be fetched.
 */
public interface PushCallBack {
	/**
	 * result is null on an exception or any status other than 200.
	 */
	void execute(String result);
}
