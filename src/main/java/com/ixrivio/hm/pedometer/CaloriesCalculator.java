/*
 * Keeps a running calorie estimate that grows by a fixed amount per step. The amount depends on
 * the walking or running factor, body weight and step length.
 */
package com.ixrivio.hm.pedometer;

public class CaloriesCalculator {

    private static double METRIC_RUNNING_FACTOR = 1.02784823;
    private static double METRIC_WALKING_FACTOR = 0.708;
    private float calories = 0;
    private boolean isRunning = false;
    private float stepLength = 20; // cm
    private float bodyWeight = 50; // kg

    public CaloriesCalculator() {
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    /**
     * Puts running, step length and weight back to their defaults but leaves the accumulated
     * calories unchanged.
     */
    public void reloadSettings() {
        this.isRunning = false;
        this.stepLength = 20f;
        this.bodyWeight = 50f;
    }

    public void resetValues() {
        calories = 0;
    }

    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    // Call this whenever a step is detected
    public void onStep() {
        // Walking example with the defaults: 0.708 × 50 × 20 / 100000 = 0.00708 per step, so 1000
        // steps adds about 7.08.
        this.calories += (this.isRunning ? METRIC_RUNNING_FACTOR : METRIC_WALKING_FACTOR)
                * this.bodyWeight * this.stepLength / 100000.0;
    }

    public double getCalories() {
        return calories;
    }
}
