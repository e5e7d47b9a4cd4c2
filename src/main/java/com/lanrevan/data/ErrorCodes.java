package com.lanrevan.data;

/**
 * Pay result codes: 200 paid, 201 submitted and pending (a card payment), 603 cancelled by the user.
 */
public class ErrorCodes {
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_PENDING = 201;
	/** The code whose message carries its description. */
	public static final int CODE_WITH_DESCRIPTION = 603;

	/**
	 * Only the three known codes have text; any other code gives "Unknown".
	 */
	public static String getDescription(int code) {
		switch (code) {
		case STATUS_SUCCESS:
			return "Payment successful";
		case STATUS_PENDING:
			return "Payment submitted";
		case CODE_WITH_DESCRIPTION:
			return "User cancel";
		default:
			return "Unknown";
		}
	}
}
