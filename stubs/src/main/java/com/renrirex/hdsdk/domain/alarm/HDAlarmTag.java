/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.alarm;

import com.renrirex.hdsdk.domain.data.HDCommTag;

/** A tag of class ALARM, with its alarm group and its four test settings. */
public class HDAlarmTag extends HDCommTag {

	private final int alarmGroupID;

	private final String[] tests;

	public HDAlarmTag(HDCommTag tag, int alarmGroupID, String[] tests) {
		super(tag.getId(), tag.getName(), tag.getTagClass(), tag.getTagDataType(), tag.getDesc());
		this.alarmGroupID = alarmGroupID;
		this.tests = tests.clone();
	}

	public int getM_alarmGroupID() {
		return alarmGroupID;
	}

	public String getM_test1() {
		return tests[0];
	}

	public String getM_test2() {
		return tests[1];
	}

	public String getM_test3() {
		return tests[2];
	}

	public String getM_test4() {
		return tests[3];
	}
}
