/*
 * Callback that StepSensor calls once for each counted step.
 */
package com.ixrivio.hm.pedometer;

/**
 * 
 * 计步监听
 */
public interface StepListener {
    public void onStep();
}
