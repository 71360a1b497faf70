package com.renrirex.ibp.dataprovider.ihdimpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.renrirex.ibp.dataprovider.Tag;

/**
 * Joins IHDDataProvider as a host does: a data file of the test's own for the stand-in server, the
 * connection map, initialize. Every provider made here is released after the test.
 */
public abstract class ProviderTestBase {

	/** Two BASIC tags with records, two ALARM tags with an alarm each, users and a grant. */
	static final String[] DATA = {
			"# id name class type desc",
			"tag 1 T1 BASIC FLOAT 温度 一",
			"tag 2 T2 BASIC FLOAT pressure",
			"tag 3 A1 ALARM FLOAT high level",
			"tag 4 A2 ALARM FLOAT low flow",
			"alarmtag 3 11 90 95 t3 t4 four",
			"group 10 0 plant",
			"group 11 10 line1",
			"rec 1 1000 192 1",
			"rec 1 1500 192 5",
			"rec 1 2000 192 3",
			"rec 1 2500 192 2",
			"rec 1 3000 0 8",
			"rec 2 2000 192 7",
			"alarm 3 5000 HIGH 2 - - 91",
			"alarm 4 6500 LOLO 4 7000 8000 3",
			"usergroup ops operators",
			"user alice pw1 ops Alice",
			"user bob pw2 - Bob",
			"auth valve open valves",
			"grant ops valve" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every provider built here is kept so that releaseAll can release it after the test, even
	 * when initialize threw.
	 */
	private final List<IHDDataProvider> made = new ArrayList<IHDDataProvider>();

	File data;

	Map<String, String> connection() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("dsName", "ds");
		map.put("masterIP", "127.0.0.1");
		// These are the keys initialize requires. ConnectTest removes masterPort and dsName to see
		// each refused.
		map.put("masterPort", "5673");
		return map;
	}

	/** Points the stand-in server at a new data file holding these lines. */
	void serve(String... lines) throws IOException {
		data = folder.newFile();
		append(lines);
		// This property decides which file the next connection reads. Pointing it at a missing
		// file makes the connect fail.
		System.setProperty("ihd.data", data.getPath());
	}

	/** A new provider, not yet initialized, against a new data file holding these lines. */
	IHDDataProvider provider(String... lines) throws IOException {
		serve(lines);
		IHDDataProvider provider = new IHDDataProvider();
		made.add(provider);
		return provider;
	}

	/** A provider initialized with connection() against a new data file holding these lines. */
	IHDDataProvider connect(String... lines) throws Exception {
		IHDDataProvider provider = provider(lines);
		provider.initialize(connection());
		return provider;
	}

	void append(String... lines) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line).append('\n');
		}
		// Appending rather than rewriting lets a test add tags, records or alarms under a live
		// provider.
		Files.write(data.toPath(), text.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	/** readValues of the name, read again until it gives a value or about 10 s have passed. */
	static List<String> awaitValue(IHDDataProvider provider, String name) throws Exception {
		// Polls every 100 ms for about 10 s bound the wait for the background refresh.
		long until = System.currentTimeMillis() + 10000;
		List<String> values = provider.readValues(list(name));
		while (values.get(0) == null && System.currentTimeMillis() < until) {
			Thread.sleep(100);
			values = provider.readValues(list(name));
		}
		return values;
	}

	@SafeVarargs
	static <T> List<T> list(T... items) {
		return Arrays.asList(items);
	}

	/** A filter map of these keys and values, in turn. */
	static Map<String, Object> filter(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Keys and values alternate, so an odd count fails on the missing value at i + 1.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The packed id of a tag's field: the field in the high 32 bits, the tag id in the low. */
	static long id(int field, int tagId) {
		// For example, field 5 of tag 3 is 5 × 2^32 + 3 = 21474836483.
		return ((long) field << 32) + tagId;
	}

	/** The value of each tag by its id. */
	static Map<Long, String> byId(List<Tag> tags) {
		Map<Long, String> map = new HashMap<Long, String>();
		for (Tag tag : tags) {
			map.put(tag.getId(), tag.getValue());
		}
		return map;
	}

	@After
	public void releaseAll() {
		for (IHDDataProvider provider : made) {
			provider.release();
		}
	}
}
