package com.renrirex.ibp.dataprovider;

/**
 * A mutable holder for one authority item, the thing a user's control level is asked for.
 */
public class AuthItem {

	private String name;

	private String desc;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The name is fixed at construction; only the description can change afterwards.
	 */
	public AuthItem(String name) {
		this.name = name;
	}
}
