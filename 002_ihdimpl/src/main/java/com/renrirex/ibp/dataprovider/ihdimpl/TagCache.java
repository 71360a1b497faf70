package com.renrirex.ibp.dataprovider.ihdimpl;

import com.renrirex.hdsdk.common.HDTagClass;

/**
 * What the provider keeps of one server tag, keyed by its name in the tag cache.
 */
class TagCache {

	private String name;

	private String desc;

	private int id;

	/**
	 * Name, type and tag class are written but never read back through this class. Only desc and
	 * id have getters.
	 */
	private int type;

	private HDTagClass tagClass;

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTagClass(HDTagClass tagClass) {
		this.tagClass = tagClass;
	}
}
