package com.ixrivio.hm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrivio.hm.cache.HeartWalkTestSharedData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * What the tests do as the phone or its user would: add the accelerometer, walk, tap.
 */
public class AppSupport {

    public static Sensor accelerometer;

    /** A phone's state when the app starts: an accelerometer, and no shared state left over. */
    public static void newPhone() {
        // Added so that getDefaultSensor(TYPE_ACCELEROMETER) finds a sensor when StepService
        // starts.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensorManager().addSensor(accelerometer);
        // This shared state is static, so it survives from one test to the next unless it is reset
        // here.
        HeartWalkTestSharedData.setHomeViewType(101);
        HeartWalkTestSharedData.setIsTest3Times(false);
        HeartWalkTestSharedData.setTestTimes(0);
    }

    public static ShadowSensorManager sensorManager() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** Steps, one every intervalMs: the magnitude swings around 9.8 with one clear peak a step. */
    public static void walk(int steps, long intervalMs) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // With x and y at 0, the magnitude is the z value, so each step has one peak at 12.
            for (float magnitude : new float[]{12f, 9.8f, 7f, 9.8f}) {
                sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{0, 0, magnitude})
                        .setTimestamp(System.nanoTime()).build());
            }
            // A real sleep makes the steps intervalMs apart. For example, 500 ms a step is 120
            // steps a minute.
            Thread.sleep(intervalMs);
        }
        // Runs the main-looper work the steps posted, so UI updates land before the test asserts.
        idle();
    }

    public static void idle() {
        // Robolectric's main looper runs posted tasks only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity that the given one started last, of the expected class. */
    public static Intent started(Activity activity, Class<?> expected) {
        // Each call takes the next started activity off the queue, so successive calls see
        // successive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void click(View parent, int id) {
        // performClick runs the listener, and idle then runs whatever that listener posted.
        parent.findViewById(id).performClick();
        idle();
    }
}
