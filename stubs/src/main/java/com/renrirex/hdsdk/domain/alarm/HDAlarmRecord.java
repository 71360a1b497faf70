/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.alarm;

import com.renrirex.hdsdk.common.HDAlarmPriority;
import com.renrirex.hdsdk.common.HDAlarmType;

/**
 * One alarm of an alarm tag. Times are epoch milliseconds, handed out as whole seconds and the
 * millisecond remainder; a null acknowledge or end time means not yet acknowledged or restored.
 */
public class HDAlarmRecord {

	private final int alarmTagID;

	private final long startMillis;

	private final HDAlarmType alarmType;

	private final HDAlarmPriority priority;

	private final Long ackMillis;

	private final Long endMillis;

	private final String srcValue;

	public HDAlarmRecord(int alarmTagID, long startMillis, HDAlarmType alarmType, int priority, Long ackMillis,
			Long endMillis, String srcValue) {
		this.alarmTagID = alarmTagID;
		this.startMillis = startMillis;
		this.alarmType = alarmType;
		this.priority = new HDAlarmPriority(priority);
		this.ackMillis = ackMillis;
		this.endMillis = endMillis;
		this.srcValue = srcValue;
	}

	/** This alarm as acknowledged at the given time. */
	public HDAlarmRecord acknowledged(long millis) {
		return new HDAlarmRecord(alarmTagID, startMillis, alarmType, priority.getAlarmPriorityInt(), millis, endMillis,
				srcValue);
	}

	public int getAlarmTagID() {
		return alarmTagID;
	}

	public int getStartTimeSec() {
		return (int) (startMillis / 1000);
	}

	public int getStartTimeMSec() {
		return (int) (startMillis % 1000);
	}

	public HDAlarmType getAlarmType() {
		return alarmType;
	}

	public HDAlarmPriority getPriority() {
		return priority;
	}

	public int getAcked() {
		return ackMillis == null ? 0 : 1;
	}

	public int getAckTimeSec() {
		return ackMillis == null ? 0 : (int) (ackMillis / 1000);
	}

	public int getAckTimeMSec() {
		return ackMillis == null ? 0 : (int) (ackMillis % 1000);
	}

	public int getRestored() {
		return endMillis == null ? 0 : 1;
	}

	public int getEndTimeSec() {
		return endMillis == null ? 0 : (int) (endMillis / 1000);
	}

	public int getEndTimeMSec() {
		return endMillis == null ? 0 : (int) (endMillis % 1000);
	}

	public String getSrcValue() {
		return srcValue;
	}
}
