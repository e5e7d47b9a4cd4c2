/*
 * Abstract callbacks that are told, per ad type, when an ad dialog is shown and when it is closed.
 */
package com.solmelor.ad.Abstractlistener;

public abstract class AdListener {
	public abstract void adShowDialog(int adType);
	
	public abstract void adCloseDialog(int adType);

}
