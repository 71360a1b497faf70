/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renrirex.hdjni.AlarmGroup;
import com.renrirex.hdjni.HDJniTime;
import com.renrirex.hdjni.HdAlarmQuery;
import com.renrirex.hdsdk.domain.alarm.HDAlarmRecord;
import com.renrirex.hdsdk.domain.data.HDDataConnection;
import com.renrirex.hdsdk.exception.HDSdkException;

/** Alarms, alarm groups and the alarm callback of one connection. */
public class HDAlarmManager {

	private static final int NO_ALARM = 2;

	/** The nTypeMask bit of each HDAlarmType, by ordinal: LOLO, LOW, HIGH, HIHI, CHANGE. */
	private static final int[] TYPE_BITS = { 0x02, 0x04, 0x10, 0x08, 0x20 };

	private final HDDataConnection conn;

	private boolean callback;

	/** How many of the server's alarm events the callback has handed out or passed over. */
	private int seen;

	public HDAlarmManager(HDDataConnection conn) {
		this.conn = conn;
	}

	/** From now on, alarms added to the server and acknowledgements are queued for GetAlarmcallback. */
	public synchronized int registerAmCallback() throws HDSdkException {
		seen += conn.historian().alarmEventsFrom(seen).size();
		callback = true;
		return 0;
	}

	/** The queued alarms, which leave the queue; null when there are none. */
	public synchronized List<HDAlarmRecord> GetAlarmcallback() throws HDSdkException {
		if (!callback) {
			return null;
		}
		List<HDAlarmRecord> added = conn.historian().alarmEventsFrom(seen);
		seen += added.size();
		return added.isEmpty() ? null : added;
	}

	public List<AlarmGroup> queryChildGroup(int parentId) throws HDSdkException {
		return conn.historian().childGroups(parentId);
	}

	/** The newest alarm of the tag. The prop mask is not used. */
	public HDAlarmRecord queryAlarmSnapshot(int tagId, long propMask) throws HDSdkException {
		HDAlarmRecord newest = null;
		for (HDAlarmRecord alarm : conn.historian().alarms(tagId)) {
			if (newest == null || startMillis(alarm) >= startMillis(newest)) {
				newest = alarm;
			}
		}
		if (newest == null) {
			throw new HDSdkException(NO_ALARM, "alarm tag " + tagId + " has no alarm");
		}
		return newest;
	}

	public void acknowledgeAlarm(int tagId, HDJniTime startTime) throws HDSdkException {
		conn.historian().acknowledge(tagId, startTime.nSec, startTime.nMsec);
	}

	/** For each tag id, its alarms that started within the query's times and match all its masks. */
	public Map<Integer, List<HDAlarmRecord>> queryAlarmRecords(List<Integer> tagIds, HdAlarmQuery query,
			long propMask) throws HDSdkException {
		long from = query.nStartSec * 1000L + query.nStartMsec;
		long to = query.nEndSec * 1000L + query.nEndMsec;
		Map<Integer, List<HDAlarmRecord>> ret = new HashMap<Integer, List<HDAlarmRecord>>();
		for (int tagId : tagIds) {
			List<HDAlarmRecord> found = new ArrayList<HDAlarmRecord>();
			for (HDAlarmRecord alarm : conn.historian().alarms(tagId)) {
				if (startMillis(alarm) >= from && startMillis(alarm) <= to
						&& (query.nAckMask & (alarm.getAcked() == 1 ? 2 : 1)) != 0
						&& (query.nRestoreMask & (alarm.getRestored() == 1 ? 2 : 1)) != 0
						&& (query.nTypeMask & TYPE_BITS[alarm.getAlarmType().ordinal()]) != 0
						&& (query.nPriorMask & (1 << alarm.getPriority().getAlarmPriorityInt())) != 0) {
					found.add(alarm);
				}
			}
			ret.put(tagId, found);
		}
		return ret;
	}

	private static long startMillis(HDAlarmRecord alarm) {
		return alarm.getStartTimeSec() * 1000L + alarm.getStartTimeMSec();
	}
}
