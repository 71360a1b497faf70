/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.base;

/** One user of the server. */
public class HDUser {

	private final String userName;

	private final String userPwd;

	private final String userDesc;

	public HDUser(String userName, String userPwd, String userDesc) {
		this.userName = userName;
		this.userPwd = userPwd;
		this.userDesc = userDesc;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public String getUserDesc() {
		return userDesc;
	}
}
