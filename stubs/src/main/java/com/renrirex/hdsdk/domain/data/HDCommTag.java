/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.data;

import com.renrirex.hdsdk.common.HDTagClass;
import com.renrirex.hdsdk.common.HDTagDataType;

/** One tag of the server. */
public class HDCommTag {

	private final int id;

	private final String name;

	private final HDTagClass tagClass;

	private final HDTagDataType tagDataType;

	private final String desc;

	public HDCommTag(int id, String name, HDTagClass tagClass, HDTagDataType tagDataType, String desc) {
		this.id = id;
		this.name = name;
		this.tagClass = tagClass;
		this.tagDataType = tagDataType;
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public HDTagClass getTagClass() {
		return tagClass;
	}

	public HDTagDataType getTagDataType() {
		return tagDataType;
	}

	public String getDesc() {
		return desc;
	}
}
