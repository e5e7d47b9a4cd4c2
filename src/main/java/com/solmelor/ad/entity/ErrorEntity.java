package com.solmelor.ad.entity;

/**
 * An error reply of the ad server: its code and message.
 */
public class ErrorEntity {
	private final int code;
	private final String message;

	public ErrorEntity(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
