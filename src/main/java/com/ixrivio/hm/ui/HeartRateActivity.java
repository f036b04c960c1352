/*
 * Measures a pulse rate from camera preview brightness with the torch lit. Each preview frame's
 * luminance bytes are averaged on the main thread and fed to a HeartRateDetector, and the beats
 * reported through onHeartBeat fill a bounded queue from which beats per minute are computed.
 * onResume opens the camera and starts a 25 s run, and onPause stops it and releases the camera,
 * timer and wake lock. When the run ends on the timer thread, the last accepted rate is saved as a
 * task record, and nextUI picks the next screen from shared walk-test settings by posting to the
 * Handler, so every screen change happens on the main thread.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrivio.hm.R;
import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.heartrate.HeartRateDetector;
import com.ixrivio.hm.heartrate.HeartRateListener;
import com.ixrivio.hm.model.HeartRateExtra;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.TaskType;
import com.ixrivio.hm.utils.ExtraUtil;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class HeartRateActivity extends Activity implements HeartRateListener {
	/**
	 * Message codes for the handler: LIGHT_DATA carries one frame's luminance bytes and HEART_RATE
	 * carries a computed rate, while the others switch screens or close this one.
	 */
	private static final int LIGHT_DATA = 100;

	private static final int HEART_RATE = 200;

	private static final int MAIN = 1;

	private static final int RESERVE = 2;

	private static final int STEP_GUIDE = 3;

	private static final int HEART_RATE_RESULT = 4;

	private static final int WALK_TEST = 5;

	private static final int WALK_TEST_HEARTRATE = 6;

	public static final String TAG = "HeartRate";

	/**
	 * Step between the bytes averaged in LIGHT_DATA; 1 reads every byte of the viewSize prefix,
	 * and 2 would read every other one.
	 */
	public static final int SAMPLE_SIZE = 1;

	private Timer timer;

	private Animation heartAnimation;

	private HeartRateDetector heartRateDetector;
	private SoundPool soundPool;
	private int soundId;

	private Camera camera = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private ViewFlipper flipper;

	private View mainFrame;
	private View reserveFrame;

	// view containing light data
	private int viewSize = 0;

	private CameraPreview cameraPreview;

	private TextView heartRateResultTxt;

	private TextView quiteStateBtn;

	private TextView sportStateBtn;
	private TextView heartRateTxt;
	private TextView bpmTxt;

	private ImageView backBtn;

	private RelativeLayout circles;
	private ImageView redCircleImg;

	private View cameraFrame;

	public static final int STATE_QUITE = 0;
	public static final int STATE_SPORT = 1;

	private TaskSource taskSource;

	public Context getContext() {
		return this;
	}

	/**
	 * True between start() and stop(); both check it, so a repeated call does nothing.
	 */
	private boolean isTesting = false;
	private final long calculateSpan = 15000;
	/**
	 * Cap on heartBeatQueue; newHeartBeat drops the oldest beat once there are more than 100, so a
	 * rate covers at most the last 100 beats.
	 */
	private final int heartBeatSize = 100;
	private final LinkedList<HeartBeat> heartBeatQueue = new LinkedList<HeartBeat>();
	/**
	 * STATE_QUITE (0) unless the sport button was pressed; it is saved with the task record and
	 * passed to the result screen.
	 */
	private int state;
	private HeartRateForwardDialog forwardDialog;

	/**
	 * Last accepted rate. onHeartBeat sets it to 0 while the queue holds at most one beat, and it
	 * is the value TestTask saves and nextUI hands on.
	 */
	private int heartRate = 60;

	private View.OnClickListener walkTestListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent itWalkTest = new Intent(getContext(), WalkTestActivity.class);
			startActivity(itWalkTest);
		}
	};
	private View.OnClickListener guideListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent itGuide = new Intent(getContext(), StepFrequencyGuide.class);
			startActivity(itGuide);
		}
	};

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.heart_rate);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		mainFrame = findViewById(R.id.main);
		reserveFrame = findViewById(R.id.reserve);

		heartRateDetector = new HeartRateDetector();
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		soundId = soundPool.load(this, R.raw.heartbeat, 1);
		heartAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_beat);

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in startHeartRate and released in stopHeartRate, so each resume/pause pair
		// acquires and releases it once.
		wakeLock = powerManager
				.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		circles = (RelativeLayout) findViewById(R.id.heart_rate_circle_frame);
		redCircleImg = (ImageView) findViewById(R.id.red_circle);
		heartRateTxt = (TextView) findViewById(R.id.heart_rate_txt);
		cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
		bpmTxt = (TextView) findViewById(R.id.bpm_txt);
		cameraFrame = findViewById(R.id.camera_preview_frame);

		quiteStateBtn = (TextView) findViewById(R.id.quite_state);
		quiteStateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				state = STATE_QUITE;
				// The state buttons only record the state; HEART_RATE_RESULT then closes the
				// activity, and onPause stops the run.
				handler.sendEmptyMessage(HEART_RATE_RESULT);
			}
		});
		sportStateBtn = (TextView) findViewById(R.id.sport_state);
		sportStateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				state = STATE_SPORT;
				handler.sendEmptyMessage(HEART_RATE_RESULT);
			}
		});

		heartRateResultTxt = (TextView) findViewById(R.id.heart_rate_result);
		
		taskSource = (TaskSource) DataRepo.getSource("task");

		// findUI must run before nextUI uses the dialog's getters, which return null until it
		// does.
		forwardDialog = new HeartRateForwardDialog(getContext(),
				R.style.FullHeightDialog);
		forwardDialog.findUI();
	}

	private void gotoHomeTask() {
		Intent intentHome = new Intent(getContext(), HomeActivity.class);
		HeartWalkTestSharedData.setHomeViewType(HomeActivity.VIEW_TASK);
		startActivity(intentHome);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume begins a fresh 25 s run from an empty beat queue.
		startHeartRate();
	}

	@Override
	protected void onPause() {
		// Stopping here cancels the timer, so a pending TestTask can't save a record or switch
		// screens after the activity leaves the foreground.
		stopHeartRate();
		super.onPause();
	}

	private void startHeartRate() {
		wakeLock.acquire();
		heartRateDetector.addListener(this);
		// Any earlier timer is cancelled so at most one TestTask is pending; a cancelled Timer
		// can't schedule again, hence the new one.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		// init camera
		if (camera == null) {
			// Stays null when the camera can't be opened; viewSize is then 1 and start() returns
			// without measuring.
			camera = getCameraInstance();
		}
		// get view size;
		int width = 1;
		int height = 1;
		if (camera != null) {
			width = camera.getParameters().getPreviewSize().width;
			height = camera.getParameters().getPreviewSize().height;
			cameraPreview.setCamera(camera);
		}

		// Preview width times height, the size of the luminance plane at the front of each frame
		// in the camera's default NV21 format; for example, 640x480 gives 307200 bytes averaged
		// per frame.
		viewSize = width * height;

		// start test
		start();
	}

	// Synchronized with stop(), which the 25 s TestTask runs on the timer's thread, so the camera
	// is not released while that thread still uses it.
	private synchronized void stopHeartRate() {
		stop();
		heartRateDetector.removeListener(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		forwardDialog.dismiss();
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			e.printStackTrace();
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private void start() {
		// The early return on an active run means a second call can't schedule a second TestTask.
		if (isTesting || camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// The torch stays on for the whole run; stop() turns it off.
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

		camera.setParameters(parameters);

		camera.setPreviewCallback(new Camera.PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] bytes, Camera camera) {

				// Frames shorter than viewSize are dropped, so the handler's loop never reads past
				// the copied array.
				if (bytes.length < viewSize) {
					return;
				}

				// copy bytes
				byte[] viewBytes = new byte[viewSize];
				System.arraycopy(bytes, 0, viewBytes, 0, viewSize);
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", viewBytes);
				Message msg = handler.obtainMessage(LIGHT_DATA);
				msg.setData(bundle);
				// Posted to the handler, so averaging and the detector run in handleMessage on the
				// thread that owns the handler.
				handler.sendMessage(msg);
			}
		});

		cameraPreview.startPreview();
		// Ends the run after 25 s, using the timer that startHeartRate creates before calling
		// start().
		timer.schedule(new TestTask(), 25 * 1000);

		setDetectingState();
		// Base for the 7 s wait in the HEART_RATE case before a rate is shown.
		this.startTime = System.currentTimeMillis();
		// A new measurement counts only its own beats.
		heartBeatQueue.clear();

		isTesting = true;
	}

	private class TestTask extends TimerTask {
		public void run() {
			// Runs on the Timer's thread. stop() comes first so no more frames arrive; then the
			// current heartRate is saved with the state, and nextUI decides what follows.
			stop();
			// record task
			taskSource.saveTask(new TaskRecord(TaskType.HEART_RATE,
					5, ExtraUtil
							.heartRate(new HeartRateExtra(heartRate, state)),
					System.currentTimeMillis()));
			nextUI();
		}
	}

	private synchronized void stop() {
		if (!isTesting || camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);

		// Clearing the callback ends new LIGHT_DATA messages, but ones already queued still reach
		// the handler.
		camera.setPreviewCallback(null);
		cameraPreview.stopPreview();

		isTesting = false;
	}

	/**
	 * Created on the main thread along with the activity, so every case here runs on the UI thread
	 * whichever thread sent the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HEART_RATE_RESULT:
				finish();
				break;
			case WALK_TEST:
				// The next button is rebound each time, so one dialog serves both the walk-test
				// and step-guide branches.
				forwardDialog.getNextBtn().setOnClickListener(walkTestListener);
				forwardDialog.show();
				break;
			case WALK_TEST_HEARTRATE:
				// Reached when testTimes is 0: the result screen opens in test mode with the rate
				// and state, and this activity closes.
				Intent itTest = new Intent(getContext(),
						HeartRateResultActivity.class);
				itTest.putExtra("rate", heartRate);
				itTest.putExtra("mode", HeartRateResultActivity.MODE_TEST);
				itTest.putExtra("state", state);
				startActivity(itTest);
				finish();
				break;
			case STEP_GUIDE:
				forwardDialog.getNextBtn().setOnClickListener(guideListener);
				forwardDialog.show();
				break;
			case RESERVE:
				heartRateResultTxt.setText(String.valueOf(heartRate));
				flipper.setDisplayedChild(flipper.indexOfChild(reserveFrame));
				break;
			case LIGHT_DATA:
				// average brightness of the frame, bytes read as unsigned
				byte[] data = msg.getData().getByteArray("data");
				// Java bytes are signed, so negatives get 256 added: byte -56 counts as 200.
				// Averaging 200 and 100 gives 150, which goes to the detector.
				int count = viewSize / SAMPLE_SIZE;
				double sum = 0;
				int index = 0;
				for (int i = 0; i < count; i++) {
					sum += data[index] >= 0 ? data[index]
							: data[index] + 256;
					index += SAMPLE_SIZE;
				}
				double dAvg = sum / count;

				heartRateDetector.onLightValue((float) dAvg);
				break;
			case HEART_RATE:
				int rate = msg.getData().getInt("rate");
				// after 7 s, show the calculated heart rate
				if (System.currentTimeMillis() - startTime >= 7000) {
					setResultState(rate);
				} else {
					setDetectingState();
				}
				break;
			}
		}
	};

	/**
	 * Set in start() and read only by the HEART_RATE case; the local startTime in onHeartBeat is a
	 * separate variable.
	 */
	private long startTime = 0;

	/**
	 * Called from TestTask on the timer thread. It stores rates and fills the dialog, and each
	 * branch ends by posting exactly one message, so the screen change happens on the main thread.
	 */
	private void nextUI() {

		Log.i(TAG, "next ui");
		SystemAttrs.setQuiteHeartRate(getContext(), heartRate);
		// In three-times mode, testTimes 0 goes to the result screen, 1 and 2 store the rate in
		// the matching slot and offer the walk test, and 3 or more stores slot 3 and offers the
		// step guide.
		if (HeartWalkTestSharedData.getIsTest3Times()) {
			int testTimes = HeartWalkTestSharedData.getTestTimes();
			if (testTimes == 0) {
				Log.w(TAG, "goto heart result activity");
				SystemAttrs.setQuiteHeartRate(getContext(), heartRate);
				handler.sendEmptyMessage(WALK_TEST_HEARTRATE);

			} else if (testTimes < 3) {

				Log.w(TAG, "goto walk test activity");
				// Highlights the zone image for this rate before the dialog is shown.
				forwardDialog.setImg(heartRate);
				if (testTimes == 1) {
					SystemAttrs.setHeartRate1(getContext(), heartRate);
					forwardDialog.getStepFreqTxt().setText(
							String.valueOf(SystemAttrs.getStepFreq1(this)));
					forwardDialog.getHeartRateTxt().setText(
							String.valueOf(heartRate));
				} else if (testTimes == 2) {
					SystemAttrs.setHeartRate2(getContext(), heartRate);
					forwardDialog.getStepFreqTxt().setText(
							String.valueOf(SystemAttrs.getStepFreq2(this)));
					forwardDialog.getHeartRateTxt().setText(
							String.valueOf(heartRate));
				}
				handler.sendEmptyMessage(WALK_TEST);

			} else {
				Log.w(TAG, "goto step guide activity");
				SystemAttrs.setHeartRate3(getContext(), heartRate);
				forwardDialog.getStepFreqTxt().setText(
						String.valueOf(SystemAttrs.getStepFreq3(this)));
				forwardDialog.getHeartRateTxt().setText(
						String.valueOf(heartRate));
				handler.sendEmptyMessage(STEP_GUIDE);
			}
		} else {
			Log.w(TAG, "goto reserve");
			// Outside that mode, the rate is shown on the reserve frame in place.
			handler.sendEmptyMessage(RESERVE);
		}

	}

	private void setDetectingState() {
		heartRateTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		heartRateTxt.setText("正在检测中！");
		cameraFrame.setVisibility(View.INVISIBLE);
		bpmTxt.setVisibility(View.INVISIBLE);
	}

	private void setResultState(int rate) {
		heartRateTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
		heartRateTxt.setText(String.valueOf(rate));
		cameraFrame.setVisibility(View.VISIBLE);
		bpmTxt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHeartBeat() {
		// Reset so the animation restarts on every beat, even if the last one hasn't finished.
		heartAnimation.reset();
		redCircleImg.startAnimation(heartAnimation);

		newHeartBeat(1);

		// With at most one beat there is no interval, so the rate reads 0. Otherwise the oldest
		// timestamp starts the span, and beats counts the oldest plus each strictly later one: 11
		// beats with the oldest 10000 ms ago give 11 * 6 = 66 bpm, and beats sharing the oldest
		// beat's millisecond are not counted.
		if (heartBeatQueue.size() <= 1) {
			heartRate = 0;
		} else {
			long curTime = System.currentTimeMillis();
			long startTime = 0;
			boolean set = false;
			int beats = 0;
			for (HeartBeat beat : heartBeatQueue) {

				if (beat.timestamp > startTime) {
					if (!set) {
						startTime = beat.timestamp;
						set = true;
					}
					beats += beat.strength;
				}
			}
			long span = curTime - startTime;
			int current = (int) (beats * (60000.f / span));
			// Only rates strictly between 40 and 240 are kept and posted; others leave heartRate
			// as it was. A span of 0 ms gives an infinite quotient, which casts to
			// Integer.MAX_VALUE and is dropped here.
			if (current > 40 && current < 240) {
				heartRate = current;
				Bundle bundle = new Bundle();
				bundle.putInt("rate", heartRate);
				Message msg = handler.obtainMessage(HEART_RATE);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * One reported beat: onHeartBeat passes strength 1 and sums it, and uses timestamp for the
	 * span.
	 */
	private class HeartBeat {
		public final float strength;
		public final long timestamp;

		public HeartBeat(float strength, long timestamp) {
			this.strength = strength;
			this.timestamp = timestamp;
		}
	}

	/**
	 * Appends at the tail and trims from the head, so the queue stays oldest-first; onHeartBeat
	 * relies on this to take its first entry as the span start.
	 */
	public void newHeartBeat(float strength) {
		heartBeatQueue.offer(new HeartBeat(strength, System.currentTimeMillis()));
		if (heartBeatQueue.size() > heartBeatSize) {
			heartBeatQueue.poll();
		}
	}
}
