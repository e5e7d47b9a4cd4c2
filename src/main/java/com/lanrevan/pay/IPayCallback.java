package com.lanrevan.pay;

import java.io.Serializable;

/**
 * The merchant's pay callback.
 */
public abstract class IPayCallback implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Extends a class rather than an interface, so each callback must subclass it and be
	 * serializable.
	 */
	public abstract void onFinished(BlueMessage message);
}
