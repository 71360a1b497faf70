/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.data;

/**
 * One stored value of a tag. Its time is split into whole epoch seconds and the millisecond
 * remainder, which getMicroSecond returns.
 */
public class HDRecord {

	private final int belongTagID;

	private final long millis;

	private final int quality;

	private final String valueStr;

	public HDRecord(int belongTagID, long millis, int quality, String valueStr) {
		this.belongTagID = belongTagID;
		this.millis = millis;
		this.quality = quality;
		this.valueStr = valueStr;
	}

	long millis() {
		return millis;
	}

	public int getBelongTagID() {
		return belongTagID;
	}

	public int getSecond() {
		return (int) (millis / 1000);
	}

	public int getMicroSecond() {
		return (int) (millis % 1000);
	}

	public int getQuality() {
		return quality;
	}

	public String getValueStr() {
		return valueStr;
	}
}
