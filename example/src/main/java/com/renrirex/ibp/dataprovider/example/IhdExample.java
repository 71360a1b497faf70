/*
 * Runs the provider the way a host would: initialize, a paged tag search, one batch read of
 * values, one read of new alarms, then release. Names go to readValues two per tag, so results are
 * found by position.
 */
package com.renrirex.ibp.dataprovider.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renrirex.ibp.dataprovider.Alarm;
import com.renrirex.ibp.dataprovider.Tag;
import com.renrirex.ibp.dataprovider.ihdimpl.IHDDataProvider;

/**
 * Does a host platform's part: connects IHDDataProvider, lists the tags with their current values,
 * reads the new alarms and releases the provider. The stand-in server reads the data file that the
 * system property ihd.data names.
 */
public class IhdExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Map<String, String> connection = new HashMap<String, String>();
		// This dsName must match the "ihd." prefix of the names built below, or readValues gives
		// null for them.
		connection.put("dsName", "ihd");
		connection.put("masterIP", "127.0.0.1");
		connection.put("masterPort", "5673");

		IHDDataProvider provider = new IHDDataProvider();
		// initialize runs outside the try, so release is called only once a connection exists.
		provider.initialize(connection);
		try {
			Map<String, Object> filter = new HashMap<String, Object>();
			// With offset 0 and limit 100, only the first page of at most 100 tags is listed.
			filter.put("offset", 0);
			filter.put("limit", 100);
			filter.put("keywords", "");
			Map<String, Object> found = provider.getTags(filter);
			// The unchecked cast assumes "items" holds Tags; the annotation on main silences the
			// warning.
			List<Tag> tags = (List<Tag>) found.get("items");

			List<String> names = new ArrayList<String>();
			// Value then timestamp for each tag, so tag i's value sits at 2 * i and its timestamp
			// at 2 * i + 1; for the third tag (i = 2), that is indexes 4 and 5.
			for (Tag tag : tags) {
				names.add("ihd." + tag.getTagName() + ".value");
				names.add("ihd." + tag.getTagName() + ".timestamp");
			}
			List<String> values = provider.readValues(names);

			System.out.println("Tags: " + found.get("count"));
			for (int i = 0; i < tags.size(); i++) {
				Tag tag = tags.get(i);
				System.out.println("  " + tag.getTagName() + " (" + tag.getDesc() + ") = " + values.get(2 * i) + " at "
						+ values.get(2 * i + 1));
			}

			List<Alarm> alarms = provider.readNewAlarms();
			System.out.println("Alarms: " + alarms.size());
			for (Alarm alarm : alarms) {
				System.out.println("  " + alarm + " group " + alarm.getGroup() + ", occurred at " + alarm.getOccurTime()
						+ ", value " + alarm.getAlarmTagValue() + ", " + alarm.getConfirmStatus());
			}
		} finally {
			// Runs even when a read throws, so the connection is always given back.
			provider.release();
		}
	}
}
