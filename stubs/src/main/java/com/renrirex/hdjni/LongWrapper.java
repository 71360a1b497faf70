/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdjni;

/** A long that a call fills in for its caller. */
public class LongWrapper {

	public long Value;
}
