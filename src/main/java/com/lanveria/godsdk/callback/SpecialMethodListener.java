package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * Result of a plugin's special method, called by name through callSpecialMethod.
 */
public interface SpecialMethodListener {
	/**
	 * result may be null on failure.
	 */
	void onCallSuccess(CallbackStatus status, Map<String, String> result);

	void onCallFailed(CallbackStatus status, Map<String, String> result);
}
