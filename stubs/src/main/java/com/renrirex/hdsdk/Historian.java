/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.renrirex.hdjni.AlarmGroup;
import com.renrirex.hdsdk.base.HDAuthItem;
import com.renrirex.hdsdk.base.HDGroup;
import com.renrirex.hdsdk.base.HDUser;
import com.renrirex.hdsdk.common.HDAlarmType;
import com.renrirex.hdsdk.common.HDTagClass;
import com.renrirex.hdsdk.common.HDTagDataType;
import com.renrirex.hdsdk.domain.alarm.HDAlarmRecord;
import com.renrirex.hdsdk.domain.alarm.HDAlarmTag;
import com.renrirex.hdsdk.domain.data.HDCommTag;
import com.renrirex.hdsdk.domain.data.HDRecord;
import com.renrirex.hdsdk.exception.HDSdkException;

/**
 * The in-memory server of one data file, shared by every connection to that file. The file holds
 * one item a line, its fields parted by spaces, the last of which may hold spaces too:
 * <pre>
 * tag &lt;id&gt; &lt;name&gt; &lt;class&gt; &lt;dataType&gt; &lt;desc&gt;
 * alarmtag &lt;id&gt; &lt;groupId&gt; &lt;test1&gt; &lt;test2&gt; &lt;test3&gt; &lt;test4&gt;
 * group &lt;id&gt; &lt;parentId&gt; &lt;name&gt;
 * rec &lt;tagId&gt; &lt;epochMillis&gt; &lt;quality&gt; &lt;value&gt;
 * alarm &lt;tagId&gt; &lt;startMillis&gt; &lt;type&gt; &lt;priority&gt; &lt;ackMillis or -&gt; &lt;endMillis or -&gt; &lt;srcValue&gt;
 * usergroup &lt;name&gt; &lt;desc&gt;
 * user &lt;name&gt; &lt;password&gt; &lt;groups, comma-separated, or -&gt; &lt;desc&gt;
 * auth &lt;name&gt; &lt;desc&gt;
 * grant &lt;user or group&gt; &lt;authItem&gt;
 * </pre>
 * A line that starts with # is a comment. Lines appended to the file are read in, once they end
 * with a newline, before the next call is answered.
 */
public final class Historian {

	private static final int BAD_FILE = 1;

	private static final int NOT_FOUND = 2;

	private static final int LOGIN_REFUSED = 6;

	private static final Map<String, Historian> SERVED = new HashMap<String, Historian>();

	private final File file;

	/** The bytes of the file read in so far, and the lines among them. */
	private long readTo;

	private int lines;

	private long tagVersion;

	private final Map<Integer, HDCommTag> tags = new TreeMap<Integer, HDCommTag>();

	private final Map<Integer, Integer> alarmGroupOfTag = new HashMap<Integer, Integer>();

	private final Map<Integer, String[]> alarmTestsOfTag = new HashMap<Integer, String[]>();

	private final Map<Integer, List<AlarmGroup>> childGroups = new HashMap<Integer, List<AlarmGroup>>();

	/** Every record, in the order it was read. */
	private final List<HDRecord> records = new ArrayList<HDRecord>();

	/** Every alarm as it stands now, in the order it was read. */
	private final List<HDAlarmRecord> alarms = new ArrayList<HDAlarmRecord>();

	/** Alarms as they were added or acknowledged, in that order, for the alarm callbacks. */
	private final List<HDAlarmRecord> alarmEvents = new ArrayList<HDAlarmRecord>();

	private final Map<String, HDGroup> userGroups = new LinkedHashMap<String, HDGroup>();

	private final Map<String, HDUser> users = new LinkedHashMap<String, HDUser>();

	private final Map<String, List<String>> groupsOfUser = new HashMap<String, List<String>>();

	private final Map<String, HDAuthItem> authItems = new LinkedHashMap<String, HDAuthItem>();

	/** Each grant as its holder and its item. */
	private final Set<List<String>> grants = new HashSet<List<String>>();

	private Map<String, String> rabbitmq = Collections.emptyMap();

	private Historian(File file) {
		this.file = file;
	}

	/** The server of the data file at this path, read in when it is first asked for. */
	static synchronized Historian open(String path) throws HDSdkException {
		File file = new File(path).getAbsoluteFile();
		if (!file.isFile()) {
			throw new HDSdkException(BAD_FILE, "no data file " + file);
		}
		Historian historian = SERVED.get(file.getPath());
		if (historian == null) {
			historian = new Historian(file);
			SERVED.put(file.getPath(), historian);
		}
		// Reads the file in, so that a file with a bad line fails the connection.
		historian.tagVersion();
		return historian;
	}

