/*
 * Computes a user's heart-rate zones from the stored resting rate and age, writes the leisure,
 * fat-burn and exercise thresholds back to SystemAttrs, and shows them with the ranges between
 * neighbouring thresholds. Each threshold is the resting rate plus 30%, 40% or 60% of the reserve
 * 220 − age − resting. A button opens WalkTestActivity and closes this screen. getHeartRateRanges
 * repeats the calculation for other callers without storing anything.
 */
package com.ixrivio.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrivio.hm.R;
import com.ixrivio.hm.system.SystemAttrs;

import java.util.ArrayList;
import java.util.List;

public class HeartGuideActivity extends Activity {
    public static final String TAG = "HeartGuideActivity";

    private TextView quiteHeartTxt;
    private TextView leisureTxt;
    private TextView fatBurnTxt;
    private TextView exeLungTxt;

    private TextView bestLeisureTxt;
    private TextView bestFatBurnTxt;
    private TextView bestExeLungTxt;

    private TextView walkTestBtn;

    public Context getContext() {
        return HeartGuideActivity.this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_rate_guide);


        quiteHeartTxt = (TextView)findViewById(R.id.rate_heart_1);
        leisureTxt = (TextView)findViewById(R.id.rate_heart_2);
        fatBurnTxt = (TextView)findViewById(R.id.rate_heart_3);
        exeLungTxt = (TextView)findViewById(R.id.rate_heart_4);

        bestLeisureTxt = (TextView)findViewById(R.id.relax_rate_range_txt);
        bestFatBurnTxt = (TextView)findViewById(R.id.burn_fat_rate_range_txt);
        bestExeLungTxt = (TextView)findViewById(R.id.exercise_rate_range_txt);

        int quiteHeartRate = SystemAttrs.getQuiteHeartRate(getContext());
        int age = SystemAttrs.getAge(getContext());
        // Resting 70 and age 30 give a reserve of 120, so the thresholds are 70+36 = 106, 70+48 =
        // 118 and 70+72 = 142. The int cast drops any fraction, so 0.3*115 = 34.5 adds 34.
        int leisureRate = quiteHeartRate + (int)((220 - age - quiteHeartRate) * 0.3);
        int fatBurnRate = quiteHeartRate + (int)((220 - age - quiteHeartRate) * 0.4);
        int exeLungRate = quiteHeartRate + (int)((220 - age - quiteHeartRate) * 0.6);

        // These writes run each time the screen is created, so the stored thresholds follow the
        // current resting rate and age.
        SystemAttrs.setLeisureHeartRate(getContext(), leisureRate);
        SystemAttrs.setFatBurnHeartRate(getContext(), fatBurnRate);
        SystemAttrs.setExerciseLungHeartRate(getContext(), exeLungRate);

        quiteHeartTxt.setText(String.valueOf(quiteHeartRate));
        leisureTxt.setText(String.valueOf(leisureRate));
        fatBurnTxt.setText(String.valueOf(fatBurnRate));
        exeLungTxt.setText(String.valueOf(exeLungRate));

        // Each zone runs from the threshold below it up to its own: leisure from the resting rate,
        // fat burn from leisure, and exercise from fat burn, e.g. "106 BPM -- 118 BPM".
        String bestLeisureRate = quiteHeartRate + " BPM -- " + leisureRate + " BPM";
        String bestFatRate = leisureRate + " BPM -- " + fatBurnRate + " BPM";
        String bestExeRate = fatBurnRate + " BPM -- " + exeLungRate + " BPM";

        bestLeisureTxt.setText(bestLeisureRate);
        bestFatBurnTxt.setText(bestFatRate);
        bestExeLungTxt.setText(bestExeRate);

        walkTestBtn = (TextView)findViewById(R.id.walk_test_btn);

        walkTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeartGuideActivity.this.getContext(), WalkTestActivity.class);
                HeartGuideActivity.this.startActivity(intent);
                // finish removes this screen, so Back from the walk test does not return to it.
                HeartGuideActivity.this.finish();
            }
        });
    }

    /**
     * Index 0 holds the resting rate and indexes 1 to 3 the leisure, fat-burn and exercise
     * thresholds. The thresholds ascend whenever the resting rate is below 220 − age.
     */
    public static List<Integer> getHeartRateRanges(Context context) {
        List<Integer> results = new ArrayList<Integer>();
        int quiteHeartRate = SystemAttrs.getQuiteHeartRate(context);
        int age = SystemAttrs.getAge(context);
        int leisureRate = quiteHeartRate + (int)((220 - age - quiteHeartRate) * 0.3);
        int fatBurnRate = quiteHeartRate + (int)((220 - age - quiteHeartRate) * 0.4);
        int exeLungRate = quiteHeartRate + (int)((220 - age - quiteHeartRate) * 0.6);
        results.add(quiteHeartRate);
        results.add(leisureRate);
        results.add(fatBurnRate);
        results.add(exeLungRate);

        return results;
    }
}
