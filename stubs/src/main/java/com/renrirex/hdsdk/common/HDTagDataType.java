/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.common;

/** The data type of a tag's values. */
public enum HDTagDataType {
	FLOAT, INT, BOOL, STRING;

	public int typeNum() {
		return ordinal();
	}
}
