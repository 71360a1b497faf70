/*
 * Pairs confirmation states with the integer codes 1 and 0, in both directions.
 */
package com.renrirex.ibp.dataprovider;

/** 报警确认状态 */
public enum AlarmConfirmStatus {
	CONFIRMED(1),	//已确认
	UNCONFIRMED(0);	//未确认
	
	private final int status;
	
	AlarmConfirmStatus(int status) {
		this.status = status;
	}
	
	public int numberOfStatus() {
		return this.status;
	}
	
	/**
	 * Any code other than 1 falls back to UNCONFIRMED, never null.
	 */
	public static AlarmConfirmStatus getAlarmStatus(int alarmStatus) {
		switch (alarmStatus) {
		case 0:
			return AlarmConfirmStatus.UNCONFIRMED;
		case 1:
			return AlarmConfirmStatus.CONFIRMED;
		default:
			return AlarmConfirmStatus.UNCONFIRMED;
		}
	}
}
