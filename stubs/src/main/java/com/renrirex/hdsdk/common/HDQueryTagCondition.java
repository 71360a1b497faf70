/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.common;

/** One condition of a tag query: a property, a relation and the value to compare with. */
public class HDQueryTagCondition {

	private HDQueryRelation queryRelation;

	private byte tagPropID;

	private String queryValue;

	public void setQueryRelation(HDQueryRelation queryRelation) {
		this.queryRelation = queryRelation;
	}

	public byte getTagPropID() {
		return tagPropID;
	}

	public void setTagPropID(byte tagPropID) {
		this.tagPropID = tagPropID;
	}

	public String getQueryValue() {
		return queryValue;
	}

	public void setQueryValue(String queryValue) {
		this.queryValue = queryValue;
	}
}
