package com.lanrevan.data;

import android.content.Context;

/**
 * A billing result reported to the merchant: the order's currency, pay type and transaction.
 */
public class Billing {
	public String desc = "";
	public final String currency;
	public final int payType;
	public final String transactionId;
	public String cpPayType = null;
	public int price = 0;

	/**
	 * cpPayType stays null and price stays 0 until their setters run.
	 */
	public Billing(Context context, String currency, int payType, String transactionId) {
		this.currency = currency;
		this.payType = payType;
		this.transactionId = transactionId;
	}

	public void setCPPayType(String cpPayType) {
		this.cpPayType = cpPayType;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
