/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.base;

/** One authority item of the server, the thing a control level is granted on. */
public class HDAuthItem {

	private final String authItemName;

	private final String authItemDesc;

	public HDAuthItem(String authItemName, String authItemDesc) {
		this.authItemName = authItemName;
		this.authItemDesc = authItemDesc;
	}

	public String getAuthItemName() {
		return authItemName;
	}

	public String getAuthItemDesc() {
		return authItemDesc;
	}
}
