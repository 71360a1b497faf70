package com.renrirex.ibp.dataprovider.ihdimpl;

/**
 * A parsed "node.tag.field" name: the node, the tag name, the field name and the field's id.
 */
class Ntf {

	private String nodename;

	private String tagname;

	private String field;

	private int fieldid;

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getFieldid() {
		return fieldid;
	}

	public void setFieldid(int fieldid) {
		this.fieldid = fieldid;
	}
}
