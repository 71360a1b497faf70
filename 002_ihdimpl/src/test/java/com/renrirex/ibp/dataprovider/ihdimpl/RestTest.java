/*
 * Checks rest-form names, which are a bare tag or tag.field with no node, for registering,
 * unregistering and reading. Also checks readValues_VTQ, which resolves bare tag names only.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.hdsdk.domain.data.HDRecord;

public class RestTest extends ProviderTestBase {

	@Test
	public void restNamesRegisterAndReadATagOrATagField() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// A bare tag registers field 0; T2.quality registers field 2; an unknown name gives null
		// in its place.
		assertEquals(list(id(0, 1), id(2, 2), null), provider.registerTags_rest(list("T1", "T2.quality", "NOPE")));
		// Records come back keyed by each tag's field-0 id, so T2, though registered through its
		// quality field, reads as id(0, 2) with value 7.
		Map<Long, String> newest = byId(provider.readRegisteredRecords());
		assertEquals("8", newest.get(id(0, 1)));
		assertEquals("7", newest.get(id(0, 2)));

		provider.unRegisterTags_rest(list("T2.quality"));
		// After T2.quality is unregistered, only T1's record appended at 4000 comes back.
		append("rec 2 4000 192 9", "rec 1 4000 192 6");
		Map<Long, String> later = byId(provider.readRegisteredRecords());
		assertEquals("6", later.get(id(0, 1)));
		assertFalse(later.containsKey(id(0, 2)));

		// timestamp gives the newest record's time and desc gives the tag's description; an
		// unknown name gives null.
		assertEquals(list("6", "4000", "温度 一", null),
				provider.readValues_rest(list("T1", "T1.timestamp", "T1.desc", "NOPE")));
	}

	@Test
	public void readValuesVtqGivesTheNewestRecordOfEachBareTagName() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// A dotted name is not resolved here, so ds.T1.value gives null just like NOPE. T2's
		// record at 2000 ms reads as second 2.
		List<HDRecord> records = provider.readValues_VTQ(list("T2", "NOPE", "ds.T1.value"));

		assertEquals("7 192 2", records.get(0).getValueStr() + " " + records.get(0).getQuality() + " "
				+ records.get(0).getSecond());
		assertNull(records.get(1));
		assertNull(records.get(2));
	}
}
