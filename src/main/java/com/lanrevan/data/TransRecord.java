package com.lanrevan.data;

/**
 * A transaction kept until it is uploaded.
 */
public class TransRecord {
	/**
	 * One row of transRecord; the field names match its columns.
	 */
	public String transactionId;
	public String desc;
	public String productId;
	public String promotinId;
	public String imsi;
	public String imei;
	public String timestamp;
	public String sdkVersion;
	public String payType;
	public String uploadflag;
	public int romVersion;
}
