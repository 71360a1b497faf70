/*
 * Mutable bean holding a template's id, name, description, property list and linked tag objects.
 */
package com.renrirex.ibp.dataprovider;

import java.util.ArrayList;
import java.util.List;

public class Template {

	private int id;

	private String tempName;

	private List<TemplateProp> props = new ArrayList<>();

	/**
	 * No setter or constructor assigns this field, so this initial ArrayList stays in place;
	 * setTagObj appends to it and getTagObjs hands out the live list.
	 */
	private List<TagObject> tagObjs = new ArrayList<>();
	
	private String desc;
	
	public String getTempName() {
		return tempName;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<TemplateProp> getProps() {
		return props;
	}

	public void setProps(List<TemplateProp> props) {
		this.props = props;
	}

	public List<TagObject> getTagObjs() {
		return tagObjs;
	}

	// 追加一个标签对象
	public void setTagObj(TagObject tagObj) {
		this.tagObjs.add(tagObj);
	}
	

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Template() {
	}

	// 创建template对象时，初始化ID、模板名称和Props

	public Template(int id, String tempName, List<TemplateProp> props) {
		this.id = id;
		this.tempName = tempName;
		this.props = props;
	}
}
