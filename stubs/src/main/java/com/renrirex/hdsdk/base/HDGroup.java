/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.base;

/** One user group of the server. */
public class HDGroup {

	private final String groupName;

	private final String groupDesc;

	public HDGroup(String groupName, String groupDesc) {
		this.groupName = groupName;
		this.groupDesc = groupDesc;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}
}
