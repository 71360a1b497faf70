/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.common;

/** The priority of an alarm, 1 to 4. */
public class HDAlarmPriority {

	private final int priority;

	public HDAlarmPriority(int priority) {
		this.priority = priority;
	}

	public int getAlarmPriorityInt() {
		return priority;
	}
}
