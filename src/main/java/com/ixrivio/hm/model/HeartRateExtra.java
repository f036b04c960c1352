package com.ixrivio.hm.model;

/**
 * Extra of a heart-rate task record: the measured rate and the state (HeartRateActivity.STATE_*).
 */
public class HeartRateExtra {
    private int heartRate;
    /**
     * A HeartRateActivity.STATE_* value. Home passes it to the result screen as the "state" extra.
     */
    private int state;

    public HeartRateExtra(int heartRate, int state) {
        this.heartRate = heartRate;
        this.state = state;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getState() {
        return state;
    }
}
