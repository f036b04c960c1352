/*
 * Runs a timed walking test: it binds to StepService for step count, frequency and distance
 * updates, shows them relative to the moment the user pressed start, and counts elapsed seconds
 * with a Timer. Pedometer callbacks and timer ticks only store a value and post a message, and the
 * handler applies them to the views. Pressing the button a second time stops the test, stores the
 * latest step frequency into the next of three slots in SystemAttrs and moves on to
 * HeartRateActivity. onResume and onPause pair up the Timer, the service binding and a full wake
 * lock, so each lives only while the screen is in the foreground.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.pedometer.PedoListener;
import com.ixrivio.hm.pedometer.StepService;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.TaskListener;

import java.util.Timer;
import java.util.TimerTask;

public class WalkTestActivity extends Activity implements PedoListener, TaskListener {
	public static final String TAG = "WalkTestActivity";

	/**
	 * Message codes that the pedometer callbacks and TimeFix post to handler to choose which view
	 * to refresh.
	 */
	public static final int UPDATE_TIME = 100;
	public static final int UPDATE_DISTANCE = 101;
	public static final int UPDATE_STEP_FREQ = 102;
	public static final int UPDATE_STEP_COUNT = 103;
	
	private TextView timeTxt;
	private TextView stepCountTxt;
	private TextView distanceTxt;
	private TextView stepFreqTxt;
	private ImageView startBtn;
	private ImageView restartBtn;
	
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;	
	private Timer timer;
	/**
	 * True while no test is running (the button shows start) and false during a test; handler
	 * drops pedometer updates while it is true.
	 */
	private boolean isStart = true;
	private int seconds;
	/**
	 * Service totals captured when the test starts and subtracted on display so counts begin at
	 * zero: 500 steps at start and 530 later shows 30 步.
	 */
	private int startStepCountOffset;
	private float startDistanceOffset;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            stepService.removeListener(WalkTestActivity.this);
            stepService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stepService = ((StepService.StepBinder) service).getService();
            stepService.addPedoListener(WalkTestActivity.this);
        }
    };
    private StepService stepService;
    private int stepCount = 0;
    private int stepFrequency = 0;
    private int distance = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walk_test);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on; it is acquired in onResume and released in onPause
		// so the counts stay visible during the walk.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		
		distanceTxt = (TextView) findViewById(R.id.distance_txt);
		distanceTxt.setText("0米");
		
		timeTxt = (TextView) findViewById(R.id.time_txt);
		timeTxt.setText("0分0秒");
		
		stepCountTxt = (TextView) findViewById(R.id.step_count_txt);
		stepCountTxt.setText("0步");
		
		stepFreqTxt = (TextView) findViewById(R.id.content_txt);
		stepFreqTxt.setText("0步/分");
		
		isStart = true;
		
		startBtn = (ImageView) findViewById(R.id.start_stop_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isStart) { //开始步频测试
					startBtn.setBackgroundResource(R.drawable.stop_btn);
					isStart = false;
					// Zero delay makes the first tick fire at once, so seconds is incremented
					// right after the press.
					timer.scheduleAtFixedRate(new TimeFix(), 0, 1000);
					//记录offset
					startStepCountOffset = stepCount;
					startDistanceOffset = distance;
				}
				else { //结束步频测试
					isStart = true;
					startBtn.setBackgroundResource(R.drawable.start_btn);
					// A cancelled Timer takes no new task, so the next start gets a fresh one.
					timer.cancel();
					timer = new Timer();
					
					//保存第几次测试结果
					int testTimes = HeartWalkTestSharedData.getTestTimes();
					if (testTimes < 3) {
						testTimes++;
						HeartWalkTestSharedData.setTestTimes(testTimes);
						
						if (testTimes == 1) {
							Log.i(TAG, "保存第1次测试步频结果：" + stepFrequency);
							SystemAttrs.setStepFreq1(getContext(), stepFrequency);
						}
						else if (testTimes == 2) {
							Log.i(TAG, "保存第2次测试步频结果：" + stepFrequency);
							SystemAttrs.setStepFreq2(getContext(), stepFrequency);
						}
						else if (testTimes == 3) {
							Log.i(TAG, "保存第3次测试步频结果：" + stepFrequency);
							SystemAttrs.setStepFreq3(getContext(), stepFrequency);
						}
						
						//进入下一个测试
						Intent intent = new Intent(getContext(), HeartRateActivity.class);
						startActivity(intent);
						finish();
					}
					else
						Log.e(TAG, "error test time > max times");
				}
			}
		});
		
		restartBtn = (ImageView) findViewById(R.id.restart_btn);
		restartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the button state and stops the ticks; elapsed seconds and offsets keep
				// their values.
				isStart = true;
		        startBtn.setBackgroundResource(R.drawable.start_btn);
				timer.cancel();
				timer = new Timer();
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A Timer cannot be reused after cancel(), so a fresh one is made on every resume to match
		// the cancel in onPause; a running test ticks on from its old value a second later.
		timer = new Timer();
		if (!isStart) {
			timer.scheduleAtFixedRate(new TimeFix(), 1000, 1000);
		}
		
		bindStepService();
		// Must stay balanced with the release in onPause, since each resume acquires once.
		wakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		timer.cancel();
		timer = null;
		
		unbindStepService();
		wakeLock.release();
		super.onPause();
	}
	
	private void bindStepService() {
	    // BIND_AUTO_CREATE starts the service if needed; the two flags are distinct bits, so
	    // adding them equals OR-ing them.
	    bindService(new Intent(this, StepService.class), 
	    		serviceConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}
	
	private void unbindStepService() {
	    unbindService(serviceConnection);
	}
	
	@Override
	public void stepCountChanged(int count) {
		this.stepCount = count;
		handler.sendEmptyMessage(UPDATE_STEP_COUNT);
	}
	
	@Override
	public void stepFreqChanged(int freq) {
		this.stepFrequency = freq;
    	handler.sendEmptyMessage(UPDATE_STEP_FREQ);
	}
	
	@Override
	public void distanceChanged(float dist) {
		// The float distance is truncated, so 12.7 is stored as 12.
		this.distance = (int)dist;
    	handler.sendEmptyMessage(UPDATE_DISTANCE);
	}
	
	@Override
	public void speedChanged(float speed) {
	}
	
	@Override
	public void caloriesChanged(float calories) {
	}
	
	@Override
	public void onTaskFinished(TaskRecord task) {
	}
	
	public Context getContext() {
		return this;
	}
	
	/**
	 * Each run only posts UPDATE_TIME, so seconds is changed on the handler's thread rather than
	 * the Timer's thread.
	 */
	private class TimeFix extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(UPDATE_TIME);
		}		
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, the main thread for
	 * an activity field, so the view updates below run on the UI thread.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TIME: {
					seconds++;
					// For seconds 125, minutes is 2 and second is 5, shown as "2 分 5 秒".
					int minutes = seconds / 60;
					int second = seconds % 60;
					String timeShow = minutes + " 分 " + second + " 秒";
					timeTxt.setText(timeShow);
					break;
				}
				case UPDATE_DISTANCE: {
					// Updates arriving while no test is running are dropped, so the last shown
					// value remains.
					if (isStart)
						break;
					else
						distanceTxt.setText(String.valueOf(distance - startDistanceOffset) + " 米");
					break;
				}
				case UPDATE_STEP_FREQ: {
					if (isStart)
						break;
					else
						stepFreqTxt.setText(String.valueOf(stepFrequency) + " 步/分");
					break;
				}
				case UPDATE_STEP_COUNT: {
					if (isStart)
						break;
					else
						stepCountTxt.setText(String.valueOf(stepCount - startStepCountOffset) + " 步");
					break;
				}
			}
		}
	};
}
