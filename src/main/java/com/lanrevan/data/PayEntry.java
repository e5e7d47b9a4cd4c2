package com.lanrevan.data;

import java.io.Serializable;

/**
 * An order the pay SDK hands to a pay screen (Intent extra "entry").
 */
public class PayEntry implements Serializable {
	/**
	 * Fixed, so a serialized entry still reads after methods change, but not after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private final String transactionId;
	private final String propsName;
	private final String price;
	private final String currency;
	private final String publisher;
	private final String msisdn;

	/**
	 * Every value is kept as given, with price as text, and none can change after construction.
	 */
	public PayEntry(String transactionId, String propsName, String price, String currency, String publisher, String msisdn) {
		this.transactionId = transactionId;
		this.propsName = propsName;
		this.price = price;
		this.currency = currency;
		this.publisher = publisher;
		this.msisdn = msisdn;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getPropsName() {
		return propsName;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getMsisdn() {
		return msisdn;
	}
}
