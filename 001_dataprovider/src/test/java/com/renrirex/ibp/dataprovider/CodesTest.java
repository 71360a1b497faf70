/*
 * Checks the code-to-constant lookups of the alarm, control level and field enums, for known codes
 * and for unknown ones.
 */
package com.renrirex.ibp.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CodesTest {

	@Test
	public void codesTurnIntoTheirConstants() {
		assertEquals(AlarmType.HIGHHIGH, AlarmType.getAlarmType(3));
		assertEquals(AlarmConfirmStatus.CONFIRMED, AlarmConfirmStatus.getAlarmStatus(1));
		assertEquals(AlarmRecoverStatus.RECOVERED, AlarmRecoverStatus.getAlarmStatus(1));
		assertEquals(ControlLevel.CONTROL, ControlLevel.getControlLevel("2"));
		assertEquals("可见", ControlLevel.VISIBLE.stringOfControlLevel());
		// The field lookup matches the exact text, so "F_ ALM_OPEN" with its space finds
		// F_ALM_OPEN, while "F_ALM_OPEN" below gives null.
		assertEquals(Constants.FIELD.F_ALM_OPEN, Constants.FIELD.getField("F_ ALM_OPEN"));
		assertEquals(Constants.FIELD.A_CV, Constants.FIELD.getField("A_CV"));
	}

	@Test
	public void unknownCodesGiveNullOrTheLeastState() {
		// Unknown codes end differently: the alarm type gives null, the two statuses fall back to
		// unconfirmed and unrecovered, and control level 3 falls back to INVISIBLE.
		assertNull(AlarmType.getAlarmType(48));
		assertEquals(AlarmConfirmStatus.UNCONFIRMED, AlarmConfirmStatus.getAlarmStatus(-1));
		assertEquals(AlarmRecoverStatus.UNRECOVERED, AlarmRecoverStatus.getAlarmStatus(5));
		assertEquals(ControlLevel.INVISIBLE, ControlLevel.getControlLevel("3"));
		assertEquals("不可见", ControlLevel.INVISIBLE.stringOfControlLevel());
		assertNull(Constants.FIELD.getField("F_ALM_OPEN"));
	}

	/**
	 * Text that is not a number throws NumberFormatException rather than falling back to a level.
	 */
	@Test(expected = NumberFormatException.class)
	public void aControlLevelThatIsNoNumberIsRefused() {
		ControlLevel.getControlLevel("high");
	}
}
