/*
 * Task setup screen where the user picks one destination (library, canteen or room) and one
 * training target (normal training, fat burning or building confidence) from two groups of three
 * buttons. Each choice button writes its index into destine or target and then redraws its group
 * so the chosen button shows the pressed red background. The start and cancel buttons both just
 * close the screen with finish(), and the two indices are read only by the refresh methods.
 */
package com.ixrivio.hm.ui.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrivio.hm.R;

/**
 * 当沃行任务
 *
 */
public class Task extends Activity {
	
	private Button startBtn;
	private Button cancelBtn;
	private Button destineLibraryBtn;
	private Button destineCanteenBtn;
	private Button destineRoomBtn;
	private Button targetCommonBtn;
	private Button targetBurnBtn;
	private Button targetBuildingBtn;
	
	/**
	 * Indices of the chosen destination and target, 0 to 2; both start at 0, yet no button looks
	 * pressed until the first click, because the refresh methods run only from click listeners.
	 */
	private int destine;
	private int target;
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.task);
		
		startBtn = (Button) findViewById(R.id.start_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		destineLibraryBtn = (Button) findViewById(R.id.destine_library_btn);
		destineCanteenBtn = (Button) findViewById(R.id.destine_canteen_btn);
		destineRoomBtn = (Button) findViewById(R.id.destine_room_btn);
		targetCommonBtn = (Button) findViewById(R.id.target_common_btn);
		targetBurnBtn = (Button) findViewById(R.id.target_burn_btn);
		targetBuildingBtn = (Button) findViewById(R.id.target_building_btn);
		
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each handler sets the index before refreshing, since the refresh method reads the field
		// to decide which button to mark.
		destineLibraryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destine = 0;
				refreshDestineBtns();
			}
		});
		
		destineCanteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destine = 1;
				refreshDestineBtns();
			}
		});
		
		destineRoomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destine = 2;
				refreshDestineBtns();
			}
		});
		
		targetCommonBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target = 0;
				refreshTargetBtns();
			}
		});
		
		targetBurnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target = 1;
				refreshTargetBtns();
			}
		});
		
		targetBuildingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target = 2;
				refreshTargetBtns();
			}
		});
	}
	
	/**
	 * Sets the pressed drawable on the button matching destine and the normal one on the other
	 * two, so one button in the group appears selected; a value outside 0 to 2 matches no case and
	 * leaves the backgrounds unchanged.
	 */
	private void refreshDestineBtns() {
		switch (destine) {
			case 0: { // library
				destineLibraryBtn.setBackgroundResource(R.drawable.btn_bg_red_pressed);
				destineRoomBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				destineCanteenBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				break;
			}
			case 1: { // canteen
				destineLibraryBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				destineRoomBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				destineCanteenBtn.setBackgroundResource(R.drawable.btn_bg_red_pressed);
				break;
			}
			case 2: { // room
				destineLibraryBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				destineRoomBtn.setBackgroundResource(R.drawable.btn_bg_red_pressed);
				destineCanteenBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				break;
			}
		}
	}
	
	/**
	 * Same scheme for the target group: 0 is normal training, 1 fat burning, 2 building
	 * confidence.
	 */
	private void refreshTargetBtns() {
		switch (target) {
			case 0: {// 正常训练
				targetCommonBtn.setBackgroundResource(R.drawable.btn_bg_red_pressed);
				targetBurnBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				targetBuildingBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				break;
			}
			case 1: {// 燃脂
				targetCommonBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				targetBurnBtn.setBackgroundResource(R.drawable.btn_bg_red_pressed);
				targetBuildingBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				break;
			}
			case 2: {// 建立自信
				targetCommonBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				targetBurnBtn.setBackgroundResource(R.drawable.btn_bg_red_normal);
				targetBuildingBtn.setBackgroundResource(R.drawable.btn_bg_red_pressed);
				break;
			}
		}
	}
}
