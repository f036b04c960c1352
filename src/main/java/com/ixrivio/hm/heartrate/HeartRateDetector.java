/*
 * Turns a stream of light readings into heartbeat events by finding where the signal turns from
 * rising to falling or back, and measuring the swing between the latest minimum and maximum. Only
 * slot 0 of the six-slot arrays is ever read or written. A swing fires a beat if it exceeds limit,
 * is comparable in size to the previous swing, and the previous beat was not taken at the opposite
 * kind of extreme. Because of that last check, a beat at a minimum blocks the next qualifying
 * maximum, which resets the state, so beats fire about once per full cycle. Each beat is sent to
 * every registered listener.
 */
package com.ixrivio.hm.heartrate;

import android.util.Log;

import java.util.ArrayList;

public class HeartRateDetector {

    private static final String TAG = "HeartRate";
    private float limit = 0.5f;
    private float[] lastValues = new float[6];
    private int[] lastDirections = new int[6];
    private float[][] lastExtremes = new float[][] { new float[6], new float[6] };
    private float[] lastDiff = new float[6];
    private int lastMatch = -1;

    private final ArrayList<HeartRateListener> listeners = new ArrayList<HeartRateListener>();

    public HeartRateDetector() {

    }

    public void addListener(HeartRateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HeartRateListener listener) {
        listeners.remove(listener);
    }

    public void onLightValue(float value) {

        int index = 0;
        // Readings start at 0 and lastDirections starts at 0, so the first turn can only be
        // detected after at least one non-flat direction has been recorded.
        int direction = (value > lastValues[index] ? 1 : (value < lastValues[index] ? -1 : 0));
        // A reversal is the new direction being the exact opposite of the last; a flat reading (0)
        // is no turn and keeps the last direction, so a level held over several frames turns once.
        if (direction != 0 && direction == -lastDirections[index]) {
            // Direction changed
            int extType = (direction > 0 ? 0 : 1); // minimum or maximum?
            lastExtremes[extType][index] = lastValues[index];
            // The swing is measured against the most recent extreme of the other kind. Before
            // either extreme has been set, that value is still 0.
            float diff = Math.abs(lastExtremes[extType][index] - lastExtremes[1 - extType][index]);

            if (diff > limit) {

                // Worked example: with diff 0.9 and lastDiff 1.2, the first test checks 0.9 > 0.8
                // and the second checks 1.2 > 0.3, so both pass.
                boolean isAlmostAsLargeAsPrevious = diff > (lastDiff[index] * 2 / 3);
                boolean isPreviousLargeEnough = lastDiff[index] > (diff / 3);
                boolean isNotContra = (lastMatch != 1 - extType);

                if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                    Log.i(TAG, "on heart beat.");
                    for (HeartRateListener listener : listeners) {
                        listener.onHeartBeat();
                    }

                    lastMatch = extType;
                } else {
                    lastMatch = -1;
                }

            }
            // This is stored even when the swing is under limit, so a small swing becomes the
            // reference for the next comparison.
            lastDiff[index] = diff;
        }
        if (direction != 0) {
            lastDirections[index] = direction;
        }
        lastValues[index] = value;
    }
}
