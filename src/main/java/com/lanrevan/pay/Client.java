package com.lanrevan.pay;

/**
 * The merchant's product and the bank charge settings, handed in by the SDK's caller.
 */
public class Client {

	public static class BankChargeInfo {
		/** The web pay page's address. */
		public String payUrl = "";
	}

	/**
	 * Shared and mutable; payUrl is "" until the caller sets it.
	 */
	public static BankChargeInfo m_BankChargeInfo = new BankChargeInfo();

	private static String sProductId = "";
	private static String sPromotionId = "";

	/**
	 * Replaces both ids together; each is "" until the first call.
	 */
	public static void setProduct(String productId, String promotionId) {
		sProductId = productId;
		sPromotionId = promotionId;
	}

	public static String getProductId() {
		return sProductId;
	}

	public static String getPromotionId() {
		return sPromotionId;
	}
}
