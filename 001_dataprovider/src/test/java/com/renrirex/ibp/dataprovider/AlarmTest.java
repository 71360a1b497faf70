/*
 * Checks Alarm's copy constructor, its map and text forms, and how the two custom alarm type
 * setters drive the use flag and the GBK-conversion flag.
 */
package com.renrirex.ibp.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class AlarmTest {

	@Test
	public void aCopyKeepsEveryFieldAndTurnsIntoTheSameMap() {
		Alarm alarm = new Alarm("node", "7", "TAG");
		alarm.setAlarmTagDesc("desc");
		alarm.setConfirmStatus(AlarmConfirmStatus.CONFIRMED);
		alarm.setOccurTime(5000);
		alarm.setAlarmType(AlarmType.HIGH);
		alarm.setPriority(3);
		alarm.setAlarmStatus(AlarmRecoverStatus.UNRECOVERED);
		alarm.setAlarmAddress("dev1");
		alarm.setGroup("/plant");
		alarm.setCustomAlarmTypeGBK("custom");

		// The copy must match the original field for field, so its map equals the original's, and
		// the keys below read back the values set above.
		Alarm copy = new Alarm(alarm);
		Map<String, Object> map = copy.toMap();

		assertEquals(alarm.toMap(), map);
		assertEquals("7", map.get("alarm_id"));
		assertEquals("node", map.get("node_name"));
		assertEquals("TAG", map.get("tag_name"));
		assertEquals(AlarmConfirmStatus.CONFIRMED, map.get("confirm_status"));
		// occur_time is held as a long, so the map value equals 5000L; it would not equal the int
		// 5000.
		assertEquals(5000L, map.get("occur_time"));
		assertEquals(3, map.get("priority"));
		assertEquals("/plant", map.get("group"));
		// The node name given first to the constructor also comes back as the DA name.
		assertEquals("node", copy.getDaName());
		assertEquals("custom", copy.getCustomAlarmType());
		assertTrue(copy.ShouldConvertAlarmTypeFromGBK());
		assertEquals("{alarmID [7], alarmTag [TAG], alarmType [HIGH], alarmAddress [dev1], alarmState [UNRECOVERED]}",
				copy.toString());
	}

	@Test
	public void aCustomAlarmTypeSetsTheUseFlagAndGbkAlsoTheConvertFlag() {
		Alarm alarm = new Alarm("node", "7", "TAG");
		assertFalse(alarm.ShouldUseCustomAlarmType());

		// Setting the UTF text turns the use flag on but leaves the convert flag off.
		alarm.setCustomAlarmTypeUTF("utf");
		assertTrue(alarm.ShouldUseCustomAlarmType());
		assertFalse(alarm.ShouldConvertAlarmTypeFromGBK());

		// A UTF set after a GBK one turns the convert flag back off, and getCustomAlarmType gives
		// the latest text.
		alarm.setCustomAlarmTypeGBK("gbk");
		alarm.setCustomAlarmTypeUTF("utf again");
		assertFalse(alarm.ShouldConvertAlarmTypeFromGBK());
		assertEquals("utf again", alarm.getCustomAlarmType());
	}
}
