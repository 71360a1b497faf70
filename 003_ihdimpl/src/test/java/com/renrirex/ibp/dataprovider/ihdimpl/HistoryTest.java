/*
 * Checks the history queries: queryHisData sampling at fixed points with and without the max and
 * min of each slice, its result for unknown names, its refusal when the interval is missing, and
 * queryHisRawData with its count. text prints each record, or null, in one comparable form.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.DataProviderException;
import com.renrirex.ibp.dataprovider.Record;

public class HistoryTest extends ProviderTestBase {

	/** Each record as "time:value qQuality max/min", or null. */
	static List<String> text(List<Record> records) {
		List<String> ret = new ArrayList<String>();
		for (Record rec : records) {
			ret.add(rec == null ? null
					: rec.getTime() + ":" + rec.getValue() + " q" + rec.getQuality() + " " + rec.getMax() + "/"
							+ rec.getMin());
		}
		return ret;
	}

	@Test
	public void queryHisDataGivesTheValueAtEachPointOldestFirst() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// The points are 0, 1000, 2000 and 3000. T1's first record is at 1000, so point 0 gives
		// null. The quality-192 records come out as quality 0 and the quality-0 record at 3000
		// comes out as 1, each with max and min equal to its value.
		Map<String, List<Record>> found = provider.queryHisData(list("ds.T1"),
				filter("start", 0L, "end", 3000L, "interval", 1000L));

		assertEquals(list(null, "1000:1 q0 1/1", "2000:3 q0 3/3", "3000:8 q1 8/8"), text(found.get("ds.T1")));
	}

	@Test
	public void queryHisDataWithExtremumGivesTheMaxAndMinOfTheRawRecordsOfEachSlice() throws Exception {
		// Slice 3 (2000, 3000] holds no raw record; the last slice holds 1 and 5.
		IHDDataProvider provider = connect("tag 7 F7 BASIC FLOAT flow", "rec 7 0 192 4", "rec 7 500 192 6",
				"rec 7 1000 192 2", "rec 7 1500 192 9", "rec 7 3500 192 7", "rec 7 4200 192 1", "rec 7 4800 192 5");

		// Each point takes the last record at or before it, and with extremum also the max and min
		// of the raw records in the slice ending there. (0,1000] holds 6 and 2, giving 6.0/2.0;
		// point 2000 holds 9 from the record at 1500.
		List<Record> points = provider.queryHisData(list("ds.F7"),
				filter("start", 0L, "end", 5000L, "interval", 1000L, "extremum", true)).get("ds.F7");

		assertEquals(list("0:4 q0 4/4", "1000:2 q0 6.0/2.0", "2000:9 q0 9.0/9.0", "3000:9 q0 9/9",
				"4000:7 q0 7.0/7.0", "5000:5 q0 5.0/1.0"), text(points));

		// From 2000 on, the first raw record lies past slice 1, which keeps its own value.
		points = provider.queryHisData(list("ds.F7"),
				filter("start", 2000L, "end", 5000L, "interval", 1000L, "extremum", true)).get("ds.F7");
		// Here 2000 is the first point, so it has no slice before it and prints 9/9 like a plain
		// value.
		assertEquals(list("2000:9 q0 9/9", "3000:9 q0 9/9", "4000:7 q0 7.0/7.0", "5000:5 q0 5.0/1.0"), text(points));
	}

	@Test
	public void queryHisDataGivesNullForAnUnknownNameAndRefusesAMissingInterval() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// Both names stay as keys with a null list: ds.NOPE is an unknown tag, and T1 without a
		// node is not resolved.
		Map<String, List<Record>> found = provider.queryHisData(list("ds.NOPE", "T1"),
				filter("start", 0L, "end", 3000L, "interval", 1000L));
		assertTrue(found.containsKey("ds.NOPE") && found.containsKey("T1"));
		assertNull(found.get("ds.NOPE"));
		assertNull(found.get("T1"));

		try {
			// Leaving out interval makes the call throw DataProviderException.
			provider.queryHisData(list("ds.T1"), filter("start", 0L, "end", 3000L));
			fail("queryHisData took no interval");
		} catch (DataProviderException expected) {
		}
	}

	@Test
	public void queryHisRawDataGivesTheStoredRecordsNewestFirstAndTheirCount() throws Exception {
		IHDDataProvider provider = connect(DATA);
		Map<String, Object> filter = filter("start", 1500L, "end", 2500L);

		// Raw records come newest first, with their stored quality 192 and no max or min. Both
		// ends of the range are included, which gives three records and a count of 3.
		Map<String, List<Record>> found = provider.queryHisRawData(list("ds.T1"), filter);

		assertEquals(list("2500:2 q192 null/null", "2000:3 q192 null/null", "1500:5 q192 null/null"),
				text(found.get("ds.T1")));
		assertEquals(Integer.valueOf(3), provider.queryHisRawDataCount(list("ds.T1"), filter).get("ds.T1"));
	}
}
