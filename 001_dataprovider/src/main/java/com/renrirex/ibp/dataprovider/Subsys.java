/*
 * Mutable bean holding a subsystem's id, name, description and its tag objects.
 */
package com.renrirex.ibp.dataprovider;

import java.util.ArrayList;
import java.util.List;

public class Subsys {

	private int id;

	private String subsysName;

	/**
	 * Empty list by default, so the no-arg constructor leaves it non-null; setTagObj and the
	 * three-argument constructor replace it with the caller's own list, not a copy.
	 */
	private List<TagObject> tagObjs = new ArrayList<>();

	private String desc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubsysName() {
		return subsysName;
	}

	public void setSubsysName(String subsysName) {
		this.subsysName = subsysName;
	}

	public List<TagObject> getTagObjs() {
		return tagObjs;
	}

	public void setTagObj(List<TagObject> tagObj) {
		this.tagObjs = tagObj;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Subsys() {
	}

	// 创建subsys对象时，初始化ID、微系统名称和标签对象列表

	public Subsys(int id, String subsysName, List<TagObject> tagObjs) {
		this.id = id;
		this.subsysName = subsysName;
		this.tagObjs = tagObjs;
	}
}
