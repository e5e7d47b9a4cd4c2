package com.lanrevan.data;

/**
 * The pay SDK's messages by number.
 */
public class MessageResources {
	/**
	 * Only ids 17 and 19 have text; any other id gives "".
	 */
	public static String getString(byte id) {
		switch (id) {
		case 17:
			return "Payment result";
		case 19:
			return "The payment page could not be loaded in time. Please try again.";
		default:
			return "";
		}
	}
}
