/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk;

import java.util.List;

import com.renrirex.hdsdk.base.HDAuthItem;
import com.renrirex.hdsdk.base.HDGroup;
import com.renrirex.hdsdk.base.HDUser;
import com.renrirex.hdsdk.domain.data.HDDataConnection;
import com.renrirex.hdsdk.exception.HDSdkException;

/** Users, user groups and authority items of the server. */
public class HDUserManager {

	private final HDDataConnection conn;

	public HDUserManager(HDDataConnection conn) {
		this.conn = conn;
	}

	public List<HDUser> getAllUsers() throws HDSdkException {
		return conn.historian().users();
	}

	public List<HDGroup> getAllGroups() throws HDSdkException {
		return conn.historian().groups();
	}

	public List<HDAuthItem> getAllAuthItems() throws HDSdkException {
		return conn.historian().authItems();
	}

	public List<HDGroup> queryAllGroupsOfUser(String userName) throws HDSdkException {
		return conn.historian().groupsOfUser(userName);
	}

	public List<HDUser> getUsersOfGroup(String groupName) throws HDSdkException {
		return conn.historian().usersOfGroup(groupName);
	}

	/** 1 when the user, or one of its groups, is granted the item; 0 otherwise. */
	public int getControlLevel(String userName, String authItemName) throws HDSdkException {
		return conn.historian().granted(userName, authItemName) ? 1 : 0;
	}
}
