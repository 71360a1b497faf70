package com.renrirex.ibp.dataprovider;

/**
 * One history value of a tag: the value, its time in epoch milliseconds and its quality, with the
 * max and min of the slice it stands for.
 */
public class Record {

	private String value;

	private long time;

	private int quality;

	private String max;

	private String min;

	public String getValue() {
		return value;
	}

	public long getTime() {
		return time;
	}

	public int getQuality() {
		return quality;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	/**
	 * Max and min start null and stay so unless set, as raw history records show with null/null.
	 */
	public Record(String value, long time, int quality) {
		this.value = value;
		this.time = time;
		this.quality = quality;
	}
}
