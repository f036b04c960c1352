/*
 * A dialog that shows a task's detail, target and reward texts, with a close image that dismisses
 * it; callers fill the texts through the three getters.
 */
package com.ixrivio.hm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivio.hm.R;

public class TaskDetailDialog extends Dialog {

	private TextView taskDetail;

	private TextView taskTargetTxt;

	private TextView taskRewardTxt;

	private ImageView sureBtn;

	public TextView getTaskDetail() {
		return taskDetail;
	}

	public TextView getTaskTargetTxt() {
		return taskTargetTxt;
	}

	public TextView getTaskRewardTxt() {
		return taskRewardTxt;
	}

	/**
	 * The layout is not set here, so the getters return null until findViews has been called.
	 */
	public TaskDetailDialog(Context context, int style) {
		super(context, style);
	}

	/**
	 * Sets the layout and binds the views. Calling it again inflates the layout anew and replaces
	 * the fields.
	 */
	public void findViews() {

		setContentView(R.layout.task_detail_dialog);

		taskDetail = (TextView) findViewById(R.id.task_target_detail);
		taskTargetTxt = (TextView) findViewById(R.id.task_target_target);
		taskRewardTxt = (TextView) findViewById(R.id.task_reward_reward);
		sureBtn = (ImageView) findViewById(R.id.task_close);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
	}
}
