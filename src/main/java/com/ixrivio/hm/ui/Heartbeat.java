/*
 * Runs a ten-second countdown and classifies an entered speed by heart rate. Tapping the heart
 * icon schedules an UpdateTask on the shared Timer, and tapping it again while the countdown runs
 * cancels it. The task runs on the timer thread and only posts messages; the handler applies them
 * on the main thread by showing each count, and at zero by cancelling the task and stopping the
 * ticker animation. The calculate button reads the resting rate, exercise rate and speed, picks
 * one of three speed labels, and swaps the input frame for the result frame; refill swaps them
 * back.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.hm.R;

import java.util.Timer;
import java.util.TimerTask;

public class Heartbeat extends Activity {

	// text view for timer ticker
	private TextView timerCount;
	
	// image of timer ticker and button image for starting the timer
	private ImageView heartTimerTicker, startHeartTimerBtn;

	// text view for heart beat rate result
	private TextView heartbeatRateTxt;

	// text view for speed recommand result
	private TextView speedResultTxt;

	// edittext for input
	private EditText heartbeatEdt, stopRateEdt, sportRateEdt, sportSpeedEdt;

	// animation for drawable resource
	private Animation rotate, rotateFast;

	// images for exercise level
	private ImageView stopState, sportState;

	// button of calculate & refill
	private Button calculateBtn, refillBtn;

	// input frame
	private View inputFrame;

	// result frame
	private View resultFrame;

	/**
	 * Message code telling the handler to show the count carried in the message's bundle under
	 * "curTime".
	 */
	public static final int UPDATE_TIMER = 10;

	/**
	 * Message code telling the handler the countdown reached zero.
	 */
	public static final int STOP_TIMER = 11;

	// timer
	private Timer timer = new Timer();

	// timer up & down
	private int curTime = 10;
	
	private int state;
	
	// whether the timer is started
	private boolean tickerStarted = false;

	// update task
	private UpdateTask curTask;

	// inner handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case UPDATE_TIMER:

				// The count is read from the bundle, not the curTime field, because the timer
				// thread decrements the field right after posting, so by now the field may already
				// be one lower.
				int curTime = msg.getData().getInt("curTime");
				timerCount.setText(String.valueOf(curTime));
				Log.i("Timer", curTime + "");
				break;

			case STOP_TIMER:

				// Clearing curTask lets the next tap on the heart icon start a fresh countdown.
				if (curTask != null) {
					curTask.cancel();
					curTask = null;
					timerCount.setText(String.valueOf(0));
				}

				heartTimerTicker.clearAnimation();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Starting from 10, it posts the counts 10 down to 1 and then, on the eleventh run when
	 * curTime is 0, STOP_TIMER.
	 */
	private class UpdateTask extends TimerTask {

		@Override
		public void run() {

			Message msg = handler.obtainMessage();

			if (curTime > 0) {

				msg.what = UPDATE_TIMER;
				Bundle data = new Bundle();
				data.putInt("curTime", curTime);
				msg.setData(data);

			} else {

				msg.what = STOP_TIMER;

			}

			handler.sendMessage(msg);

			// Decremented after every post, the STOP one included, so curTime goes negative, and
			// any run before the cancel lands posts STOP_TIMER again.
			curTime--;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.heartbeat);

		rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
		rotateFast = AnimationUtils.loadAnimation(this,
				R.anim.rotate_circle_fast);

		startHeartTimerBtn = (ImageView) findViewById(R.id.heart_icon);
		heartTimerTicker = (ImageView) findViewById(R.id.heartbeat_ticker);
		timerCount = (TextView) findViewById(R.id.timer_count);

		startHeartTimerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null curTask means nothing is running. A cancelled TimerTask cannot be
				// scheduled again, so each start builds a new UpdateTask.
				if (curTask == null) {

					// Reset so that a restart after a finished or cancelled run counts from 10
					// again.
					curTime = 10;
					curTask = new UpdateTask();
					// A delay of 0 shows 10 at once, then one tick every 1000 ms.
					timer.schedule(curTask, 0, 1000);
					// Rewinds the animation so that it plays from the start on each new countdown.
					rotate.reset();
					heartTimerTicker.startAnimation(rotate);

				} else {

					// Stopping by hand leaves the last number on screen; only the handler's
					// STOP_TIMER path resets it to 0.
					curTask.cancel();
					curTask = null;
					heartTimerTicker.clearAnimation();
				}
			}
		});

		stopRateEdt = (EditText) findViewById(R.id.stop_hb_rate_edt);
		sportRateEdt = (EditText) findViewById(R.id.sport_hb_rate_edt);
		sportSpeedEdt = (EditText) findViewById(R.id.running_speed_edt);
		
		speedResultTxt = (TextView) findViewById(R.id.speed_result_txt);
		
		calculateBtn = (Button) findViewById(R.id.calculate_btn);
		refillBtn = (Button) findViewById(R.id.refill_btn);
		
		inputFrame = findViewById(R.id.input_frame);
		resultFrame = findViewById(R.id.result_frame);
		
		inputFrame.setVisibility(View.VISIBLE);
		resultFrame.setVisibility(View.INVISIBLE);
		
		calculateBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String srStr = stopRateEdt.getText().toString();
				String spStr = sportRateEdt.getText().toString();
				String ssStr = sportSpeedEdt.getText().toString();
				
				// An empty field counts as 0; non-numeric text, such as a lone ".", is refused.
				double sr, sp, ss;
				try {
					sr = srStr.equals("") ? 0.0 : Double.valueOf(srStr);
					sp = spStr.equals("") ? 0.0 : Double.valueOf(spStr);
					ss = ssStr.equals("") ? 0.0 : Double.valueOf(ssStr);
				} catch (NumberFormatException e) {
					Toast.makeText(Heartbeat.this, "参数填写不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Measures how far the exercise rate sp lies from the resting rate sr toward a
				// fixed ceiling of 190, as a percentage that the int cast truncates toward zero.
				// For example, sr 70 and sp 112 give 42 / 120 * 100 = 35.
				int relative = (int)((sp - sr) / (190 - sr) * 100);
				
				// Below 30 picks the first label, 30 to 39 the second, and 40 or more the third.
				// With sr 70, sp 100 gives 25 and the first label, while sp 130 gives 50 and the
				// third.
				if(relative < 30){
					
					speedResultTxt.setText("速度：" + ss + " 是习惯速度。");
					
				}else if(relative <= 39){
					
					speedResultTxt.setText("速度：" + ss + " 是燃脂速度。");
					
				}else{
					
					speedResultTxt.setText("速度：" + ss + " 是提高心肺功能速度。");
					
				}
				
				inputFrame.setVisibility(View.INVISIBLE);
				resultFrame.setVisibility(View.VISIBLE);
			}
			
		});
		
		refillBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				inputFrame.setVisibility(View.VISIBLE);
				resultFrame.setVisibility(View.INVISIBLE);
				
			}
			
		});
	}

	@Override
	public void onDestroy() {
		// The countdown's thread lives as long as the timer, so it ends with the activity.
		timer.cancel();
		super.onDestroy();
	}
}
