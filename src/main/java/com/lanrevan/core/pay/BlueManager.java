package com.lanrevan.core.pay;

import com.lanrevan.data.Billing;
import com.lanrevan.pay.IPayCallback;

/**
 * The merchant's callbacks, handed in by the SDK's caller: the pay callback for each pay message and the
 * execute callback for each billing result.
 */
public class BlueManager {

	/** A billing result: the pay type, the status code, a sub code and the billing. */
	public interface ExecuteCallback {
		void onResult(int payType, int status, int subCode, Billing billing);
	}

	/**
	 * Static and null until the caller sets it, so users must check for null.
	 */
	public static ExecuteCallback mExecuteCallback = null;

	private static IPayCallback sPayCallback = null;

	/**
	 * One callback for the whole process; a later call replaces the earlier one.
	 */
	public static void setPayCallback(IPayCallback callback) {
		sPayCallback = callback;
	}

	public static IPayCallback getPayCallback() {
		return sPayCallback;
	}
}
