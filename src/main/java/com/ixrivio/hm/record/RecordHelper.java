/*
 * Finds peaks in a stream of Records and estimates the time between them. addRecord slides each
 * record into an odd-length window; when the middle sample is at least as large as every other
 * sample it counts as a peak, gets the next maxCount number and joins maxList. Once five or more
 * peaks are kept, those deviating from their average by more than maxValueDeviationPercent are
 * dropped. The average time per peak-number step is then reported through onNormalCycle, and
 * through onSearchedCycle after enough confirmations.
 */
package com.ixrivio.hm.record;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordHelper implements IRecordListener{
	
	public final static String TAG = "RecordHelper";
	protected int recordBufferSize = 11;
	protected int recordCount = 0;
	protected float maxValueDeviationPercent = 1;// 心跳峰值偏移的值不能大于这个值
	protected int maxCount = 0;
	protected Record[] recordBuffer;
	protected final List<RecordCount> maxList = new ArrayList<RecordCount>();
	/**
	 * onSearchedCycle fires only once localConfirm exceeds this; with the default 8, it needs nine
	 * normal cycles.
	 */
	protected int confirm = 8;
	/**
	 * Only ever incremented in this class, so after the threshold is passed every further normal
	 * cycle also triggers onSearchedCycle.
	 */
	protected int localConfirm = 0;
	
	protected RecordHelper() {
		super();
		recordBuffer = new Record[recordBufferSize];
	}

	protected RecordHelper(int recordBufferSize,
			float maxValueDeviationPercent, int confirm) {
		super();
	
		// An odd size gives one middle slot with equal counts on each side; 10 becomes 11, whose
		// middle index is 5.
		if (recordBufferSize % 2 == 0)
			this.recordBufferSize = recordBufferSize + 1;
		else
			this.recordBufferSize = recordBufferSize;
		recordBuffer = new Record[this.recordBufferSize];
		this.maxValueDeviationPercent = maxValueDeviationPercent;
		this.confirm = confirm;
	}

	public void addRecord(Record record) {
		addRecordToBuffer(record);
		if (isMidMax()) {

			double val = recordBuffer[recordBufferSize / 2].getValue();
			this.onPeakValue(val);
			// The number is taken before maxCount is incremented, so numbering keeps rising across
			// dropped peaks and getAverageCycle can divide time gaps by number gaps.
			RecordCount recordCount = new RecordCount(maxCount,
					recordBuffer[recordBufferSize / 2]);
			
			maxCount++;
			maxList.add(recordCount);
			removeUselessMaxRecord();
			
			double average = getMaxValueAverage();
			if (average > 0) {
				// The new peak is checked against the average after pruning, even if pruning has
				// just removed it from maxList.
				if (Math.abs(average - recordCount.getRecord().getValue())
						/ average * 100 < this.maxValueDeviationPercent) {
					long cycle = this.getAverageCycle();
					if (cycle > 0) {					
						this.onNormalCycle(cycle);
						localConfirm++;
						Log.w(TAG, "found cycle:"+cycle);
						if (localConfirm > confirm) {
							for (RecordCount rc : maxList) {
								Log.i(TAG, "max:" + rc.getRecord().toString());
							}
							this.onSearchedCycle(cycle);
							
						}
					}
				}

			}
		}
	}

	private void addRecordToBuffer(Record record) {
		// Until the window is full, records fill it in order and isMidMax reports no peak.
		if (recordCount < recordBufferSize) {
			recordBuffer[recordCount] = record;
			recordCount++;

		} else {
			// A full window shifts left one slot, dropping the oldest record so the newest can go
			// last.
			for (int z = 0; z < recordBufferSize - 1; z++) {
				recordBuffer[z] = recordBuffer[z + 1];
			}
			recordBuffer[recordBufferSize - 1] = record;
		}
	}

	private boolean isMidMax() {
		if (recordCount >= recordBufferSize) {
			int mid = recordBufferSize / 2;
			for (int z = 0; z < mid; z++) {
				// A tie with the middle value does not block a peak; only a strictly larger
				// neighbour does.
				if (recordBuffer[z].getValue() > recordBuffer[mid].getValue())
					return false;
			}
			for (int z = mid + 1; z < recordBufferSize; z++) {
				if (recordBuffer[mid].getValue() < recordBuffer[z].getValue())
					return false;
			}
			return true;
		}
		return false;
	}

	private double getMaxValueAverage() {
		// Below five peaks this returns 0, which callers treat as "not enough data".
		if (maxList.size() < 5)
			return 0;
		double total = 0;
		for (RecordCount rc : maxList) {
			total += rc.getRecord().getValue();
		}
		return total / maxList.size();

	}
	// 移除不符合的峰值
	private void removeUselessMaxRecord() {
			double average = getMaxValueAverage();
	
		if (average > 0) {
			List<RecordCount> removeList = new ArrayList<RecordCount>();
			for (RecordCount rc : maxList) {			
					if (Math.abs(rc.getRecord().getValue() - average) / average
							* 100 > maxValueDeviationPercent) {
						Log.i(TAG,"remove a record: average:"+average+",value:"+rc.getRecord().getValue());
						removeList.add(rc);											
				}
			}
			maxList.removeAll(removeList);
		}
	}

	// 寻找周期
	private long getAverageCycle() {
		if (maxList.size() < 5)
			return 0;
		long c = 0;
		int z = maxList.size();
		// Each later peak's time gap from the first is divided by its number gap; for peaks
		// numbered 0, 2 and 3 at 0, 2000 and 3000 ms this gives 1000 + 1000, and 2000 / 2 = 1000.
		// Numbers rise in list order, so the divisor is never zero.
		for (int i = 1; i < z; i++) {
			c += (maxList.get(i).getRecord().getTime() - maxList.get(0)
					.getRecord().getTime())
					/ (maxList.get(i).getNumber() - maxList.get(0).getNumber());
		}
	
		return c / (z - 1);
	
	}
}
