/*
 * Lets the user pick one of three ZRF task types (relax, fat burn, exercise) and launches it after
 * a short intro animation. Each button calls startNewTask, which plays the come_out animation on a
 * hidden text view; when the animation ends it stores the start time and type through SystemAttrs,
 * opens ZRFHome with the type as the "task_type" extra, and closes this screen.
 */
package com.ixrivio.hm.ui.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.TaskType;

public class ZRFChooseTarget extends Activity {
	private Button relaxBtn;
	private Button fatBurnBtn;
	private Button exerciseBtn;
	private TextView startAnimTxt;
	private Animation startAnim;
	
	private TaskSource taskSource;
	
	/**
	 * Lets the anonymous listeners pass this activity as a Context without naming
	 * ZRFChooseTarget.this.
	 */
	public Context getContext() {
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		// The cast assumes the repository holds a TaskSource under the "task" key; any other type
		// throws ClassCastException here.
		taskSource = (TaskSource)DataRepo.getSource("task");
		
		setContentView(R.layout.zrf_choose_target);
		
		startAnim = AnimationUtils.loadAnimation(this, R.anim.come_out);
		
		relaxBtn = (Button) findViewById(R.id.relax_btn);
		fatBurnBtn = (Button) findViewById(R.id.fat_burn_btn);
		exerciseBtn = (Button) findViewById(R.id.exercise_btn);
		startAnimTxt = (TextView) findViewById(R.id.start_anim_txt);
		// Hidden until the animation starts, so the text shows only during the intro.
		startAnimTxt.setVisibility(View.INVISIBLE);
		
		//开始新的训练
		relaxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewTask(TaskType.ZRF_RELAX);
			}
		});
		
		fatBurnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewTask(TaskType.ZRF_FAT_BURN);
			}
		});
		
		exerciseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewTask(TaskType.ZRF_EXERCISE);
			}
		});
	}
	
	/**
	 * type is final so the anonymous listener can read it when the animation ends. One Animation
	 * object serves all three buttons: reset rewinds it and each call replaces the listener, so
	 * the type attached is that of the latest click.
	 */
	private void startNewTask(final int type) {
		startAnim.reset();
		startAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				startAnimTxt.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// Hides the text if the animation resource repeats.
				startAnimTxt.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The time is taken at animation end rather than at the click, so the stored start
				// excludes the animation's length.
				long startTime = System.currentTimeMillis();
				SystemAttrs.setZrfStartTime(getContext(), startTime);
				SystemAttrs.setZrfTaskType(getContext(), type);
				
				//切换到Task主页面
				Intent intent = new Intent(getContext(), ZRFHome.class);
				intent.putExtra("task_type", type);
				startActivity(intent);
				finish();
			}
		});
		//执行动画
		startAnimTxt.startAnimation(startAnim);
	}
}
