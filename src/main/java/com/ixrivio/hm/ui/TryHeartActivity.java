/*
 * Shows a single button that opens HeartRateActivity and then finishes this screen, so pressing
 * back from there skips it.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrivio.hm.R;

public class TryHeartActivity extends Activity {

	public static final String TAG = "TryHeartActivity";
	
	private Button tryBtn;
	
	/**
	 * Returns the activity itself so that the click listener can build its Intent.
	 */
	public Context getContext(){
		
		return this;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.try_heart_test);
		
		tryBtn = (Button) findViewById(R.id.try_heart_btn);
		
		tryBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getContext(), HeartRateActivity.class);
				
				startActivity(intent);
				
				finish();
				
			}
			
		});
		
	}
}
