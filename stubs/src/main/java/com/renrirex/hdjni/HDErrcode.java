/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdjni;

/** An error number: filled in by a history query, and carried by every HDSdkException. */
public class HDErrcode {

	public int Value;

	public int getErrorNum() {
		return Value;
	}

	@Override
	public String toString() {
		return String.valueOf(Value);
	}
}
