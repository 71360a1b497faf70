/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

import com.renrirex.hdjni.HDErrcode;
import com.renrirex.hdsdk.exception.HDSdkException;

/**
 * Live and history values of one connection. A tag has its newest record queued when it is newly
 * registered, and every record added to the server for it later.
 */
public class HDDataProvider {

	private static final int NO_RECORD = 2;

	private static final int BAD_REQUEST = 5;

	private final HDDataConnection conn;

	private final Set<Integer> registered = new HashSet<Integer>();

	private final List<HDRecord> queued = new ArrayList<HDRecord>();

	/** How many of the server's records this connection has looked at for its queue. */
	private int seen;

	HDDataProvider(HDDataConnection conn) {
		this.conn = conn;
	}

	/** Queues the records added since the last look for the tags registered until now. */
	private void collect() throws HDSdkException {
		List<HDRecord> added = conn.historian().recordsFrom(seen);
		seen += added.size();
		for (HDRecord rec : added) {
			if (registered.contains(rec.getBelongTagID())) {
				queued.add(rec);
			}
		}
	}

	/** The tag's records, oldest first. */
	private List<HDRecord> history(int tagId) throws HDSdkException {
		List<HDRecord> recs = conn.historian().records(tagId);
		recs.sort(Comparator.comparingLong(HDRecord::millis));
		return recs;
	}

	public synchronized void register_callback(List<Integer> tagIds) throws HDSdkException {
		collect();
		for (int tagId : tagIds) {
			List<HDRecord> recs = history(tagId);
			if (registered.add(tagId) && !recs.isEmpty()) {
				queued.add(recs.get(recs.size() - 1));
			}
		}
	}

	public void register_rest(Map<Integer, Integer> tagFields) throws HDSdkException {
		register_callback(new ArrayList<Integer>(tagFields.keySet()));
	}

	public synchronized void unregister_callback(Collection<Integer> tagIds) throws HDSdkException {
		collect();
		registered.removeAll(tagIds);
	}

	public void unregister_rest(Map<Integer, Integer> tagFields) throws HDSdkException {
		unregister_callback(tagFields.keySet());
	}

	/** The records queued for the registered tags, which leave the queue; empty when there are none. */
	public synchronized List<HDRecord> queryRegisterTagRecords() throws HDSdkException {
		collect();
		List<HDRecord> ret = new ArrayList<HDRecord>(queued);
		queued.clear();
		return ret;
	}

	public HDRecord querySnapshotByTagID(int tagId) throws HDSdkException {
		List<HDRecord> recs = history(tagId);
		if (recs.isEmpty()) {
			throw new HDSdkException(NO_RECORD, "tag " + tagId + " has no record");
		}
		return recs.get(recs.size() - 1);
	}

	/**
	 * One pair for each point start, start + interval, ... up to end, newest first. The record holds
	 * the value and quality of the last record at or before the point, stamped with the point's
	 * time, and the right side is 0; where there is no such record, the right side is NO_RECORD.
	 */
	public List<ImmutablePair<HDRecord, Integer>> queryTagHisInterRecords(int tagId, Date start, Date end,
			long interval, HDErrcode err) throws HDSdkException {
		if (interval <= 0) {
			throw new HDSdkException(BAD_REQUEST, "the interval must be positive");
		}
		List<HDRecord> recs = history(tagId);
		List<ImmutablePair<HDRecord, Integer>> points = new ArrayList<ImmutablePair<HDRecord, Integer>>();
		HDRecord last = null;
		int next = 0;
		for (long point = start.getTime(); point <= end.getTime(); point += interval) {
			while (next < recs.size() && recs.get(next).millis() <= point) {
				last = recs.get(next++);
			}
			if (last == null) {
				points.add(new ImmutablePair<HDRecord, Integer>(null, NO_RECORD));
			} else {
				HDRecord atPoint = new HDRecord(tagId, point, last.getQuality(), last.getValueStr());
				points.add(new ImmutablePair<HDRecord, Integer>(atPoint, 0));
			}
		}
		Collections.reverse(points);
		err.Value = 0;
		return points;
	}

	/** The records in [start, end], oldest first. */
	public List<HDRecord> queryTagHisRawRecords(int tagId, Date start, Date end) throws HDSdkException {
		List<HDRecord> ret = new ArrayList<HDRecord>();
		for (HDRecord rec : history(tagId)) {
			if (rec.millis() >= start.getTime() && rec.millis() <= end.getTime()) {
				ret.add(rec);
			}
		}
		return ret;
	}

	public int getRawRecordsCount(int tagId, Date start, Date end) throws HDSdkException {
		return queryTagHisRawRecords(tagId, start, end).size();
	}

	/** At most count records at or after the given time, oldest first. The stand-in reads forward only. */
	public List<HDRecord> queryTagRawRecordsByCount(int tagId, Date from, boolean backward, int count)
			throws HDSdkException {
		List<HDRecord> ret = new ArrayList<HDRecord>();
		for (HDRecord rec : history(tagId)) {
			if (rec.millis() >= from.getTime() && ret.size() < count) {
				ret.add(rec);
			}
		}
		return ret;
	}
}
