/*
 * Plain data carrier for a user group: a name and a description, both set after construction and
 * both null until then.
 */
package com.renrirex.ibp.dataprovider;

/**
 * A mutable holder for one user group.
 */
public class UserGroup {

	private String groupName;

	private String desc;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
