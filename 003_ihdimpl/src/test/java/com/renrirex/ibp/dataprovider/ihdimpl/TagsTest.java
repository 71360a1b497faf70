/*
 * Checks that getTags pages the tags matching a keyword, and that a tag appended to the data file
 * becomes readable after the background refresh.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.Tag;

public class TagsTest extends ProviderTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void getTagsPagesTheTagsThatMatchTheKeywords() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// The keyword T matches T1 and T2 but neither alarm tag. Offset 1 and limit 1 leave just
		// T2, while count stays 2.
		Map<String, Object> found = provider.getTags(filter("offset", 1, "limit", 1, "keywords", "T"));

		List<Tag> items = (List<Tag>) found.get("items");
		assertEquals(1, items.size());
		assertEquals("T2", items.get(0).getTagName());
		assertEquals("pressure", items.get(0).getDesc());
		assertEquals("ds", items.get(0).getNodeName());
		assertEquals(2, found.get("count"));
	}

	@Test
	public void aTagAddedToTheServerIsReadOnceTheBackgroundRefreshHasRun() throws Exception {
		IHDDataProvider provider = connect(DATA);
		// T5 is not cached yet, so it reads null until awaitValue sees the refresh pick it up.
		assertEquals(list((String) null), provider.readValues(list("ds.T5.value")));

		append("tag 5 T5 BASIC INT added later", "rec 5 9000 192 42");
		assertEquals(list("42"), awaitValue(provider, "ds.T5.value"));
	}
}
