/*
 * Runs as a started and bound service that turns accelerometer steps into running totals plus step
 * frequency and speed. Each step writes the values to SystemAttrs before notifying listeners, so
 * anyone reading the stored values during a callback gets the new ones.
 */
package com.ixrivio.hm.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.TaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts steps from the accelerometer through StepSensor. Each step updates the step count,
 * distance, calories, step frequency and speed, stores them in SystemAttrs and then tells every
 * PedoListener, the service's own TaskManager among them. The counts are read back from
 * SystemAttrs when the service is created, so they go on across restarts.
 */
public class StepService extends Service implements StepListener {

	public static final String TAG = "StepService";

	// 步长，厘米
	private static final float STEP_LENGTH = 70;

	/**
	 * Bound clients get the running instance through this binder, for example to add their own
	 * PedoListener.
	 */
	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder binder = new StepBinder();
	private final List<PedoListener> listeners = new CopyOnWriteArrayList<PedoListener>();

	private SensorManager sensorManager;
	private StepSensor stepSensor;
	private final PaceFreqCalculator paceFreqCalculator = new PaceFreqCalculator();
	private final CaloriesCalculator caloriesCalculator = new CaloriesCalculator();
	private TaskManager taskManager;

	private int stepCount;
	private float distance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Totals are restored before the sensor is registered, so the first step counted adds to
		// the saved values instead of starting from zero.
		stepCount = SystemAttrs.getStepCount(this);
		distance = SystemAttrs.getDistance(this);
		caloriesCalculator.setStepLength(STEP_LENGTH);
		caloriesCalculator.setCalories(SystemAttrs.getCalories(this));

		taskManager = new TaskManager(this);
		addPedoListener(taskManager);

		stepSensor = new StepSensor();
		stepSensor.addListener(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(stepSensor,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then reloads the totals.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Unregistering stops sensor callbacks, so no step arrives after the service is gone.
		sensorManager.unregisterListener(stepSensor);
		stepSensor.removeListener(this);
		super.onDestroy();
	}

	public void addPedoListener(PedoListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PedoListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onStep() {
		stepCount++;
		// STEP_LENGTH is in centimetres, so each step adds 0.7 m.
		distance += STEP_LENGTH / 100;
		caloriesCalculator.onStep();
		paceFreqCalculator.onStep();
		float calories = (float) caloriesCalculator.getCalories();
		// -1 until four step intervals are known
		int stepFreq = (int) Math.max(0, paceFreqCalculator.getPaceFreq());
		// 米/秒
		float speed = stepFreq * STEP_LENGTH / 100 / 60;

		// With stepFreq 120 the speed above is 120 * 70 / 100 / 60 = 1.4 m/s.
		SystemAttrs.setStepCount(this, stepCount);
		SystemAttrs.setDistance(this, distance);
		SystemAttrs.setCalories(this, calories);
		SystemAttrs.setStepFreq(this, stepFreq);
		SystemAttrs.setSpeed(this, speed);

		// Each listener gets all five values for the step, in the same order, before the next
		// listener is called.
		for (PedoListener listener : listeners) {
			listener.stepCountChanged(stepCount);
			listener.distanceChanged(distance);
			listener.caloriesChanged(calories);
			listener.stepFreqChanged(stepFreq);
			listener.speedChanged(speed);
		}
	}
}
