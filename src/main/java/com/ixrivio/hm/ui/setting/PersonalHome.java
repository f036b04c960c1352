/*
 * Personal home page screen that only inflates the personal_home layout, with no behaviour of its
 * own.
 */
package com.ixrivio.hm.ui.setting;

import android.app.Activity;
import android.os.Bundle;

import com.ixrivio.hm.R;

/**
 * 个人主页界面
 *
 */
public class PersonalHome extends Activity {
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.personal_home);
	}
}
