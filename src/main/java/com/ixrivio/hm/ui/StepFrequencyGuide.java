/*
 * Turns three stored step frequencies into four cadence levels and the three ranges between them.
 * The values read from SystemAttrs are put in ascending order. Level 1 is 5 below the lowest,
 * levels 2 and 3 are the midpoints of neighbouring values, and level 4 is 5 above the highest. The
 * start button marks the home view in HeartWalkTestSharedData, opens HomeActivity and closes this
 * screen.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.system.SystemAttrs;

/**
 * show the step frequency levels derived from step frequency 1, 2 and 3
 *
 */
public class StepFrequencyGuide extends Activity {

	public static final String TAG = "StepFrequencyGuide";
	
	// start feeling button
	private TextView startFeelBtn;
	
	// show step frequency
	private TextView quiteStepFreqTxt, leisureStepFreqTxt, fatBurnStepFreqTxt, exeLungStepFreqTxt;
	
	// show step frequency range
	private TextView leisureStepFreqRangeTxt, fatBurnStepFreqRangeTxt, exeLungStepFreqRangeTxt;
	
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
		setContentView(R.layout.step_frequency_guide);
		
		quiteStepFreqTxt = (TextView) findViewById(R.id.step_guide_heart_1);
		leisureStepFreqTxt = (TextView) findViewById(R.id.step_guide_heart_2);
		fatBurnStepFreqTxt = (TextView) findViewById(R.id.step_guide_heart_3);
		exeLungStepFreqTxt = (TextView) findViewById(R.id.step_guide_heart_4);
		
		leisureStepFreqRangeTxt = (TextView) findViewById(R.id.step_guide_leisure_range);
		fatBurnStepFreqRangeTxt = (TextView) findViewById(R.id.step_guide_fat_burn_range);
		exeLungStepFreqRangeTxt = (TextView) findViewById(R.id.step_guide_exe_lung_range);
		
		int step1 = SystemAttrs.getStepFreq1(getContext());
		int step2 = SystemAttrs.getStepFreq2(getContext());
		int step3 = SystemAttrs.getStepFreq3(getContext());
		int tmpStep = 0;
		
		// Three compare-and-swap steps sort the values: the first two leave the smallest in step1,
		// and the last orders step2 and step3. For example, 120, 90, 100 becomes 90, 120, 100
		// after the first swap, is unchanged by the second, and ends as 90, 100, 120.
		if (step1 > step2) {

			tmpStep = step1;
			step1 = step2;
			step2 = tmpStep;

		}

		if (step1 > step3) {

			tmpStep = step1;
			step1 = step3;
			step3 = tmpStep;

		}

		if (step2 > step3) {

			tmpStep = step2;
			step2 = step3;
			step3 = tmpStep;

		}
		
		// With 90, 100 and 120 the levels are 85, 95, 110 and 125. The midpoints use integer
		// division, so 91 and 100 give 95.
		int freqLevel1 = step1 - 5;
		int freqLevel2 = (step1 + step2) / 2;
		int freqLevel3 = (step2 + step3) / 2;
		int freqLevel4 = step3 + 5;
		
		quiteStepFreqTxt.setText(String.valueOf(freqLevel1));
		leisureStepFreqTxt.setText(String.valueOf(freqLevel2));
		fatBurnStepFreqTxt.setText(String.valueOf(freqLevel3));
		exeLungStepFreqTxt.setText(String.valueOf(freqLevel4));
		
		// Each range runs from one level to the next, so the three ranges meet end to end.
		leisureStepFreqRangeTxt.setText(freqLevel1 + " -- " + freqLevel2 + " 步/分");
		fatBurnStepFreqRangeTxt.setText(freqLevel2 + " -- " + freqLevel3 + " 步/分");
		exeLungStepFreqRangeTxt.setText(freqLevel3 + " -- " + freqLevel4 + " 步/分");
		
		startFeelBtn = (TextView) findViewById(R.id.start_feel);

		
		startFeelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Selects the home page in shared data before HomeActivity opens.
				HeartWalkTestSharedData.setHomeViewType(HomeActivity.VIEW_HOME);
				
				Intent itHome = new Intent(getContext(), HomeActivity.class);
				startActivity(itHome);
				
				StepFrequencyGuide.this.finish();
			}
			
		});
		
	}
	
}
