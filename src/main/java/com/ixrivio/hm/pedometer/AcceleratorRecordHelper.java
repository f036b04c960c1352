/*
 * Fans each three-axis sample out to three separate XYZRecordHelper instances, one per axis. All
 * three are built with the same listener. The second constructor gives the same buffer size,
 * deviation percent and confirm count to every axis.
 */
package com.ixrivio.hm.pedometer;

import com.ixrivio.hm.record.IRecordListener;
import com.ixrivio.hm.record.Record;

public class AcceleratorRecordHelper {
    public static final String TAG = "AcceleratorRecordHelper";

    private XYZRecordHelper xRecordHelper;
    private XYZRecordHelper yRecordHelper;
    private XYZRecordHelper zRecordHelper;
    private IRecordListener listener;

    public AcceleratorRecordHelper(IRecordListener listener) {
        xRecordHelper = new XYZRecordHelper(listener);
        yRecordHelper = new XYZRecordHelper(listener);
        zRecordHelper = new XYZRecordHelper(listener);

        this.listener = listener;
    }

    /**
     * One settings set covers all axes, so the axes cannot be tuned separately.
     */
    public AcceleratorRecordHelper(int recordBufferSize, float maxValueDeviationPercent,
            int defaultValueConfirmTimes, IRecordListener listener) {

        xRecordHelper = new XYZRecordHelper(recordBufferSize, maxValueDeviationPercent,
                defaultValueConfirmTimes, listener);
        yRecordHelper = new XYZRecordHelper(recordBufferSize, maxValueDeviationPercent,
                defaultValueConfirmTimes, listener);
        zRecordHelper = new XYZRecordHelper(recordBufferSize, maxValueDeviationPercent,
                defaultValueConfirmTimes, listener);

        this.listener = listener;
    }

    /**
     * The three records belong to one sample and go to their own axis helpers in x, y, z order.
     * Each must therefore be passed in its matching position.
     */
    public void addRecord(Record xRecord, Record yRecord, Record zRecord) {

        xRecordHelper.addRecord(xRecord);
        yRecordHelper.addRecord(yRecord);
        zRecordHelper.addRecord(zRecord);
    }
}
