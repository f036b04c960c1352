/*
 * Callback that HeartRateDetector calls once for each detected beat.
 */
package com.ixrivio.hm.heartrate;

public interface HeartRateListener {
    void onHeartBeat();
}
