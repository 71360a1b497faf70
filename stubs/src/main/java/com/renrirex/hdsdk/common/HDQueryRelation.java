/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.common;

/** How a tag condition compares: LIKE matches a pattern in which * stands for any run of characters. */
public enum HDQueryRelation {
	LIKE
}
