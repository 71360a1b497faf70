/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.exception;

import com.renrirex.hdjni.HDErrcode;

/** A failed call to the server, with its error number. */
public class HDSdkException extends Exception {

	private static final long serialVersionUID = 1L;

	private final HDErrcode errorCode = new HDErrcode();

	public HDSdkException(int errorNum, String message) {
		super(message);
		errorCode.Value = errorNum;
	}

	public HDErrcode getErrorCode() {
		return errorCode;
	}
}
