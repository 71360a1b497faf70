/*
 * Checks the alarm side of IHDDataProvider: readNewAlarms giving the current alarms once and then
 * only changes, confirmAlarms, and queryHisAlarms with its filters and paging. text turns each
 * alarm into one comparable line, and items does the same for the "items" list of a query result.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.Alarm;
import com.renrirex.ibp.dataprovider.AlarmType;

public class AlarmsTest extends ProviderTestBase {

	/** Each alarm as "id tag type priority occur value confirm/confirmTime recover/recoverTime". */
	static List<String> text(List<Alarm> alarms) {
		// confirmTime is printed only as positive or not, so the check holds whatever time a
		// confirm records.
		List<String> ret = new ArrayList<String>();
		for (Alarm a : alarms) {
			ret.add(a.getAlarmID() + " " + a.getAlarmTag() + " " + a.getAlarmType() + " " + a.getPriority() + " "
					+ a.getOccurTime() + " " + a.getAlarmTagValue() + " " + a.getConfirmStatus() + "/"
					+ (a.getConfirmTime() > 0) + " " + a.getAlarmStatus() + "/" + a.getRecoverTime());
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	static List<String> items(Map<String, Object> found) {
		// The cast is unchecked because the result map holds its items as a plain Object.
		return text((List<Alarm>) found.get("items"));
	}

	@Test
	public void readNewAlarmsGivesEachCurrentAlarmOnceThenNewAndConfirmedOnes() throws Exception {
		IHDDataProvider provider = connect(DATA);

		// The first read gives both DATA alarms in no fixed order, hence the sort. The LOLO line
		// becomes LOWLOW, and its 7000 and 8000 entries show up as CONFIRMED and as
		// RECOVERED/8000.
		List<Alarm> current = provider.readNewAlarms();
		List<String> firstRead = text(current);
		Collections.sort(firstRead);
		assertEquals(list("3 A1 HIGH 2 5000 91 UNCONFIRMED/false UNRECOVERED/0",
				"4 A2 LOWLOW 4 6500 3 CONFIRMED/true RECOVERED/8000"), firstRead);
		// A second read with nothing changed gives an empty list.
		assertEquals(list(), text(provider.readNewAlarms()));

		// A1's alarm is picked by id because the first read has no fixed order. An empty result
		// from confirmAlarms means every alarm given was found.
		Alarm high = current.get(current.get(0).getAlarmID().equals("3") ? 0 : 1);
		assertEquals(list(), provider.confirmAlarms("alice", list(high)));
		// The next read gives A1 again, now confirmed, and the appended A2 alarm with its new
		// type, priority, time and value.
		append("alarm 4 9000 LOW 1 - - 4");

		assertEquals(list("3 A1 HIGH 2 5000 91 CONFIRMED/true UNRECOVERED/0",
				"4 A2 LOW 1 9000 4 UNCONFIRMED/false UNRECOVERED/0"), text(provider.readNewAlarms()));
	}

	@Test
	public void confirmAlarmsReturnsTheAlarmsThatDoNotExist() throws Exception {
		IHDDataProvider provider = connect(DATA);
		// This alarm has the same id and tag as A1's alarm, but occurs at 5001 instead of 5000, so
		// nothing matches and its id comes back.
		Alarm missing = new Alarm("ds", "3", "A1");
		missing.setOccurTime(5001);

		assertEquals(list("3"), provider.confirmAlarms("alice", list(missing)));
	}

	@Test
	public void queryHisAlarmsFiltersByStatusTypePriorityAndTagAndPagesTheResult() throws Exception {
		IHDDataProvider provider = connect(DATA);
		String high = "3 A1 HIGH 2 5000 91 UNCONFIRMED/false UNRECOVERED/0";
		String lowLow = "4 A2 LOWLOW 4 6500 3 CONFIRMED/true RECOVERED/8000";
		// The base filter spans both occur times, priorities 1 through 4, and the first ten
		// results.
		Object[] all = { "start", 0L, "end", 10000L, "spriority", 1, "epriority", 4, "offset", 0, "limit", 10 };

		Map<String, Object> found = provider.queryHisAlarms(filter(all));
		// count is the number of matches before paging.
		assertEquals(2, found.get("count"));
		List<String> both = items(found);
		Collections.sort(both);
		assertEquals(list(high, lowLow), both);

		Map<String, Object> confirmed = filter(all);
		confirmed.put("alarmConfirmStatus", 1);
		assertEquals(list(lowLow), items(provider.queryHisAlarms(confirmed)));
		Map<String, Object> unrecovered = filter(all);
		unrecovered.put("alarmRecoverStatus", 0);
		assertEquals(list(high), items(provider.queryHisAlarms(unrecovered)));
		Map<String, Object> typed = filter(all);
		typed.put("alarmType", AlarmType.HIGH);
		assertEquals(list(high), items(provider.queryHisAlarms(typed)));
		Map<String, Object> priorities = filter(all);
		// With start priority 4 and end priority 3, A2's priority-4 alarm is kept and A1's
		// priority-2 alarm is dropped.
		priorities.put("spriority", 4);
		priorities.put("epriority", 3);
		assertEquals(list(lowLow), items(provider.queryHisAlarms(priorities)));
		Map<String, Object> tagged = filter(all);
		tagged.put("alarmTag", "A1");
		assertEquals(list(high), items(provider.queryHisAlarms(tagged)));
		tagged.put("alarmTag", "NOPE");
		assertEquals(list(), items(provider.queryHisAlarms(tagged)));
		Map<String, Object> early = filter(all);
		// Ending at 6000 keeps only the alarm at 5000; A2's alarm occurred at 6500.
		early.put("end", 6000L);
		assertEquals(list(high), items(provider.queryHisAlarms(early)));

		Map<String, Object> pastTheEnd = filter(all);
		// An offset past the matches gives no items, yet the full count.
		pastTheEnd.put("offset", 5);
		found = provider.queryHisAlarms(pastTheEnd);
		assertEquals(list(), items(found));
		assertEquals(2, found.get("count"));
	}
}
