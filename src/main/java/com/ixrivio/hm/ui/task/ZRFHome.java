/*
 * Runs a step-frequency walking session. On creation it reads the task type from the launching
 * intent, clamps the configured target step frequency into that type's band and shows it. While
 * resumed it binds to StepService and registers itself as a PedoListener. Each pedometer callback
 * stores the latest value, captures the first reading as a baseline where one applies, and posts a
 * message so the handler refreshes the frequency display. Scanning a code through CaptureActivity
 * that the QR task manager recognises as the end task passes the session totals, minus the
 * baselines, to finishTask and closes the screen.
 */
package com.ixrivio.hm.ui.task;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.pedometer.PedoListener;
import com.ixrivio.hm.pedometer.StepService;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.QrcodeTaskMgr;
import com.ixrivio.hm.task.TaskType;
import com.ixrivio.hm.ui.HeartRateActivity;
import com.priteza.qrcode.CaptureActivity;

import java.text.DecimalFormat;

public class ZRFHome extends Activity implements PedoListener {

	public static final String TAG = "ZRFHome";

	/**
	 * Message code posted by notifyDataChanged and matched in the handler; any other what value is
	 * ignored.
	 */
	private static final int DATA_CHANGED = 10001;

	/**
	 * Request code for the QR scan, matched in onActivityResult to pick out the scanner's reply.
	 */
	private static int SCAN_CODE = 50522;

	private Context getContext() {
		return this;
	}

	private StepService stepService = null;

