/*
 * Concrete RecordHelper that hands each detected peak value, normal cycle and searched cycle
 * straight to the IRecordListener supplied at construction; the window size, deviation and confirm
 * settings are either the base defaults or the ones passed to the second constructor.
 */
package com.ixrivio.hm.record;

public class HeartRecordHelper extends RecordHelper {
	public final static String TAG="HeartRecordHelper";
	private IRecordListener listener;
	public HeartRecordHelper(IRecordListener listener) {
		super();
		this.listener = listener;
	}

	public HeartRecordHelper(int recordBufferSize, float maxValueDeviationPercent, int confirm,
			IRecordListener listener) {
		super(recordBufferSize, maxValueDeviationPercent, confirm);
		this.listener = listener;
	}

	@Override
	public void onSearchedCycle(long cycle) {
		listener.onSearchedCycle(cycle);
	}

	@Override
	public void onNormalCycle(long cycle) {
		listener.onNormalCycle(cycle);
	}

	@Override
	public void onPeakValue(double average) {
		listener.onPeakValue(average);
	}


}
