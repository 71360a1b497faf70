/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdjni;

/** A point in time as whole epoch seconds and the millisecond remainder. */
public class HDJniTime {

	public int nSec;

	public short nMsec;
}
