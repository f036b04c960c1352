package com.ixrivio.hm.pedometer;

import com.ixrivio.hm.record.HeartRecordHelper;
import com.ixrivio.hm.record.IRecordListener;

/**
 * Finds peaks and cycles in the samples of one accelerometer axis and forwards them to the
 * listener, as HeartRecordHelper does for light samples.
 */
public class XYZRecordHelper extends HeartRecordHelper {

	/**
	 * Adds no behaviour. Both constructors pass their arguments straight to HeartRecordHelper.
	 */
	public XYZRecordHelper(IRecordListener listener) {
		super(listener);
	}

	public XYZRecordHelper(int recordBufferSize, float maxValueDeviationPercent,
			int confirm, IRecordListener listener) {
		super(recordBufferSize, maxValueDeviationPercent, confirm, listener);
	}
}
