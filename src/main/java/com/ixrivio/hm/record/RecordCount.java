/*
 * Pairs a peak Record with the sequence number RecordHelper gave it on detection.
 */
package com.ixrivio.hm.record;

public class RecordCount {
	private int number ;
	private Record record;
	public RecordCount(int number, Record record) {
		super();
		this.number = number;
		this.record = record;
	}
	public int getNumber() {
		return number;
	}
	public Record getRecord() {
		return record;
	}
	
}
