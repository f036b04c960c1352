/*
 * Measures walking cadence from the linear-acceleration sensor. The start button registers this
 * activity for sensor events, and the end button or onDestroy unregisters it. Each event splits
 * its three axis readings into Records and hands them to an AcceleratorRecordHelper, which reports
 * back through the IRecordListener callbacks. The cycle callbacks get a step period in
 * milliseconds and turn it into steps per minute, but only the normal-cycle result is shown on
 * screen.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.pedometer.AcceleratorRecordHelper;
import com.ixrivio.hm.record.IRecordListener;
import com.ixrivio.hm.record.Record;
import com.priteza.alking.helper.android.StringHelper;

import java.util.List;

public class PedometerActivity extends Activity implements SensorEventListener,
		IRecordListener {

	public static final String TAG = "PedometerActivity";

	private TextView resultTxt;
	
	// sensor related
	private SensorManager sensorManager = null;
	private List<Sensor> deviceSensors = null;
	private Sensor acceleratorSensor = null;

	// user defined buttons
	private Button start = null;
	private Button end = null;

	// record helper for accelerator
	private AcceleratorRecordHelper acceleratorRecordHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedometer);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Logs each sensor on the device through StringHelper; the list is not used after this
		// loop.
		deviceSensors = sensorManager
				.getSensorList(Sensor.TYPE_ALL);
		for (Sensor sensor : deviceSensors) {
			Log.i(TAG, StringHelper.sensor2String(sensor));
		}

		acceleratorSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

		start = (Button) findViewById(R.id.pedometer_start);
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				start();
			}
		});

		end = (Button) findViewById(R.id.pedometer_end);
		end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				end();
			}
		});
		
		resultTxt = (TextView) findViewById(R.id.result);

		// This activity is passed as the listener, so the helper's results arrive in onPeakValue
		// and the two cycle callbacks below.
		acceleratorRecordHelper = new AcceleratorRecordHelper(5, 100f,
				8, this);
	}

	private void start() {
		Log.i(TAG, "开始测试");
		// Listening begins only on the start button and stops on the end button, or when the
		// activity goes away.
		sensorManager.registerListener(this, acceleratorSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void end() {
		Log.i(TAG, "结束测试");
		// Removes this listener from every sensor it was registered for.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		end();
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Log.i(TAG, "onSensorChanged:" + StringHelper.sensorEvent2String(event)
				+ "system time:" + System.currentTimeMillis());
		// One Record per axis, in the order x, y, z, each stamped by its own currentTimeMillis
		// call.
		Record record0 = new Record(System.currentTimeMillis(), event.values[0]);
		Record record1 = new Record(System.currentTimeMillis(), event.values[1]);
		Record record2 = new Record(System.currentTimeMillis(), event.values[2]);
		acceleratorRecordHelper.addRecord(record0, record1, record2);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.i(TAG, "onAccuracyChanged:" + StringHelper.sensor2String(sensor)
				+ "\t" + accuracy);
	}

	/**
	 * Peak values are received but ignored.
	 */
	@Override
	public void onPeakValue(double mark) {
	}

	@Override
	public void onSearchedCycle(long ms) {
		// Integer division turns a period in ms into steps per minute; a 500 ms cycle gives 120. A
		// searched cycle is only logged.
		int result = (int) (60000 / ms);
		Log.e(TAG, "找到步频率了：" + result);
	}

	@Override
	public void onNormalCycle(long ms) {
		// Same conversion as onSearchedCycle, but this result is also displayed.
		int result = (int) (60000 / ms);
		Log.e(TAG, "一般步频：" + result);
		resultTxt.setText("步频：" + result);
	}
}
