/*
 * Counts steps from accelerometer events in two stages. First it finds turning points in the
 * magnitude signal and queues those turning values. Then it finds peaks among the turning values
 * that rise more than sensitivity above the midpoint of the latest peak and valley. Each such peak
 * increments the count and notifies every listener in registration order. The sample buffer and
 * the queues are updated inside a lock on values.
 */
package com.ixrivio.hm.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class StepSensor implements SensorEventListener {

    public static final String TAG = "StepSensor";
    private int stepCount = 0;
    private final LinkedList<Float> values = new LinkedList<Float>();
    private final LinkedList<Float> pvQueue = new LinkedList<Float>();
    private final LinkedList<Float> filteredPvQueue = new LinkedList<Float>();
    private float peakSum = 0;
    private long peakCount = 0;
    private float peakMean = 0;
    private float valleySum = 0;
    private long valleyCount = 0;
    private float valleyMean = 0;
    private float pvMean = 0;

    private float sensitivity = 1.0f;
    private int continualPeakCount = 0;

    private final ArrayList<StepListener> listeners = new ArrayList<StepListener>();

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Events from any other sensor type are ignored.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Holding the lock keeps the buffer update and the detection pass together as one step
            // for each event.
            synchronized (values) {

                float value = 0;
                for (int i = 0; i < 3; i++) {
                    value += Math.pow(sensorEvent.values[i], 2);
                }

                // The magnitude does not depend on orientation; at rest it sits near gravity.
                value = (float) Math.sqrt(value);

                // The newest sample goes to index 0, so indexes 0 to 2 are the three most recent
                // samples and at most 100 are kept.
                values.offerFirst(value);
                if (values.size() > 100) {
                    values.pollLast();
                }

                calculate();
            }
        }
    }

    private void calculate() {

        if (values.size() < 3) {
            return;
        }

        float a = values.get(0);
        float b = values.get(1);
        float c = values.get(2);

        // Index 0 is newest, so b is a local maximum when both neighbours are lower. Strict
        // comparisons mean a flat stretch counts as neither a peak nor a valley.
        if (a - b < 0 && b - c > 0) {
            peakMean = b;
            addPvValue(b);
        } else if (a - b > 0 && b - c < 0) {
            valleyMean = b;
            addPvValue(b);
        } else {
            return;
        }

        if (pvQueue.size() < 3) {
            return;
        }

        // This is the midpoint of the single latest peak and valley, not a running average. For
        // example, peak 12 and valley 8 give 10, so with sensitivity 1 only a turning-point peak
        // above 11 counts.
        pvMean = (peakMean + valleyMean) / 2;
        a = pvQueue.get(0);
        b = pvQueue.get(1);
        c = pvQueue.get(2);

        Log.i(TAG, "pv mean: " + pvMean + " pv2: " + b);

        // A peak here is a turning value higher than the turning values on either side, which
        // filters out small ripples between real strides.
        if (a - b < 0 && b - c > 0) {
            // maybe peak
            if (b > pvMean + sensitivity) {
                Log.i(TAG, "peak");
                stepCount++;

                Log.i(TAG, "new step, all count: " + stepCount);
                for (int i = 0; i < listeners.size(); i++) {
                    StepListener listener = listeners.get(i);
                    listener.onStep();
                }
            }
        } else if (a - b > 0 && b - c < 0) {
            // maybe valley
            if (b < pvMean - sensitivity) {
                Log.i(TAG, "valley");
            }
        }
    }

    private void addFilteredPvValue(float value) {
        filteredPvQueue.offerFirst(value);
        if (filteredPvQueue.size() > 100) {
            filteredPvQueue.pollLast();
        }
    }

    /**
     * The queue is capped at 100 entries, dropping the oldest.
     */
    private void addPvValue(float value) {
        pvQueue.offerFirst(value);
        if (pvQueue.size() > 100) {
            pvQueue.pollLast();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void addListener(StepListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StepListener listener) {
        listeners.remove(listener);
    }
}
