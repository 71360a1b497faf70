/*
 * Runs IHDDataProvider against ProviderTestBase's DATA and checks several things: alarm group
 * paths and tag descriptions, the alarm test fields, readNewAlarms going on past an alarm that
 * fails to convert, a user read that is held back until a connection exists, null for names that
 * give no value, bad-quality replacement, and message queue setup.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.Alarm;

/** What 002 offers beyond the earlier copy in 003. */
public class Ihd002ExtrasTest extends ProviderTestBase {

	@Test
	public void alarmsCarryTheirGroupPathAndTheirTagDesc() throws Exception {
		IHDDataProvider provider = connect(DATA);

		List<String> found = new ArrayList<String>();
		for (Alarm alarm : provider.readNewAlarms()) {
			// The group path follows the group chain in DATA. A1's alarmtag line puts it in group
			// 11, whose parent is 10, giving /plant/line1. A2 has no alarmtag line, so its group
			// is empty.
			found.add(alarm.getAlarmTag() + " [" + alarm.getGroup() + "] " + alarm.getAlarmTagDesc());
		}
		Collections.sort(found);

		assertEquals(list("A1 [/plant/line1] high level", "A2 [] low flow"), found);
	}

	@Test
	public void alarmTestFieldsComeFromTheAlarmTagSettings() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// alarmtest1 and alarmtest4 take the values of A1's alarmtag line, 90 and "t4 four". A2
		// has no such line and reads as an empty string, not null.
		assertEquals(list("90", "t4 four", ""),
				provider.readValues(list("ds.A1.alarmtest1", "ds.A1.alarmtest4", "ds.A2.alarmtest1")));
		// alarmtest2 registers with field 5 in the high half and tag 3 in the low half, and its
		// newest value is 95, the next entry of the alarmtag line.
		assertEquals(list(id(5, 3)), provider.registerTags(list("ds.A1.alarmtest2")));
		Map<Long, String> expected = new HashMap<Long, String>();
		expected.put(id(5, 3), "95");
		assertEquals(expected, byId(provider.readRegisteredRecords()));
	}

	@Test
	public void aNewAlarmTagInANewGroupGetsItsGroupPathOnceTheRefreshHasRun() throws Exception {
		IHDDataProvider provider = connect(DATA);
		provider.readNewAlarms();

		// The new group 12 hangs under group 10, so PAL212's alarm should read /plant/pumphouse.
		append("group 12 10 pumphouse", "tag 12 PAL212 ALARM FLOAT pump low", "alarmtag 12 12 P<1 - - -",
				"alarm 12 160000 LOW 2 - - 0.5");
		// The tag's desc only reads once the tag cache refresh has picked PAL212 up. The first
		// readNewAlarms has already drained the current alarms, so only the new alarm comes back.
		awaitValue(provider, "ds.PAL212.desc");

		List<String> found = new ArrayList<String>();
		for (Alarm alarm : provider.readNewAlarms()) {
			found.add(alarm.getAlarmTag() + " [" + alarm.getGroup() + "]");
		}
		assertEquals(list("PAL212 [/plant/pumphouse]"), found);
	}

	@Test
	public void readNewAlarmsKeepsTheCallbackAlarmsAfterOneThatFailsToConvert() throws Exception {
		IHDDataProvider provider = connect(DATA);
		// Draining first leaves only the two appended alarms. The alarm on T2 fails to convert,
		// yet the A2 alarm after it must still be returned.
		provider.readNewAlarms();
		// T2 is no alarm tag, so the server has no alarm tag to give for its alarm.
		append("alarm 2 9000 HIGH 1 - - 9", "alarm 4 9500 LOW 1 - - 4");

		assertEquals(list("4 A2 LOW 1 9500 4 UNCONFIRMED/false UNRECOVERED/0"),
				AlarmsTest.text(provider.readNewAlarms()));
	}

	@Test
	public void usersAreReadOnceALaterCallMakesTheConnectionThatInitializeCouldNot() throws Exception {
		IHDDataProvider provider = provider(DATA);
		// Pointing at a missing file means initialize cannot connect. The property is set back
		// before getUsers, which then connects and reads the users itself.
		System.setProperty("ihd.data", data.getPath() + ".missing");
		provider.initialize(connection());
		System.setProperty("ihd.data", data.getPath());

		assertEquals(list("alice pw1 Alice [ops operators]", "bob pw2 Bob []"), UsersTest.users(provider.getUsers()));
	}

	@Test
	public void aNameThatGivesNoValueGivesNullInItsPlace() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// T1 is not an alarm tag, so alarmtest1 gives no value and its slot holds null. Each name
		// keeps its own position, in the dotted form and in the rest form alike.
		assertEquals(list(null, "7"), provider.readValues(list("ds.T1.alarmtest1", "ds.T2.value")));
		assertEquals(list(null, "7"), provider.readValues_rest(list("A1.alarmtest1", "T2")));
	}

	@Test
	public void replaceDataQualityReadsValuesOfBadQualityAsExclamationMarks() throws Exception {
		IHDDataProvider provider = provider(DATA);
		Map<String, String> connection = connection();
		// With replaceDataQuality set to 1, T1's newest record, which has quality 0 in DATA, reads
		// as "!!!", while T2's quality-192 record reads normally.
		connection.put("replaceDataQuality", "1");
		provider.initialize(connection);

		assertEquals(list("!!!", "7"), provider.readValues(list("ds.T1.value", "ds.T2.value")));
	}

	@Test
	public void initRabbitmqHandsTheSettingsToTheServer() throws Exception {
		IHDDataProvider provider = connect(DATA);
		Map<String, String> settings = new HashMap<String, String>();

		// An empty settings map gives a nonzero result; once a host is set, the call returns 0.
		assertNotEquals(0, provider.initRabbitmq(settings));
		settings.put("host", "127.0.0.1");
		assertEquals(0, provider.initRabbitmq(settings));
	}
}
