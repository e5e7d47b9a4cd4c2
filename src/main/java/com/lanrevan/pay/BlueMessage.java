package com.lanrevan.pay;

/**
 * A pay message for the merchant: its code, the order and the pay channel that answered.
 */
public class BlueMessage {
	private final int code;
	private final String transactionId;
	private final String propsName;
	private final String price;
	private final String publisher;

	/**
	 * All fields are final; the message cannot change after it is built.
	 */
	public BlueMessage(int code, String transactionId, String propsName, String price, String publisher) {
		this.code = code;
		this.transactionId = transactionId;
		this.propsName = propsName;
		this.price = price;
		this.publisher = publisher;
	}

	public int getCode() {
		return code;
	}

	public String getPublisher() {
		return publisher;
	}

	/** The code to pay with at an ATM or a counter, for offline payments; none of the pay screens here gives one. */
	public String getOfflinePaymentCode() {
		return null;
	}

	@Override
	public String toString() {
		// Lists every field, for logs.
		return "BlueMessage [code=" + code + ", transactionId=" + transactionId + ", propsName=" + propsName
				+ ", price=" + price + ", publisher=" + publisher + "]";
	}
}
