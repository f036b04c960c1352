/*
 * Runs the app's main screen: a ViewFlipper with three pages (today's completed tasks, the score
 * and step page, and a fixed list of targets), a slide-in side menu, and entry points to
 * heart-rate measurement, QR scanning and personal info. While resumed it binds to StepService as
 * a PedoListener and listens to TaskSource for finished tasks. Step-count, calorie and
 * task-finished callbacks post messages to a Handler, which updates the views and the task list.
 * The chosen page is kept in HeartWalkTestSharedData, so onCreate and onResume restore it. Scanned
 * QR results go to QrcodeTaskMgr, which either starts a ZRF task or finishes one with the latest
 * cached pedometer readings.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixrivio.hm.R;
import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.cache.MyInfoSource;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.HeartRateExtra;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.model.ZRFExtra;
import com.ixrivio.hm.pedometer.PedoListener;
import com.ixrivio.hm.pedometer.StepService;
import com.ixrivio.hm.system.Initiator;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.QrcodeTaskMgr;
import com.ixrivio.hm.task.Target;
import com.ixrivio.hm.task.TaskListener;
import com.ixrivio.hm.task.TaskType;
import com.ixrivio.hm.ui.task.ZRFChooseTarget;
import com.ixrivio.hm.ui.task.ZRFResult;
import com.ixrivio.hm.utils.ExtraUtil;
import com.priteza.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivity extends Activity implements PedoListener,TaskListener 
{
	/**
	 * Message codes sent to the handler below; each one selects which views handleMessage
	 * refreshes.
	 */
	public static final int MSG_STEP_COUNT = 0;
	public static final int MSG_CALORIES = 1;
	public static final int MSG_TASK = 2;
	
	/**
	 * Page ids stored through HeartWalkTestSharedData by setFlipperDisplayContent; only these
	 * three values change the displayed page.
	 */
	public static final int VIEW_HOME = 101;
	public static final int VIEW_TASK = 102;
	public static final int VIEW_TARGET = 103;
	
	/**
	 * Request code passed to startActivityForResult when the QR capture screen is opened.
	 */
	public static final int SCAN_CODE = 50522;

	private static final String TAG = "HomeActivity";
	/**
	 * Shared formatter that always prints two decimals, for example 12.3456 becomes "12.35" and 0
	 * becomes "0.00".
	 */
	private static DecimalFormat calorieFormat = new DecimalFormat("#0.00");

	private ImageView menuBtn = null;
	private ImageView taskBtn = null;
	private ImageView homeBtn = null;
	private ImageView targetBtn = null;
	private ImageView socialBtn = null;
    private ViewFlipper viewFlipper = null;
    private RelativeLayout homeFrame = null;
    private RelativeLayout taskFrame = null;
    private RelativeLayout targetFrame = null;
    private ImageView qrCodeBtn = null;
    private ImageView heartRateBtn = null;
    private GestureDetector gestureDetector;
    
    private TextView stepCountTxt;
    private TextView caloriesTxt;
    private ImageView scoreCircle;
    private TextView scoreTxt;
    private TextView targetScoreTxt;
    
    private View leftMenuFrame;
    private View menuHomeBtn;
    private View menuTaskBtn;
    private View menuStatisticBtn;
    private View menuAchievementBtn;
    private View menuMarketBtn;
    private View menuProGuideBtn;
    private View menuHideMenuBtn;
    private Button menuPersonalTargetBtn;
    private Button menuPersonalDataBtn;
    
    private Animation menuLeftIn;
    private Animation menuLeftOut;
    
    private ListView taskList;
    private ListView targetList;
    private TaskDetailDialog taskDetailDialog;
    
	/**
	 * Only onFling does anything: it compares the horizontal start and end positions against a
	 * 100-pixel margin and only logs the direction. For example, a start x of 300 and an end x of
	 * 150 gives 150 < 200, so it logs a left swipe. Returning true consumes the fling; the other
	 * callbacks return false.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener(){

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float x1 = e1.getX();
			float x2 = e2.getX();
			if (x2 < x1 -100){
				Log.i(TAG, "向左滑");
			}else if (x2 > x1 + 100){
				Log.i(TAG, "向右滑");
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	};
	
	/**
	 * Set up by bindStepService in onResume. The binder is cast to StepService.StepBinder, so this
	 * works only with the binder that StepService returns; once connected, this activity starts
	 * receiving pedometer callbacks.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			stepService = ((StepService.StepBinder)service).getService();
			stepService.addPedoListener(HomeActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			stepService.removeListener(HomeActivity.this);
			stepService = null;
		}
		
	};
	public Context getContext(){
		return this;
	}
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected.
	 */
	private StepService stepService;
	
	private TaskAdapter taskAdapter;
	/**
	 * Score last shown by the MSG_TASK branch. It starts at 0, so a task message that reports 0
	 * changes nothing, while any other score updates the text and animates once.
	 */
	private int curScore = 0;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread
     * whatever thread the pedometer and task callbacks post from.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ){
			case MSG_STEP_COUNT:
				// The step and calorie values are read again from SystemAttrs; the "value" in the
				// message bundle is not used here.
				int stepCount = SystemAttrs.getStepCount(HomeActivity.this);
				stepCountTxt.setText(String.valueOf(stepCount) + "步");
				break;
			case MSG_CALORIES:
				float calories = SystemAttrs.getCalories(HomeActivity.this);
				caloriesTxt.setText(calorieFormat.format(calories) + "卡");
				break;
			case MSG_TASK:
				refreshTaskList();
				// The text is updated and the rotate animation played only when the score differs
				// from curScore, so repeated task messages with the same score leave the circle
				// still.
				int score = myInfoSource.getTodayScore();
				if( curScore != score ){
					scoreTxt.setText(String.valueOf(score));
					curScore = score;
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_circle);
					scoreCircle.startAnimation(anim);
				}
				break;
			}
		}
    	
    };
    /**
     * Latest pedometer readings, cached by the PedoListener callbacks. Only onActivityResult reads
     * them, when a scan ends a ZRF task.
     */
    private int stepCount;
    private int stepFreq;
    private float distance;
    private float speed;
    private float calories;
    private MyInfoSource myInfoSource;
    private TaskSource taskSource;
    private QrcodeTaskMgr qrcodeTaskMgr;
    /**
     * Uses a 12-hour hour field, so a task finished on March 7 at 14:05 shows "03-07 02:05".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd hh:mm");
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Initiator.init runs before the layout is set and before the DataRepo lookups below.
		Initiator.init(this);
		setContentView(R.layout.home);
		initLeftMenu();
		
		// Both sources are looked up by string key and cast, so each key must map to a source of
		// the matching type.
		myInfoSource = (MyInfoSource)DataRepo.getSource("myInfo");
		taskSource = (TaskSource)DataRepo.getSource("task");
		// Created after taskSource is fetched, because the manager is given that source.
		qrcodeTaskMgr = new QrcodeTaskMgr(this, taskSource);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.home_view_flipper);
		gestureDetector = new GestureDetector(gestureListener);
		// Touches on the flipper are passed to the gesture detector, and the detector's result
		// decides whether the touch is consumed.
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// The task page is the view with id home_left and the target page is the one at
		// home_target_frame. The animations in setFlipperContentState treat the task page as lying
		// left of home and the target page as lying right of it.
		taskFrame = (RelativeLayout) findViewById(R.id.home_left);
		homeFrame = (RelativeLayout) findViewById(R.id.home_middle);
		targetFrame = (RelativeLayout) findViewById(R.id.home_target_frame);

		// 侧边栏菜单按钮.
		menuBtn = (ImageView) findViewById(R.id.home_menu_btn);
		menuBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	showLeftMenu();
			}
		});

		taskBtn = (ImageView) findViewById(R.id.home_task_btn);
        taskBtn.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        	// Each tab passes its own id, which setFlipperContentState compares with the
	        	// homeBtn, taskBtn and targetBtn ids.
	        	setFlipperContentState(v.getId(), false);
			}
        });
        taskList = (ListView) findViewById(R.id.home_task_list);
        taskAdapter = new TaskAdapter();
        taskList.setAdapter(taskAdapter);
        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// HEART_RATE is the heart rate record, matching the case in TaskAdapter.getView.
				// Other types only open a result screen when TaskType.isZrf accepts them.
				TaskRecord task = taskAdapter.getTask(position);
				// 测心率任务
				if( task.getType() == TaskType.HEART_RATE ){
					// An extra that gives no object opens the result with rate 0, as the row shows it.
					HeartRateExtra extra = ExtraUtil.parseHeartRate(task.getExtra());
					Intent intent = new Intent(getContext(), HeartRateResultActivity.class);
					intent.putExtra("rate", extra != null ? extra.getHeartRate() : 0);
					intent.putExtra("state", extra != null ? extra.getState() : 0);
					startActivity(intent);
				}else if( TaskType.isZrf(task.getType()) ){
					// The parsed ZRF values are passed to ZRFResult as named extras, one per
					// field.
					ZRFExtra extra = ExtraUtil.parseZrf(task.getExtra());
					Intent intent = new Intent(getContext(), ZRFResult.class);
					intent.putExtra("distance", extra.getDistance());
					intent.putExtra("time", extra.getTime());
					intent.putExtra("stepFreq", extra.getStepFreq());
					intent.putExtra("destStepFreq", extra.getDestStepFreq());
					intent.putExtra("calories", extra.getCalories());
					intent.putExtra("heartRate", extra.getHeartRate());
					startActivity(intent);
				}
			}
        	
        });

        homeBtn = (ImageView) findViewById(R.id.home_home_btn);
        homeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        	setFlipperContentState(v.getId(), false);
			}
        });
        
        scoreCircle = (ImageView)findViewById(R.id.home_score_circle_img);
        scoreTxt = (TextView)findViewById(R.id.home_score_txt);
        caloriesTxt = (TextView)findViewById(R.id.home_calories_txt);
        stepCountTxt = (TextView)findViewById(R.id.home_step_count_txt);
        
        // Initial values are read straight from the sources. Calories show as plain String.valueOf
        // text without a unit until the handler's first message replaces both fields with its
        // formatted text.
        int score = myInfoSource.getTodayScore();
        float calories = SystemAttrs.getCalories(this);
        int stepCount = SystemAttrs.getStepCount(this);
        scoreTxt.setText(String.valueOf(score));
        caloriesTxt.setText(String.valueOf(calories));
        stepCountTxt.setText(String.valueOf(stepCount));
        
        targetBtn = (ImageView) findViewById(R.id.home_target_btn);
        targetBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        	setFlipperContentState(v.getId(), false);
			}
        });
        
        socialBtn = (ImageView) findViewById(R.id.home_social_btn);
        socialBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The social tab only shows a toast and does not change the page.
				Toast.makeText(getContext(), "开发中，敬请等待！", Toast.LENGTH_SHORT).show();
			}
        });
        
        // One dialog is built once and reused for every target click; findViews must run before
        // its text getters are used in the click handler.
        taskDetailDialog = new TaskDetailDialog(getContext(), R.style.task_detail);
        taskDetailDialog.findViews();
        
        targetScoreTxt = (TextView)findViewById(R.id.home_target_score_txt);
        // The target page score is set only here; the MSG_TASK branch updates scoreTxt but not
        // this field.
        targetScoreTxt.setText(String.valueOf(score));
        
        targetList = (ListView)findViewById(R.id.home_target_list);
        // Declared final so the item-click listener can reach the adapter's fixed target list.
        final TargetAdapter targetAdapter = new TargetAdapter();
        targetList.setAdapter(targetAdapter);
        targetList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the detail, target and reward text of the tapped Target into the dialog,
				// then shows it.
				taskDetailDialog.getTaskDetail().setText(targetAdapter.getTargets().get(position).getDetail());
				taskDetailDialog.getTaskTargetTxt().setText(targetAdapter.getTargets().get(position).getTarget());
				taskDetailDialog.getTaskRewardTxt().setText(targetAdapter.getTargets().get(position).getReward());
				taskDetailDialog.show();
			}
        	
        });
        
        qrCodeBtn = (ImageView) findViewById(R.id.home_qrcode_btn);
        qrCodeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CaptureActivity.class);
				// The scan result comes back through onActivityResult.
				startActivityForResult(intent, SCAN_CODE);
			}
        });
        
        heartRateBtn = (ImageView)findViewById(R.id.home_heartrate_btn);
        heartRateBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it_heart = new Intent(getContext(), HeartRateActivity.class);
				startActivity(it_heart);
			}
        	
        });
        
 		// Restores the page chosen last time, which setFlipperDisplayContent also stores again.
 		int viewType = HeartWalkTestSharedData.getHomeViewType();
 		setFlipperDisplayContent(viewType);
 		
 		Log.i(TAG, "第一次进入主界面，应该将心跳测试置0");
 		// Resets the stored resting heart rate to 0 each time this activity is created.
 		SystemAttrs.setQuiteHeartRate(this, 0);
	}
	
	/**
	 * 初始化侧边栏
	 */
	private void initLeftMenu() {
		// The menu starts hidden. showLeftMenu and hideLeftMenu use its visibility as the open or
		// closed state.
		leftMenuFrame = findViewById( R.id.left_menu_frame );
		leftMenuFrame.setVisibility( View.GONE );
		
		menuHomeBtn = findViewById( R.id.home_btn );
		menuTaskBtn = findViewById( R.id.task_btn );
		menuStatisticBtn = findViewById( R.id.statistics_btn );
		menuAchievementBtn = findViewById( R.id.achievement_btn );
		menuMarketBtn = findViewById( R.id.market_btn );
		menuProGuideBtn = findViewById( R.id.pro_guide_btn );
		menuHideMenuBtn = findViewById( R.id.hide_menu_btn );
		menuPersonalTargetBtn = ( Button ) findViewById( R.id.personal_target_btn );
		menuPersonalDataBtn = ( Button ) findViewById( R.id.personal_data_btn );

		menuHomeBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideLeftMenu();
				// Menu items call setFlipperDisplayContent directly, so the flipper reuses
				// whatever in and out animations setFlipperContentState set last, or none if no
				// tab has been tapped yet.
				setFlipperDisplayContent(VIEW_HOME);
			}
		} );
		menuTaskBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideLeftMenu();
				setFlipperDisplayContent(VIEW_TASK);
			}
		} );
		menuStatisticBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideLeftMenu();
				Toast.makeText( getContext(), "开发中！", Toast.LENGTH_SHORT ).show();
			}
		} );
		menuAchievementBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideLeftMenu();
				Toast.makeText( getContext(), "开发中！", Toast.LENGTH_SHORT ).show();
			}
		} );
		menuMarketBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideLeftMenu();
				Toast.makeText( getContext(), "开发中！", Toast.LENGTH_SHORT ).show();
			}
		} );
		menuProGuideBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Sets the three-times test flag before TryHeartActivity starts; onResume clears
				// it again when this screen comes back.
				HeartWalkTestSharedData.setIsTest3Times( true );
				Intent intent = new Intent(getContext(), TryHeartActivity.class);
				startActivity(intent);
				hideLeftMenu();
			}
		} );
		menuHideMenuBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideLeftMenu();
			}
		} );
		
		menuLeftIn = AnimationUtils.loadAnimation( this, R.anim.common_left_in );
		menuLeftOut = AnimationUtils.loadAnimation( this, R.anim.common_left_out );
		// The in-animation makes the frame visible as it starts and the out-animation hides it
		// only when it ends, so the menu stays visible while sliding out.
		menuLeftIn.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationStart( Animation animation ) {
				leftMenuFrame.setVisibility( View.VISIBLE );
			}
			@Override
			public void onAnimationRepeat( Animation animation ) {
			}
			@Override
			public void onAnimationEnd( Animation animation ) {
			}
		} );
		menuLeftOut.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationStart( Animation animation ) {
			}
			@Override
			public void onAnimationRepeat( Animation animation ) {
			}
			@Override
			public void onAnimationEnd( Animation animation ) {
				leftMenuFrame.setVisibility( View.GONE );
			}
		} );
		
		menuPersonalTargetBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFlipperDisplayContent(VIEW_TARGET);
				hideLeftMenu();
			}
		} );
		menuPersonalDataBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
				// The "mode" extra is read by PersonalInfoActivity.
				intent.putExtra("mode", 0);
				startActivity(intent);
				hideLeftMenu();
			}
		} );
	}
	
	/**
	 * 显示侧边栏
	 */
	private void showLeftMenu() {
		// Starts only when the menu is fully hidden, so a second tap while it is open does not
		// restart the slide-in.
		if( leftMenuFrame.getVisibility() == View.GONE ) {
			menuLeftIn.reset();
			leftMenuFrame.startAnimation( menuLeftIn );
		}
	}
	
	/**
	 * 隐藏侧边栏
	 */
	private void hideLeftMenu() {
		// Because visibility stays VISIBLE during the slide-out, a second call in that time
		// restarts the out-animation from the beginning.
		if( leftMenuFrame.getVisibility() == View.VISIBLE ) {
			menuLeftOut.reset();
			leftMenuFrame.startAnimation( menuLeftOut );
		}
	}

	/**
	 * @param viewType 使用静态变量. 见VIEW_TASK、VIEW_HOME
	 */
	private void setFlipperDisplayContent(int viewType) {
		// The value is stored even when it names the page already shown, so the choice survives
		// into the next onCreate or onResume.
		HeartWalkTestSharedData.setHomeViewType(viewType);
		switch( viewType ) {
		case VIEW_TASK:
			// The page and the three tab icons change only when another page is showing. The
			// chosen tab gets its pressed drawable and the others get their normal ones.
			if (viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(taskFrame)) {
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(taskFrame));
				this.taskBtn.setImageResource(R.drawable.home_task_pressed);
				this.homeBtn.setImageResource(R.drawable.home_home_normal);
				this.targetBtn.setImageResource(R.drawable.home_target_normal);
			}
			break;
		case VIEW_HOME:
			if (viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(homeFrame)) {
				viewFlipper.setDisplayedChild(viewFlipper
						.indexOfChild(homeFrame));
				this.taskBtn.setImageResource(R.drawable.home_task_normal);
				this.homeBtn.setImageResource(R.drawable.home_home_pressed);
				this.targetBtn.setImageResource(R.drawable.home_target_normal);
			}
			break;
		case VIEW_TARGET:
			if (viewFlipper.getDisplayedChild() != viewFlipper.indexOfChild(targetFrame)) {
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(targetFrame));
				this.taskBtn.setImageResource(R.drawable.home_task_normal);
				this.homeBtn.setImageResource(R.drawable.home_home_normal);
				this.targetBtn.setImageResource(R.drawable.home_target_pressed);
			}
			break;
		}
	}
	
	/**
	 * Chooses slide directions from the current page and the tapped tab, then switches through
	 * setFlipperDisplayContent. For example, on the home page a tap on the task tab slides home
	 * out to the right and the task page in from the left. Tapping the tab of the page already
	 * shown does nothing.
	 */
	private void setFlipperContentState(int btnId, boolean isFling){
		// 此处需要判断当前的页面位置，然后再根据按钮确定显示的子页面以及动画.
		if (viewFlipper.getDisplayedChild() == viewFlipper.indexOfChild(homeFrame)) {
			if (btnId == homeBtn.getId()){
				
			}else if (btnId == taskBtn.getId()){
				viewFlipper.setInAnimation(this, R.anim.common_left_in);
				viewFlipper.setOutAnimation(this, R.anim.common_right_out);
				setFlipperDisplayContent(VIEW_TASK);
				
			}else if (btnId == targetBtn.getId()){
				viewFlipper.setInAnimation(this, R.anim.common_right_in);
				viewFlipper.setOutAnimation(this, R.anim.common_left_out);
				setFlipperDisplayContent(VIEW_TARGET);
			}
			
		} else if (viewFlipper.getDisplayedChild() == viewFlipper.indexOfChild(taskFrame)) {
			if (btnId == homeBtn.getId()){
				viewFlipper.setInAnimation(this, R.anim.common_right_in);
				viewFlipper.setOutAnimation(this, R.anim.common_left_out);
				setFlipperDisplayContent(VIEW_HOME);
				
			}else if (btnId == taskBtn.getId()){
				
			}else if (btnId == targetBtn.getId()){
				viewFlipper.setInAnimation(this, R.anim.common_right_in);
				viewFlipper.setOutAnimation(this, R.anim.common_left_out);
				setFlipperDisplayContent(VIEW_TARGET);
			}
			
		} else if (viewFlipper.getDisplayedChild() == viewFlipper.indexOfChild(targetFrame)) {
			if (btnId == homeBtn.getId()){
				viewFlipper.setInAnimation(this, R.anim.common_left_in);
				viewFlipper.setOutAnimation(this, R.anim.common_right_out);
				setFlipperDisplayContent(VIEW_HOME);
				
			}else if (btnId == taskBtn.getId()){
				viewFlipper.setInAnimation(this, R.anim.common_left_in);
				viewFlipper.setOutAnimation(this, R.anim.common_right_out);
				setFlipperDisplayContent(VIEW_TASK);
				
			}else if (btnId == targetBtn.getId()){
				
			}
		}
	}

	private void bindStepService(){
		// BIND_AUTO_CREATE starts StepService if it is not running. Each bind in onResume is
		// matched by the unbind in onPause.
		bindService(new Intent(this, StepService.class), serviceConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}
	private void unbindStepService(){
		unbindService(serviceConnection);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bindStepService();
		// 重置测心率次数相关状态
		HeartWalkTestSharedData.setIsTest3Times(false);
		HeartWalkTestSharedData.setTestTimes(0);
		
		// Reapplies the stored page, which may have changed since onCreate.
		int viewType = HeartWalkTestSharedData.getHomeViewType();
		setFlipperDisplayContent(viewType);
		// The task listener is off while paused, so tasks finished in that time are picked up by
		// this refresh before the listener is added again.
		refreshTaskList();
		taskSource.addListener(this);
	}
	
	@Override
	public void onPause(){
		// Listeners are removed and the service unbound before the superclass pause runs,
		// mirroring onResume in reverse.
		taskSource.removeListener(this);
		unbindStepService();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The step listener outlives onPause, so the end-of-task scan gets the counts walked
		// meanwhile; a closed screen is taken off the service.
		if (stepService != null) {
			stepService.removeListener(this);
		}
		super.onDestroy();
	}
	
	@Override
	public void stepCountChanged(int value) {
		// Caches the count for a later end-of-task scan and posts MSG_STEP_COUNT, so the text view
		// is only touched on the handler's thread.
		this.stepCount = value;
		Message msg = handler.obtainMessage(MSG_STEP_COUNT);
		Bundle data = new Bundle();
		data.putInt("value", value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void stepFreqChanged(int value) {
		// The step frequency, distance and speed callbacks only cache their values; no view shows
		// them.
		this.stepFreq = value;
	}

	@Override
	public void distanceChanged(float value) {
		this.distance = value;
	}

	@Override
	public void speedChanged(float value) {
		this.speed = value;
	}

	@Override
	public void caloriesChanged(float value) {
		// Same pattern as stepCountChanged: caches the value and posts MSG_CALORIES for the UI
		// update.
		this.calories = value;
		Message msg = handler.obtainMessage(MSG_CALORIES);
		Bundle data = new Bundle();
		data.putFloat("value", value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Replaces the adapter contents with today's completed tasks and redraws the list; it is
	 * called from onResume and from the MSG_TASK branch of the handler.
	 */
	private void refreshTaskList(){
		List<TaskRecord> taskData = taskSource.getTodayCompletedTasks();
		taskAdapter.setData(taskData);
		taskAdapter.notifyDataSetChanged();
	}
	/**
	 * Backs the task list; its rows come from TaskSource through setData only.
	 */
	private class TaskAdapter extends BaseAdapter{
		private ArrayList<TaskRecord> tasks = new ArrayList<TaskRecord>();
		
		/**
		 * Copies the given records into the adapter's own list, so later changes to the caller's
		 * list do not affect the rows until the next setData.
		 */
		public void setData(List<TaskRecord> data){
			tasks.clear();
			tasks.addAll(data);
		}
		
		public TaskRecord getTask(int i){
			// Returns null for an index at or past the end instead of throwing.
			return i < tasks.size() ? tasks.get(i) : null;
		}
		
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(getContext(), R.layout.task_item,null );
			ImageView type = (ImageView) view.findViewById(R.id.type_icon);
			TextView title = (TextView) view.findViewById(R.id.title_txt);
			TextView time = (TextView) view.findViewById(R.id.time_txt);
			TextView content = (TextView) view.findViewById(R.id.content_txt);
			
			TaskRecord record = (TaskRecord)getItem(position);
			// Each known task type sets an icon and a title. Only the heart-rate case fills the
			// content text, and a type outside these cases keeps the layout's defaults.
			switch ( record.getType() ){
			case TaskType.DAILY_WALK_RELAX:
				type.setImageResource(R.drawable.foot_normal);
				title.setText("每日行休闲任务");
				break;
			case TaskType.DAILY_WALK_FAT_BURN:
				type.setImageResource(R.drawable.foot_normal);
				title.setText("每日行减脂任务");
				break;
			case TaskType.DAILY_WALK_EXERCISE:
				type.setImageResource(R.drawable.foot_normal);
				title.setText("每日行增强心肺任务");
				break;
			case TaskType.HEART_RATE:
				type.setImageResource(R.drawable.heart_rate);
				title.setText("测心率");
				HeartRateExtra hrExtra = ExtraUtil.parseHeartRate(record.getExtra());
				content.setText( "心率：" + (hrExtra != null ? hrExtra.getHeartRate():0) + "BPM");
				break;
			case TaskType.ZRF_RELAX:
				type.setImageResource(R.drawable.foot_normal);
				title.setText("走如风休闲任务");
				break;
			case TaskType.ZRF_FAT_BURN:
				type.setImageResource(R.drawable.foot_normal);
				title.setText("走如风减脂任务");
				break;
			case TaskType.ZRF_EXERCISE:
				type.setImageResource(R.drawable.foot_normal);
				title.setText("走如风增强心肺任务");
				break;
			}
			// getCompleteTime is read as epoch milliseconds and formatted with timeFormat.
			time.setText(timeFormat.format(new Date(record.getCompleteTime())));
			return view;
		}
		
	}

	@Override
	public void onTaskFinished(TaskRecord task) {
		// Posts to the handler instead of touching views here, so the list and score update on the
		// UI thread.
		handler.sendEmptyMessage(MSG_TASK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent is examined, whatever the request and result codes. Its "result"
		// string is tested first as a start code and then as an end code.
		if( data != null ){
			String result = data.getStringExtra("result");
			Log.i(TAG, "收到结果扫描结果：" + result );
			if( qrcodeTaskMgr.isStartTask(result) ){
				Intent intent = new Intent(getContext(), ZRFChooseTarget.class);
				startActivity(intent);
			}else if( qrcodeTaskMgr.isEndTask(result) ){
				// Finishes the task with the cached pedometer values and the ZRF target step
				// frequency from SystemAttrs.
				qrcodeTaskMgr.finishTask(distance, 
						stepCount, stepFreq, speed, 
						SystemAttrs.getZrfDestStepFreq(this),
						calories, 0);
			}
		}
	}
	
	/**
	 * Holds seven fixed targets, built once in the constructor; each has a title, detail, target
	 * and reward text.
	 */
	private class TargetAdapter extends BaseAdapter{
		private ArrayList<Target> targets = new ArrayList<Target>();
		
		public TargetAdapter(){
			initTargets();
		}

		public ArrayList<Target> getTargets() {
			return targets;
		}

		private void initTargets(){
			Target target1 = new Target("习惯休闲自由行任务",
					"记录你日常习惯休闲的步行时长及步数",
					"累计以习惯休闲的步频走3分钟，会有惊喜哦！", "健康值加分");
			Target target2 = new Target("燃烧脂肪自由行任务",
					"记录你日常，达到燃烧脂肪步行效果的时长及步数",
					"持续燃烧脂肪的步频到3分钟，会有惊喜哦！", "健康值加分");
			Target target3 = new Target("锻炼心肺自由行任务",
					"记录你日常，达到锻炼心步行效果的时长及步数",
					"累计以锻炼心肺的步频走3分钟，会有惊喜哦。", "健康值加分");
			Target target4 = new Target("习惯休闲走如风任务",
					"拍下走如风二维码，开始走如风任务，到达任意一个走如风二维码处终结你的走如风任务。",
					"选择习惯休闲的任务目标完成任务", "健康值加分");
			Target target5 = new Target("燃烧脂肪走如风任务",
					"拍下走如风二维码，开始走如风任务，到达任意一个走如风二维码处终结你的走如风任务。",
					"选择燃烧脂肪的任务目标完成任务", "健康值加分");
			Target target6 = new Target("锻炼心肺走如风任务",
					"拍下走如风二维码，开始走如风任务，到达任意一个走如风二维码处终结你的走如风任务。",
					"选择锻炼心肺的任务目标完成任务", "健康值加分");
			Target target7 = new Target("测量心率任务",
					"点击心率测量按钮，单独测量并记录你的心率",
					"单独测量你的心率", "健康值加分");
			targets.add(target1);
			targets.add(target2);
			targets.add(target3);
			targets.add(target4);
			targets.add(target5);
			targets.add(target6);
			targets.add(target7);
		}
		
		@Override
		public int getCount() {
			return targets.size();
		}

		@Override
		public Object getItem(int position) {
			return targets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for every row. Odd positions (1, 3, 5) get the green
			// background, so rows alternate.
			TextView tv = new TextView(HomeActivity.this);
			tv.setPadding(2, 2, 2, 2);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			tv.setText(targets.get(position).getTitle());
			if( position%2 == 1 ){
				tv.setBackgroundResource(R.color.green);
			}
			return tv;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if( leftMenuFrame.getVisibility() == View.VISIBLE ) {
					hideLeftMenu();
				}else{
					new AlertDialog.Builder( getContext() )
					.setTitle( "确认？" )
					.setMessage( "真的要退出软件吗？" )
					.setPositiveButton( "确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					} )
					.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					} )
					.create().show();
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

}
