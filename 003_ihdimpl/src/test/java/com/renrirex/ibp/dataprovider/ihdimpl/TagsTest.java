package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.Tag;

public class TagsTest extends ProviderTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void getTagsPagesTheTagsThatMatchTheKeywords() throws Exception {
		IHDDataProvider provider = connect(DATA);
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("offset", 1);
		filter.put("limit", 1);
		filter.put("keywords", "T");

		Map<String, Object> found = provider.getTags(filter);

		List<Tag> items = (List<Tag>) found.get("items");
		assertEquals(1, items.size());
		assertEquals("T2", items.get(0).getTagName());
		assertEquals("pressure", items.get(0).getDesc());
		assertEquals("ds", items.get(0).getNodeName());
		assertEquals(2, found.get("count"));
	}
}
