/*
 * Edits the stored sex, age, body weight and body height, with the fields prefilled from
 * SystemAttrs. Nothing is saved until all three text fields are non-empty and parse as integers.
 * The intent's "mode" extra decides what follows a save: in test mode HeartGuideActivity opens,
 * and in every mode this screen then finishes.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrivio.hm.R;
import com.ixrivio.hm.system.SystemAttrs;
import com.priteza.engine.utils.StringUtil;

/**
 * personal information (sex, age, body weight and body height) is collected
 * here.
 * 
 */
public class PersonalInfoActivity extends Activity {

	public static final String TAG = "PersonalInfoActivity";

	/**
	 * Any mode other than MODE_TEST, this one included, only saves and closes.
	 */
	public static final int MODE_DISPLAY_RESULT = 0;

	public static final int MODE_TEST = 1;

	// confirm button
	private Button estimateBtn;

	// sex
	private int sex = 1;

	// mode, default test
	private int mode = MODE_TEST;

	// image to present male & female
	private ImageView maleBtn, femaleBtn;
	
	// input of age, body weight and body height
	private EditText ageEdt, weightEdt, heightEdt;

	// age, body weight and body height
	private int age, bodyWeight, bodyHeight;
	
	/**
	 * Returns the activity itself so that the anonymous listeners can pass a Context.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * switch the state of male button & female button
	 * 
	 * @param sex
	 *            the selected sex
	 */
	private void switchSexState(int sex) {
		
		// 1 is what the male button passes; any other value, such as the female button's 0, takes
		// the else branch.
		this.sex = sex;
		
		if (sex == 1) {
			
			maleBtn.setImageResource(R.drawable.male_normal);
			femaleBtn.setImageResource(R.drawable.female_pressed);
			
		} else {
			
			maleBtn.setImageResource(R.drawable.male_pressed);
			femaleBtn.setImageResource(R.drawable.female_normal);
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		
		ageEdt = (EditText) findViewById(R.id.age_edt);
		weightEdt = (EditText) findViewById(R.id.body_weight_edt);
		heightEdt = (EditText) findViewById(R.id.body_height_edt);
		maleBtn = (ImageView) findViewById(R.id.sex_male_btn);
		femaleBtn = (ImageView) findViewById(R.id.sex_female_btn);
		
		maleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switchSexState(1);
				
			}
			
		});
		
		femaleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switchSexState(0);
				
			}
			
		});

		Intent intent = getIntent();
		
		if (intent != null) {
			
			// The default of 1 equals MODE_TEST, so a missing extra means test mode.
			mode = intent.getIntExtra("mode", 1);
			
		}
		
		// The fields start from the stored values, so opening the screen again shows the last
		// saved data.
		ageEdt.setText(String.valueOf(SystemAttrs.getAge(getContext())));
		weightEdt.setText(String.valueOf(SystemAttrs.getBodyWeight(getContext())));
		heightEdt.setText(String.valueOf(SystemAttrs.getBodyHeight(getContext())));
		
		// Passing the stored sex through switchSexState sets the field and the matching button
		// images together.
		sex =  SystemAttrs.getSex(getContext());
		switchSexState(sex);

		estimateBtn = (Button) findViewById(R.id.estimate_btn);

		estimateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String ageStr = ageEdt.getText().toString();
				String weightStr = weightEdt.getText().toString();
				String heightStr = heightEdt.getText().toString();
				
				// Only the first empty field is reported: it shows its toast, takes focus, and
				// nothing is saved.
				if(StringUtil.isNullOrEmpty(ageStr))
				{
					Toast.makeText(getContext(), "请填写年龄！", Toast.LENGTH_SHORT)
							.show();
					ageEdt.requestFocus();
			
					return;
					
				}else if(StringUtil.isNullOrEmpty(weightStr)){
					
					Toast.makeText(getContext(), "请填写体重！", Toast.LENGTH_SHORT)
							.show();
					weightEdt.requestFocus();
					
					return;
					
				}else if(StringUtil.isNullOrEmpty(heightStr)){
					
					Toast.makeText(getContext(), "请填写身高！", Toast.LENGTH_SHORT)
							.show();
					heightEdt.requestFocus();
					
					return;
				}

				// Integer.valueOf rejects decimals, spaces and text beyond the int range, such as
				// "70.5" for weight. Any failure returns before the SystemAttrs writes below, so a
				// partly valid form stores nothing.
				try {

					age = Integer.valueOf(ageStr);
					bodyWeight = Integer.valueOf(weightStr);
					bodyHeight = Integer.valueOf(heightStr);
					
				} catch (Exception e) {

					Toast.makeText(getContext(), "参数填写不正确！", Toast.LENGTH_SHORT)
							.show();
					return;
					
				}
				
				SystemAttrs.setSex(getContext(), sex);
				SystemAttrs.setAge(getContext(), age);
				SystemAttrs.setBodyWeight(getContext(), bodyWeight);
				SystemAttrs.setBodyHeight(getContext(), bodyHeight);

				// Test mode goes on to the heart guide. Because this screen finishes either way,
				// pressing back does not return to it.
				if(mode == MODE_TEST){
					
					Intent intent = new Intent(getContext(), HeartGuideActivity.class);
					startActivity(intent);
					
				}
				
				finish();

			}
		});
	}
}
