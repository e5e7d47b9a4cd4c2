package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

/**
 * A payment plugin's IAP object.
 */
public interface IAPPluginProtocol {
	/** The pay mode that names this plugin. */
	String getPmode();

	/** The login tag the payment needs, or null. */
	String isLoginRequired();

	/**
	 * The outcome is reported through listener, not returned.
	 */
	void pay(Activity activity, String payParams, IAPListener listener);
}
