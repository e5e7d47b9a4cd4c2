/*
 * Abstract callbacks that report, per ad type, whether ad data loaded or failed with an error
 * message.
 */
package com.solmelor.ad.Abstractlistener;

public abstract class AdDataListener {
	public abstract void adDataLoadSuccess(int adType);
	
	public abstract void adDataLoadFaile(int adType,String error);

}
