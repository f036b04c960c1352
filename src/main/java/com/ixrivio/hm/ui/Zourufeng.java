/*
 * Empty activity that only runs the base onCreate and sets no layout.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.os.Bundle;

public class Zourufeng extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
