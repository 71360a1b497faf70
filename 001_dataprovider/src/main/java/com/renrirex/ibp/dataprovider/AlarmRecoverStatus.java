/*
 * Pairs recovery states with the integer codes 1 and 0, in both directions.
 */
package com.renrirex.ibp.dataprovider;

/** 报警恢复状态 */
public enum AlarmRecoverStatus {
	RECOVERED(1),	//已恢复
	UNRECOVERED(0);	//未恢复
	
	private final int status;
	
	AlarmRecoverStatus(int status) {
		this.status = status;
	}
	
	public int numberOfStatus() {
		return this.status;
	}
	
	/**
	 * Any code other than 1 falls back to UNRECOVERED, never null.
	 */
	public static AlarmRecoverStatus getAlarmStatus(int alarmStatus) {
		switch (alarmStatus) {
		case 0:
			return AlarmRecoverStatus.UNRECOVERED;
		case 1:
			return AlarmRecoverStatus.RECOVERED;
		default:
			return AlarmRecoverStatus.UNRECOVERED;
		}
	}
}
