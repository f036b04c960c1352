/*
 * Displays the results of a finished walking session. onCreate only looks up the views. onResume
 * reads the time, frequencies, calories and distance from the launching intent and fills them in,
 * so the screen is rebuilt each time it returns to the foreground. Heart rate comes from the
 * stored quick measurement instead of the intent. When it is zero, the field becomes a prompt that
 * opens HeartRateActivity, and on return onResume reads the stored value again.
 */
package com.ixrivio.hm.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.ui.HeartRateActivity;

import java.text.DecimalFormat;

public class ZRFResult extends Activity {

	public static final String TAG = "ZRFResult";

	
	// 显示比赛结果
	public static final int MODE_DISPLAY_RESULT = 0;
	// 显示测试结果（用户填写任务目标用）
	public static final int MODE_TEST = 1;
	
	private TextView stepFreqTxt;
    private TextView destStepFreqTxt;
    private Button okBtn;

	private TextView stepCountTxt;
	private TextView timeTxt;
	private TextView distanceTxt;
	private TextView heartRateTxt;

	private TextView caloriesTxt;
	private DecimalFormat calorieFormat = new DecimalFormat("#0.00");
	
	// 目标步频
	private int destStepFreq;
	private int stepFreq;
	private float distance;
	private float calories;
	
	// 静息心跳
	private int heartRate;
	
	/**
	 * Session duration in milliseconds, read from the "time" extra.
	 */
	private long time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.zrf_result);
		
		stepFreqTxt = (TextView) findViewById(R.id.content_txt);
		destStepFreqTxt = (TextView) findViewById(R.id.dest_step_freq_txt);

		timeTxt = (TextView) findViewById(R.id.time_txt);
		distanceTxt = (TextView) findViewById(R.id.distance_txt);
		heartRateTxt = (TextView) findViewById(R.id.heart_rate_txt);
	
		caloriesTxt = (TextView) findViewById(R.id.calories_txt);
        
        okBtn = (Button) findViewById(R.id.ok_btn);
	}


	@Override
	public void onResume() {
		super.onResume();
		// 得到上次运行数据
		Intent i = getIntent();
		// Missing extras default to zero, so the screen shows 0 values instead of failing.
		if(i != null){
			time = i.getLongExtra("time",0);
			stepFreq = i.getIntExtra("stepFreq", 0);
			destStepFreq = i.getIntExtra("destStepFreq", 0);
			Log.w(TAG, "得到目标步频：" + destStepFreq);
			calories = i.getFloatExtra("calories", 0);
			heartRate = SystemAttrs.getQuiteHeartRate(this);
			
			distance = i.getFloatExtra("distance", 0f);
		}
		
		// Milliseconds are split into minutes and seconds: 125000 gives 2分5秒, and any remainder
		// under a second is dropped.
		timeTxt.setText(time / 1000 / 60 +"分" + time  % (1000 * 60) / 1000 +"秒");
		stepFreqTxt.setText(String.valueOf(stepFreq));

		destStepFreqTxt.setText(String.valueOf(destStepFreq));

		caloriesTxt.setText(calorieFormat.format(calories));

		// Zero is treated as no heart rate recorded yet.
		if(heartRate == 0){
			Log.i(TAG,"走如风结果,没有设置心跳，可以点击去测试心跳");
			// 如果上次的心跳还是默认值的话进行提示，并加入点击事件，点击去测试心跳页面
			heartRateTxt.setText("点我进行心跳测试");
			heartRateTxt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(ZRFResult.this, HeartRateActivity.class);
					startActivity(i);
				}
				
			});
		} else { 
			Log.i(TAG,"走如风结果心跳：" + heartRate);
			heartRateTxt.setText(String.valueOf(heartRate));
		}
		// Distance is printed with Float's default string form, not with calorieFormat.
		distanceTxt.setText(String.valueOf(distance) + "米");
		
		okBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Closing this screen returns to whatever activity lies below it.
				ZRFResult.this.finish();
			}
			
		});
	}

}
