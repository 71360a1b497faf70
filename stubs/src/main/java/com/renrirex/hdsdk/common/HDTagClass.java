/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.common;

/** The class of a tag. In a class mask, a class has the bit (1 << ordinal). */
public enum HDTagClass {
	SYS, BASIC, ALARM, SPC, STATS, CALC
}
