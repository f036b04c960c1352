/*
 * Checks XYZRecordHelper's peak and cycle detection by acting as its IRecordListener and
 * collecting every callback into the three lists, in order.
 */
package com.ixrivio.hm;

import static org.junit.Assert.assertEquals;

import com.ixrivio.hm.pedometer.XYZRecordHelper;
import com.ixrivio.hm.record.IRecordListener;
import com.ixrivio.hm.record.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordHelperTest implements IRecordListener {

    private final List<Double> peaks = new ArrayList<>();
    private final List<Long> normalCycles = new ArrayList<>();
    private final List<Long> searchedCycles = new ArrayList<>();

    @Override
    public void onSearchedCycle(long cycle) {
        searchedCycles.add(cycle);
    }

    @Override
    public void onNormalCycle(long cycle) {
        normalCycles.add(cycle);
    }

    @Override
    public void onPeakValue(double average) {
        peaks.add(average);
    }

    @Test
    public void anEvenWindowIsMadeOddAndAPeakIsItsMiddle() {
        // With an even window of 4, the first four records give no peak; the fifth completes a
        // five-sample window centred on the 9, and that value is reported.
        XYZRecordHelper helper = new XYZRecordHelper(4, 1, 8, this);
        float[] values = {1, 2, 9, 2, 1};
        for (int i = 0; i < 4; i++) {
            helper.addRecord(new Record(i, values[i]));
        }
        assertEquals(0, peaks.size());
        helper.addRecord(new Record(4, values[4]));
        assertEquals(List.of(9.0), peaks);
    }

    @Test
    public void aCycleNeedsFivePeaksAndIsSearchedAfterMoreThanConfirmMatches() {
        // Seven five-sample periods spaced 200 ms apart give seven peaks 1000 ms apart; per the
        // test's name the first normal cycle needs five peaks, so peaks five to seven give three
        // 1000 ms cycles, and one searched cycle is reported after them.
        XYZRecordHelper helper = new XYZRecordHelper(5, 1, 2, this);
        float[] period = {0, 1, 5, 1, 0};
        for (int i = 0; i < 7 * period.length; i++) {
            helper.addRecord(new Record(i * 200L, period[i % period.length]));
        }
        assertEquals(7, peaks.size());
        assertEquals(List.of(1000L, 1000L, 1000L), normalCycles);
        assertEquals(List.of(1000L), searchedCycles);
    }
}