	/** Reads in the whole lines added to the file since the last call. */
	private void sync() throws HDSdkException {
		byte[] bytes;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (in.length() <= readTo) {
				return;
			}
			bytes = new byte[(int) (in.length() - readTo)];
			in.seek(readTo);
			in.readFully(bytes);
		} catch (IOException e) {
			throw new HDSdkException(BAD_FILE, "cannot read " + file + ": " + e.getMessage());
		}
		int from = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != '\n') {
				continue;
			}
			String line = new String(bytes, from, i - from, StandardCharsets.UTF_8).trim();
			try {
				if (!line.isEmpty() && !line.startsWith("#")) {
					read(line);
				}
			} catch (RuntimeException e) {
				throw new HDSdkException(BAD_FILE, file + " line " + (lines + 1) + " (" + e + "): " + line);
			}
			lines++;
			readTo += i + 1 - from;
			from = i + 1;
		}
	}

	private static String[] fields(String line, int count) {
		String[] f = Arrays.copyOf(line.split(" +", count), count);
		if (f[count - 2] == null) {
			throw new IllegalArgumentException("too few fields");
		}
		if (f[count - 1] == null) {
			f[count - 1] = "";
		}
		return f;
	}

	private static Long millisOrNone(String field) {
		return "-".equals(field) ? null : Long.valueOf(field);
	}

	private void read(String line) {
		String kind = line.split(" ", 2)[0];
		String[] f;
		if ("tag".equals(kind)) {
			f = fields(line, 6);
			int id = Integer.parseInt(f[1]);
			tags.put(id, new HDCommTag(id, f[2], HDTagClass.valueOf(f[3]), HDTagDataType.valueOf(f[4]),
					f[5]));
			tagVersion++;
		} else if ("alarmtag".equals(kind)) {
			f = fields(line, 7);
			alarmGroupOfTag.put(Integer.valueOf(f[1]), Integer.valueOf(f[2]));
			alarmTestsOfTag.put(Integer.valueOf(f[1]), Arrays.copyOfRange(f, 3, 7));
		} else if ("group".equals(kind)) {
			f = fields(line, 4);
			AlarmGroup group = new AlarmGroup(Integer.parseInt(f[1]), f[3]);
			Integer parent = Integer.valueOf(f[2]);
			if (!childGroups.containsKey(parent)) {
				childGroups.put(parent, new ArrayList<AlarmGroup>());
			}
			childGroups.get(parent).add(group);
		} else if ("rec".equals(kind)) {
			f = fields(line, 5);
			records.add(new HDRecord(Integer.parseInt(f[1]), Long.parseLong(f[2]), Integer.parseInt(f[3]),
					f[4]));
		} else if ("alarm".equals(kind)) {
			f = fields(line, 8);
			HDAlarmRecord alarm = new HDAlarmRecord(Integer.parseInt(f[1]), Long.parseLong(f[2]),
					HDAlarmType.valueOf(f[3]), Integer.parseInt(f[4]), millisOrNone(f[5]), millisOrNone(f[6]),
					f[7]);
			alarms.add(alarm);
			alarmEvents.add(alarm);
		} else if ("usergroup".equals(kind)) {
			f = fields(line, 3);
			userGroups.put(f[1], new HDGroup(f[1], f[2]));
		} else if ("user".equals(kind)) {
			f = fields(line, 5);
			users.put(f[1], new HDUser(f[1], f[2], f[4]));
			groupsOfUser.put(f[1], "-".equals(f[3]) ? Collections.<String>emptyList() : Arrays.asList(f[3].split(",")));
		} else if ("auth".equals(kind)) {
			f = fields(line, 3);
			authItems.put(f[1], new HDAuthItem(f[1], f[2]));
		} else if ("grant".equals(kind)) {
			f = fields(line, 3);
			grants.add(Arrays.asList(f[1], f[2]));
		} else {
			throw new IllegalArgumentException("unknown item " + kind);
		}
	}

	/** A version that rises with every tag read in. */
	public synchronized long tagVersion() throws HDSdkException {
		sync();
		return tagVersion;
	}

	/** Every tag, in id order. */
	public synchronized List<HDCommTag> tags() throws HDSdkException {
		sync();
		return new ArrayList<HDCommTag>(tags.values());
	}

	public synchronized HDAlarmTag alarmTag(int tagId) throws HDSdkException {
		sync();
		HDCommTag tag = tags.get(tagId);
		if (tag == null || tag.getTagClass() != HDTagClass.ALARM) {
			throw new HDSdkException(NOT_FOUND, "no alarm tag " + tagId);
		}
		Integer group = alarmGroupOfTag.get(tagId);
		String[] tests = alarmTestsOfTag.get(tagId);
		return new HDAlarmTag(tag, group == null ? 0 : group, tests == null ? new String[] { "", "", "", "" } : tests);
	}

	public synchronized List<AlarmGroup> childGroups(int parentId) throws HDSdkException {
		sync();
		List<AlarmGroup> children = childGroups.get(parentId);
		return children == null ? new ArrayList<AlarmGroup>() : new ArrayList<AlarmGroup>(children);
	}

	/** The records of one tag, in the order they were read. */
	public synchronized List<HDRecord> records(int tagId) throws HDSdkException {
		sync();
		List<HDRecord> ret = new ArrayList<HDRecord>();
		for (HDRecord rec : records) {
			if (rec.getBelongTagID() == tagId) {
				ret.add(rec);
			}
		}
		return ret;
	}

	/** The records read after the first count of them. */
	public synchronized List<HDRecord> recordsFrom(int count) throws HDSdkException {
		sync();
		return new ArrayList<HDRecord>(records.subList(count, records.size()));
	}

	/** The alarms of one tag, in the order they were read. */
	public synchronized List<HDAlarmRecord> alarms(int tagId) throws HDSdkException {
		sync();
		List<HDAlarmRecord> ret = new ArrayList<HDAlarmRecord>();
		for (HDAlarmRecord alarm : alarms) {
			if (alarm.getAlarmTagID() == tagId) {
				ret.add(alarm);
			}
		}
		return ret;
	}

	/** The alarm events after the first count of them. */
	public synchronized List<HDAlarmRecord> alarmEventsFrom(int count) throws HDSdkException {
		sync();
		return new ArrayList<HDAlarmRecord>(alarmEvents.subList(count, alarmEvents.size()));
	}

	/** Marks as acknowledged, now, the alarm of the tag that started at that second and millisecond. */
	public synchronized void acknowledge(int tagId, int sec, int msec) throws HDSdkException {
		sync();
		for (int i = 0; i < alarms.size(); i++) {
			HDAlarmRecord alarm = alarms.get(i);
			if (alarm.getAlarmTagID() == tagId && alarm.getStartTimeSec() == sec && alarm.getStartTimeMSec() == msec) {
				HDAlarmRecord acked = alarm.acknowledged(System.currentTimeMillis());
				alarms.set(i, acked);
				alarmEvents.add(acked);
				return;
			}
		}
		throw new HDSdkException(NOT_FOUND, "tag " + tagId + " has no alarm started at " + sec + "s " + msec + "ms");
	}

	public synchronized void login(String userName, String password) throws HDSdkException {
		sync();
		HDUser user = users.get(userName);
		if (user == null || !user.getUserPwd().equals(password)) {
			throw new HDSdkException(LOGIN_REFUSED, "wrong user name or password");
		}
	}

	public synchronized List<HDUser> users() throws HDSdkException {
		sync();
		return new ArrayList<HDUser>(users.values());
	}

	public synchronized List<HDGroup> groups() throws HDSdkException {
		sync();
		return new ArrayList<HDGroup>(userGroups.values());
	}

	public synchronized List<HDAuthItem> authItems() throws HDSdkException {
		sync();
		return new ArrayList<HDAuthItem>(authItems.values());
	}

	private List<String> groupNamesOf(String userName) throws HDSdkException {
		sync();
		List<String> names = groupsOfUser.get(userName);
		if (names == null) {
			throw new HDSdkException(NOT_FOUND, "no user " + userName);
		}
		return names;
	}

	public synchronized List<HDGroup> groupsOfUser(String userName) throws HDSdkException {
		List<HDGroup> ret = new ArrayList<HDGroup>();
		for (String name : groupNamesOf(userName)) {
			ret.add(userGroups.containsKey(name) ? userGroups.get(name) : new HDGroup(name, ""));
		}
		return ret;
	}

	public synchronized List<HDUser> usersOfGroup(String groupName) throws HDSdkException {
		sync();
		List<HDUser> ret = new ArrayList<HDUser>();
		for (HDUser user : users.values()) {
			if (groupsOfUser.get(user.getUserName()).contains(groupName)) {
				ret.add(user);
			}
		}
		return ret;
	}

	/** Whether the item is granted to the user or to one of its groups. */
	public synchronized boolean granted(String userName, String authItemName) throws HDSdkException {
		List<String> holders = new ArrayList<String>(groupNamesOf(userName));
		holders.add(userName);
		for (String holder : holders) {
			if (grants.contains(Arrays.asList(holder, authItemName))) {
				return true;
			}
		}
		return false;
	}

	public synchronized void keepRabbitmq(Map<String, String> settings) {
		rabbitmq = new HashMap<String, String>(settings);
	}
}
