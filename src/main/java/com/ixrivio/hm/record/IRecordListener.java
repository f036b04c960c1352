/*
 * Callbacks through which RecordHelper reports detected peak values and cycle lengths.
 */
package com.ixrivio.hm.record;

public interface IRecordListener {
	public void onSearchedCycle(long cycle);
	public void onNormalCycle(long cycle);
	public void onPeakValue(double average);

}
