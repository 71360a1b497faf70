/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdjni;

/** One alarm group of the server's group tree. */
public class AlarmGroup {

	private final int groupID;

	private final String groupName;

	public AlarmGroup(int groupID, String groupName) {
		this.groupID = groupID;
		this.groupName = groupName;
	}

	public int getM_GroupID() {
		return groupID;
	}

	public String getM_GroupName() {
		return groupName;
	}
}
