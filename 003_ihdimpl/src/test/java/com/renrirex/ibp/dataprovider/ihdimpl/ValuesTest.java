/*
 * Checks how IHDDataProvider resolves names of the form dataset.tag.field against the data file's
 * tags. readValues answers each name in its own place, and registerTags returns one id per name; a
 * name that does not resolve gets null in both. The last test polls readRegisteredRecords several
 * times and appends lines to the data file between polls, so its steps must stay in this order.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.Tag;

public class ValuesTest extends ProviderTestBase {

	@Test
	public void readValuesGivesTheNewestValueTimeQualityAndDesc() throws Exception {
		IHDDataProvider provider = connect(DATA);

		List<String> values = provider.readValues(
				list("ds.T1.value", "ds.T1.timestamp", "ds.T1.quality", "ds.T1.desc", "ds.T2.value", "ds.T2.quality"));

		// The results keep the order of the names; the timestamp is that of T1's newest record.
		assertEquals(list("8", "3000", "1", "温度 一", "7", "0"), values);
	}

	@Test
	public void namesThatDoNotParseOrNameNoTagGiveNullInTheirPlace() throws Exception {
		IHDDataProvider provider = connect(DATA);
		// The five nulls come from: no dataset or field, no field, another dataset, an unknown
		// field, an unknown tag.
		List<String> names = list("T1", "ds.T1", "other.T1.value", "ds.T1.colour", "ds.NOPE.value", "ds.T2.value");

		assertEquals(Arrays.asList(null, null, null, null, null, "7"), provider.readValues(names));
		// registerTags keeps the same positions as readValues, so names and ids can be paired by
		// index.
		assertEquals(Arrays.asList(null, null, null, null, null, id(0, 2)), provider.registerTags(names));
	}

	@Test
	public void registeredTagsDeliverTheirDescThenTheirNewestAndLaterRecordsUntilUnregistered() throws Exception {
		IHDDataProvider provider = connect(DATA);

		List<Long> ids = provider.registerTags(list("ds.T1.value", "ds.T2.value", "ds.T1.desc"));

		assertEquals(Arrays.asList(id(0, 1), id(0, 2), id(3, 1)), ids);
		Map<Long, String> desc = byId(provider.readRegisteredRecords());
		// The first poll after registering carries only the description entry.
		assertEquals(1, desc.size());
		assertEquals("温度 一", desc.get(id(3, 1)));
		List<Tag> records = provider.readRegisteredRecords();
		assertEquals(6, records.size());
		Map<Long, String> newest = byId(records);
		assertEquals("8", newest.get(id(0, 1)));
		assertEquals("3000", newest.get(id(1, 1)));
		assertEquals("1", newest.get(id(2, 1)));
		assertEquals("7", newest.get(id(0, 2)));
		assertEquals("0", newest.get(id(2, 2)));

		// Lines appended to the file are read in before the next call, so this poll sees value 9
		// for T2.
		append("rec 2 4000 192 9");
		assertEquals("9", byId(provider.readRegisteredRecords()).get(id(0, 2)));

		provider.unRegisterTags(list("ds.T2.value"));
		append("rec 2 5000 192 10", "rec 1 5000 192 11");
		Map<Long, String> later = byId(provider.readRegisteredRecords());
		// T2 is no longer registered, so of the two appended records only T1's comes through, as
		// three entries.
		assertEquals(3, later.size());
		assertEquals("11", later.get(id(0, 1)));
	}
}
