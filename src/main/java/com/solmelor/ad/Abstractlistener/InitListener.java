/*
 * Callback pair that reports initialization success, or failure with an error code and message.
 */
package com.solmelor.ad.Abstractlistener;

public interface InitListener {
	public void initSuccess();
	public void initFaile(int errorType, String error);

}
