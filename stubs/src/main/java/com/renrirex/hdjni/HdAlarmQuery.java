/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdjni;

/**
 * The filter of an alarm history query: a start and end time, and masks that an alarm must match.
 * nAckMask and nRestoreMask: 1 for not yet, 2 for done. nTypeMask: LOLO 0x02, LOW 0x04, HIHI 0x08,
 * HIGH 0x10, CHANGE 0x20. nPriorMask: bit (1 << priority).
 */
public class HdAlarmQuery {

	public int nStartSec;

	public short nStartMsec;

	public int nEndSec;

	public short nEndMsec;

	public byte nAckMask;

	public byte nRestoreMask;

	public byte nTypeMask;

	public byte nPriorMask;
}
