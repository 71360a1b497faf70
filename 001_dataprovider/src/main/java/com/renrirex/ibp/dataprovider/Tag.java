package com.renrirex.ibp.dataprovider;

/**
 * A mutable holder for one tag, or for one field of a tag: its id, node, name, description and
 * value.
 */
public class Tag {

	/**
	 * For a field of a tag, the field number sits in the high 32 bits and the tag id in the low.
	 * For example, field 2 of tag 2 is 8589934594.
	 */
	private long id;

	private String nodeName;

	private String tagName;

	private String desc;

	private String value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