	/**
	 * Holds the service reference only between connect and disconnect; onDestroy checks it for
	 * null before unregistering.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder cast assumes the bound service is StepService; once the listener is
			// added, the activity starts receiving pedometer callbacks.
			stepService = ((StepService.StepBinder) service).getService();

			/* 
			 * register callback 
			 */
			stepService.addPedoListener(ZRFHome.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Unbinding from onPause never reaches here, so the listener stays registered on the
			// service after the activity pauses, and the task goes on counting until onDestroy.
			stepService.removeListener(ZRFHome.this);
			stepService = null;
		}

	};
	
	private TaskSource taskSource;

    private QrcodeTaskMgr qrCodeTaskMgr;
	
    private ImageView qrCodeBtn;
    
    private ImageView heartRateBtn;
    
    private TextView targetStepFreqRangeTxt;

	private TextView stepCountTxt;
	
	// 记录比赛开始时的走步数
    private int stepCountOffset;

	private TextView bpmTxt;

	private TextView calorieTxt;
	private DecimalFormat calorieFormat = new DecimalFormat("#0.00");
	/*
	 * 目标步频
	 */
	private int destStepFreq;
	private int stepCount;
	private int stepFreq;
	private float distance;
	private float distanceOffset = 0.0f; 
	private float calories;
	// 刚进入比赛的卡路里
	private float caloriesOffset = 0.0f;
	private float speed;
	
	// 静息心跳
	private int heartRate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.zrf_home);
		
		taskSource = (TaskSource) DataRepo.getSource("task");
		qrCodeTaskMgr = new QrcodeTaskMgr(this, taskSource);
		
		targetStepFreqRangeTxt = (TextView)findViewById(R.id.zrf_target_step_freq);
		// A missing extra yields 0.
		int taskType = getIntent().getIntExtra("task_type", 0);
		// The configured value depends on the task type and is checked against that type's band
		// below.
		destStepFreq = SystemAttrs.getZrfDestStepFreq(this, taskType);
		Log.i(TAG, "目标步频：" + destStepFreq);
		// Each known task type clamps the configured target into its band, falling back to a value
		// inside it (e.g. 95 for ZRF_RELAX becomes 120); unknown types keep the configured value
		// unchanged.
		switch(taskType){
		// 走如风休闲(步频100-130):
			case TaskType.ZRF_RELAX:
				Log.w(TAG, "ZRF_RELAX");
				if(destStepFreq < 100 || destStepFreq > 130){
					Log.i(TAG, "走如风休闲步频不符合要求，重新设置为：" + 120);
					destStepFreq = 120;
				}
				
				break;
			// 走如风燃烧脂肪(步频130-160):
			case TaskType.ZRF_FAT_BURN:
				Log.w(TAG, "ZRF_FAT_BURN");
				if(destStepFreq < 130 || destStepFreq > 160){
					Log.i(TAG, "走如风燃烧脂肪步频不符合要求，重新设置为：" + 150);
					destStepFreq = 150;
				}
				
				break;
			// 走如风锻炼心肺(步频160-190):
			case TaskType.ZRF_EXERCISE:
				Log.w(TAG, "ZRF_EXERCISE");
				if(destStepFreq < 160 || destStepFreq > 190){
					Log.i(TAG, "走如风锻炼心肺步频不符合要求，重新设置为：" + 170);
					destStepFreq = 170;
				}
				
				break;

			default:
				break;
		}
		targetStepFreqRangeTxt.setText(destStepFreq + "步/分钟");
		// Heart rate is not measured here; the last stored quick measurement is read once and
		// passed unchanged to finishTask.
		heartRate = SystemAttrs.getQuiteHeartRate(this);
		Log.w(TAG, "走如风取上次快速测心跳的结果：" + heartRate);
		
		bpmTxt = (TextView)findViewById(R.id.bpm_txt);
		
		qrCodeBtn = (ImageView)findViewById(R.id.home_qrcode_btn);
		qrCodeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CaptureActivity.class);
				// The scanner's reply arrives in onActivityResult under SCAN_CODE.
				startActivityForResult(intent, SCAN_CODE);	
			}
			
		});
		
		heartRateBtn = (ImageView)findViewById(R.id.home_heartrate_btn);
		heartRateBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), HeartRateActivity.class);
				startActivity(intent);
			}
			
		});
	}


	/**
	 * Pedometer callbacks only post DATA_CHANGED, and the view is updated here. This runs on the
	 * thread that created the handler, which is the activity's main thread because the field is
	 * initialised during construction.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_CHANGED:
				// bpmTxt shows the step frequency. Values of 200 or more leave the previous number
				// on screen: 180 is shown, 200 is skipped.
				if (stepFreq < 200){
					bpmTxt.setText(String.valueOf(stepFreq));
				} 
				break;
			default:
				break;
			}
		}
	};

	private void bindStepService() {
		// The two flags are separate bits, so adding them sets both; BIND_AUTO_CREATE starts the
		// service if it is not already running.
		bindService(new Intent(this, StepService.class), serviceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		// Called from onPause, pairing with the bind in onResume so each resume holds one binding.
		unbindService(serviceConnection);
	}

	@Override
	public void stepCountChanged(int _stepCount) {
		// A zero offset marks a missing baseline, and the first nonzero count becomes it. With a
		// baseline of 3400, a later count of 3520 is reported as 120 steps.
		if(stepCountOffset == 0){
			// 重置步数
			stepCountOffset = _stepCount;
			Log.i(TAG, "重置步数：" + _stepCount);
		}
		
		stepCount = _stepCount;
		
		notifyDataChanged();
		
	}

	@Override
	public void stepFreqChanged(int _stepFreq) {
		stepFreq = _stepFreq;
		
		notifyDataChanged();
	}

	@Override
	public void distanceChanged(float _distance) {
		// The float baseline is tested against a 0.001 tolerance instead of exact zero. The first
		// reading above it, e.g. 250.0, is later subtracted from the final distance.
		if(Math.abs(distanceOffset) <0.001f){
			// 重置距离
			distanceOffset = _distance;
			Log.i(TAG, "重置距离:" + _distance);
		}
		distance = _distance;
		notifyDataChanged();
		
	}

	@Override
	public void speedChanged(float _speed) {
		speed = _speed;
		
		notifyDataChanged(); 
		
	}

	@Override
	public void caloriesChanged(float _calories) {
		// Same baseline rule as distance: the first calorie reading above the tolerance is
		// subtracted when the session ends.
		if(Math.abs(caloriesOffset) < 0.001f){
			// 重置卡路里
			caloriesOffset = _calories;
			Log.i(TAG, "重置calories:" + _calories);
		}
		
		calories = _calories;
		notifyDataChanged();
	}
	
	/**
	 * Each callback queues its own refresh, so several updates in a row each cause a redraw.
	 */
	private void notifyDataChanged(){
		handler.sendEmptyMessage(DATA_CHANGED);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		bindStepService();
	}

	@Override
	public void onPause() {
		unbindStepService();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (stepService != null) {
			// Unregisters so the service stops calling back into a destroyed activity.
			stepService.removeListener(this);
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a result without data returns here, and the session continues.
        if (data == null)
        	return;
		// 处理扫描结果
		if (requestCode == SCAN_CODE) {
			String code = data.getStringExtra("result");
			// Any other scanned code is ignored and the session keeps running.
			if(qrCodeTaskMgr.isEndTask(code)){ // 结束竞赛
				Log.i(TAG,"前去ZRFResult，destStepFreq=" + destStepFreq + ",distance" + (distance - distanceOffset) +",stepFreq=" + stepFreq + ",calories=" + (calories - caloriesOffset) + ",heartRate:" + heartRate);
				// Distance, steps and calories are sent as differences from their baselines; for
				// example, distance 1450 with offset 250 gives 1200. Frequency, speed and target
				// are passed as current values.
				qrCodeTaskMgr.finishTask(distance - distanceOffset, 
											stepCount - stepCountOffset, 
											stepFreq, 
											speed, 
											destStepFreq, 
											calories - caloriesOffset, heartRate);
				// Finishing ends the session screen; onPause then unbinds and onDestroy
				// unregisters the listener.
				this.finish();
			}
		}
	}

}
