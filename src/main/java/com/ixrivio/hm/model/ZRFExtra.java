/*
 * Immutable value holder for a walking task's results, set once through the constructor and read
 * only through getters.
 */
package com.ixrivio.hm.model;

/**
 * Extra of a walking-task record, holding what the result screen shows; time is in milliseconds.
 */
public class ZRFExtra {
    private float distance;
    private float calories;
    private int stepFreq;
    private int destStepFreq;
    private long time;
    private int heartRate;

    /**
     * Arguments follow the field order; stepFreq and destStepFreq are both ints, so swapping them
     * would still compile.
     */
    public ZRFExtra(float distance, float calories, int stepFreq, int destStepFreq, long time, int heartRate) {
        this.distance = distance;
        this.calories = calories;
        this.stepFreq = stepFreq;
        this.destStepFreq = destStepFreq;
        this.time = time;
        this.heartRate = heartRate;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }

    public int getStepFreq() {
        return stepFreq;
    }

    public int getDestStepFreq() {
        return destStepFreq;
    }

    public long getTime() {
        return time;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
