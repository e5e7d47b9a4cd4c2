package com.lanveria.godsdk.core.utils;

/**
 * Names of the generic (Map, SpecialMethodListener) form of a plugin method: "do" and the method's
 * name, as the plugins' special methods are named (getAccessToken: doGetAccessToken).
 */
public class AppropriateMethodNameAdapter {

	/**
	 * methodName must not be empty, or charAt(0) throws. For example, "getAccessToken" gives
	 * "doGetAccessToken".
	 */
	public static String getSuitableMethod(String methodName, String loginTag) {
		return "do" + Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1);
	}
}
