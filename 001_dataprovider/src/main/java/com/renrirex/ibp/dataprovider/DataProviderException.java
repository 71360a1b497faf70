package com.renrirex.ibp.dataprovider;

/**
 * The checked failure of a data provider call, with the provider's error code beside its message.
 */
public class DataProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * The error code is kept apart from the message, so callers can branch on it without parsing
	 * text.
	 */
	public DataProviderException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
