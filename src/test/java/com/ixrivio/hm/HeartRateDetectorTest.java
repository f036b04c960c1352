package com.ixrivio.hm;

import static org.junit.Assert.assertEquals;

import com.ixrivio.hm.heartrate.HeartRateDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartRateDetectorTest {

    /**
     * JUnit makes a new instance for each test method, so the count starts at 0 in every test.
     */
    private int beats;

    /**
     * One cycle is a low reading followed by a high one.
     */
    private int beatsOf(float low, float high, int cycles) {
        HeartRateDetector detector = new HeartRateDetector();
        detector.addListener(() -> beats++);
        for (int i = 0; i < cycles; i++) {
            detector.onLightValue(low);
            detector.onLightValue(high);
        }
        return beats;
    }

    @Test
    public void aSteadyPulseBeatsOnceACycleNotOnItsRiseAndFall() {
        // the first cycle only starts the swings to compare with
        assertEquals(9, beatsOf(0, 2, 10));
    }

    @Test
    public void heldReadingsAreNoTurns() {
        HeartRateDetector detector = new HeartRateDetector();
        detector.addListener(() -> beats++);
        // a quantized pulse holds each level for two frames: still one beat a cycle after the first
        for (int i = 0; i < 40; i++) {
            // i % 4 < 2 gives 0, 0, 2, 2, so 40 readings make 10 cycles.
            detector.onLightValue(i % 4 < 2 ? 0 : 2);
        }
        assertEquals(9, beats);
        // a finger held still after the pulse gives no more beats
        for (int i = 0; i < 10; i++) {
            detector.onLightValue(2);
        }
        assertEquals(9, beats);
    }

    @Test
    public void swingsUnderTheLimitAreNoBeats() {
        // The test expects a swing of 0.4 to stay under the detector's limit, while the swing of 2
        // above exceeds it.
        assertEquals(0, beatsOf(0, 0.4f, 10));
    }
}
