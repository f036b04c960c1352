/*
 * Callbacks for pedometer updates: step count, distance, calories, speed, step frequency.
 */
package com.ixrivio.hm.pedometer;

public interface PedoListener {

    public void stepCountChanged(int stepCount);

    public void distanceChanged(float distance);

    public void caloriesChanged(float calories);

    public void speedChanged(float speed);

    public void stepFreqChanged(int freq);

}
