/*
 * Estimates steps per minute from the wall-clock time between successive onStep calls. The last
 * four intervals are kept in a ring buffer and averaged. Slots start at -1, and the result stays
 * -1 until every slot holds a real interval, unless setPaceFreq has seeded them first.
 */
package com.ixrivio.hm.pedometer;

public class PaceFreqCalculator {

    private int desiredPace;
    private int counter = 0;
    private long lastStepTime = 0;
    private long[] lastStepDeltas = {
            -1, -1, -1, -1
    };
    private int lastStepDeltasIndex = 0;
    private long paceFreq = 0;

    public PaceFreqCalculator() {

    }

    /**
     * Seeding fills every slot with the interval implied by the given rate, for example 120 gives
     * 500 ms. This lets averaging start at once instead of waiting for four real steps.
     */
    public void setPaceFreq(int paceFreq) {
        this.paceFreq = paceFreq;
        int avg = (int) (60000 * 1.0 / this.paceFreq);
        for (int i = 0; i < lastStepDeltas.length; i++) {
            lastStepDeltas[i] = avg;
        }
    }

    public void setDesiredPaceFreq(int desiredPaceFreq) {
        desiredPace = desiredPaceFreq;
    }

    // Call this whenever a step is detected.
    public void onStep() {
        long thisStepTime = System.currentTimeMillis();
        counter++;
        // The first step only records its time, because there is no earlier step to measure an
        // interval from.
        if (lastStepTime > 0) {
            long delta = thisStepTime - lastStepTime;
            lastStepDeltas[lastStepDeltasIndex] = delta;
            lastStepDeltasIndex = (lastStepDeltasIndex + 1) % lastStepDeltas.length;

            long sum = 0;
            boolean isMeaningful = true;
            for (int i = 0; i < lastStepDeltas.length; i++) {
                if (lastStepDeltas[i] < 0) {
                    isMeaningful = false;
                    break;
                } else {
                    sum += lastStepDeltas[i];
                }
            }

            if (isMeaningful && sum > 0) {
                long avg = sum / lastStepDeltas.length;
                // Example: intervals of 500, 520, 480 and 500 ms sum to 2000, average 500, which
                // gives 120 steps per minute. Integer division truncates the result.
                paceFreq = 60000 / avg;
            } else {
                paceFreq = -1;
            }
        }
        lastStepTime = thisStepTime;
    }

    public long getPaceFreq() {
        return this.paceFreq;
    }
}
