package com.ixrivio.hm.record;

/**
 * One sample: the time it was taken and its value.
 */
public class Record {
	/**
	 * Set only in the constructor, so a Record never changes once made.
	 */
	private long time;
	private float value;

	public Record(long time, float value) {
		this.time = time;
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public float getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "time:" + time + ",value:" + value;
	}
}
