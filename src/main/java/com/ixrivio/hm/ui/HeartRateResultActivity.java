/*
 * Shows one heart-rate result with its state, the current time and a value derived from the rate,
 * all taken from the launching intent. The mode extra decides the buttons: MODE_DISPLAY_RESULT,
 * which is also the default when the extra is missing, shows only back, while MODE_TEST, as sent
 * by HeartRateActivity, shows restart and next instead.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivio.hm.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartRateResultActivity extends Activity {

    public static final String TAG = "HeartRateResultActivity";

    private TextView heartRateTxt;
    private TextView stateTxt;
    private Button backBtn;
    private Button restartBtn;
    private Button nextBtn;
    private TextView timeTxt;
    private TextView ageTxt;

    private int state;
    private int heartRate;
    private int age;
    private int mode;

    public static final int MODE_DISPLAY_RESULT = 1;

    public static final int MODE_TEST = 2;

    /**
     * Formats the time this screen opens, not the time the rate was measured.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.heart_rate_result);

        heartRate = 0;

        Intent intent = getIntent();
        if (intent != null) {
            // A missing rate stays 0, which also makes the age below 0; a missing state reads as
            // 0.
            heartRate = intent.getIntExtra("rate", 0);
            state = intent.getIntExtra("state", 0);
            mode = intent.getIntExtra("mode", 1);
        }

        heartRateTxt = (TextView) findViewById(R.id.heart_rate_txt);
        heartRateTxt.setText(String.valueOf(heartRate));
        stateTxt = (TextView) findViewById(R.id.state_txt);
        // Any state other than 0 shows the second label, so STATE_SPORT and unknown values look
        // the same.
        stateTxt.setText(state == 0 ? "安静状态" : "运动状态");
        
        timeTxt = (TextView) findViewById(R.id.time_txt);
        Date date = new Date(System.currentTimeMillis());
        timeTxt.setText(dateFormat.format(date));
        
        ageTxt = (TextView) findViewById(R.id.age_txt);
        // 3E9 divided by beats per year. For example, 60 bpm gives 60*60*24*365 = 31,536,000
        // beats, and the result is 95. No rate gives no age.
        age = heartRate > 0 ? (int) (3E9 / (heartRate * 60 *24 * 365)) : 0;
        ageTxt.setText(String.valueOf(age));
        
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        restartBtn = (Button) findViewById(R.id.restart_btn);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart opens a fresh measuring activity and closes this one, so retries don't
                // pile result screens on the back stack.
                Intent intent = new Intent(getContext(), HeartRateActivity.class);
                startActivity(intent);
                finish();
            }
        });
        nextBtn = (Button) findViewById(R.id.heart_result_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),
                        PersonalInfoActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
                finish();
            }
        });
        
        // Any mode other than MODE_DISPLAY_RESULT takes the test layout.
        if (mode == MODE_DISPLAY_RESULT) {
            nextBtn.setVisibility(View.INVISIBLE);
            restartBtn.setVisibility(View.INVISIBLE);
            backBtn.setVisibility(View.VISIBLE);
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            restartBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.INVISIBLE);
        }
    }
}
