/*
 * Plain data carrier for a user: the name and password are fixed at construction, while the
 * description and the group list can be set afterwards.
 */
package com.renrirex.ibp.dataprovider;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable holder for one user, with the user groups it belongs to.
 */
public class User {

	private String userName;

	private String password;

	private String desc;

	/**
	 * Starts empty, so a user without groups reads as []. getUserGroup returns this very list and
	 * setUserGroup swaps it, so a caller's edits show here.
	 */
	private List<UserGroup> userGroup = new ArrayList<>();

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<UserGroup> getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(List<UserGroup> userGroup) {
		this.userGroup = userGroup;
	}

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
}
