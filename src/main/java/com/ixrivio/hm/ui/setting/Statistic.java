/*
 * Statistics screen that only inflates the statistic layout and adds no listeners or data loading.
 */
package com.ixrivio.hm.ui.setting;

import android.app.Activity;
import android.os.Bundle;

import com.ixrivio.hm.R;

/**
 * 统计信息界面
 *
 */
public class Statistic extends Activity {
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.statistic);
	}
}
