/*
 * A dialog shows a step frequency, a heart rate and four zone images, and exposes its views
 * through getters so HeartRateActivity can fill them and bind the next button. findUI sets the
 * layout and looks up the views; it must be called once before any getter or setImg, since the
 * fields stay null until then. setImg swaps in a highlighted drawable for the zone the rate falls
 * in.
 */
package com.ixrivio.hm.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivio.hm.R;

import java.util.List;

public class HeartRateForwardDialog extends Dialog {

    private Context context;
    
    private TextView stepFreqTxt;
    
    public TextView getStepFreqTxt() {
        return stepFreqTxt;
    }
    
    public ImageView getLeisureImg() {
        return leisureImg;
    }
    
    public TextView getHeartRateTxt() {
        return heartRateTxt;
    }
    
    public ImageView getFatBurnImg() {
        return fatBurnImg;
    }
    
    public ImageView getExeLungImg() {
        return exeLungImg;
    }
    
    public ImageView getTooHighImg() {
        return tooHighImg;
    }

    private TextView heartRateTxt;
    
    private ImageView leisureImg;
    private ImageView fatBurnImg;
    private ImageView exeLungImg;
    private ImageView tooHighImg;
    
    private TextView nextBtn;
    
    public TextView getNextBtn() {
        return nextBtn;
    }

    public HeartRateForwardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    
    public void findUI() {
        setContentView(R.layout.heart_rate_dialog);
        stepFreqTxt = (TextView) findViewById(R.id.heart_rate_dialog_step_frequency);
        heartRateTxt = (TextView) findViewById(R.id.heart_rate_dialog_heart_rate);
        leisureImg = (ImageView) findViewById(R.id.heart_rate_dialog_leisure);
        fatBurnImg = (ImageView) findViewById(R.id.heart_rate_dialog_burn_fat);
        exeLungImg = (ImageView) findViewById(R.id.heart_rate_dialog_lung);
        tooHighImg = (ImageView) findViewById(R.id.heart_rate_dialog_too_high);
        
        nextBtn = (TextView) findViewById(R.id.heart_dialog_next_step);
    }

    
    /**
     * Needs at least four entries from getHeartRateRanges. Indices 1 to 3 act as lower bounds
     * checked from the highest down, so only one image changes. With bounds 100, 130 and 160, a
     * rate of 140 passes 130 but not 160 and changes the lung image; a rate equal to a bound falls
     * to the zone below.
     */
    public void setImg(int heartRate) {
        List<Integer> result = HeartGuideActivity.getHeartRateRanges(context);
        if (heartRate > result.get(3)) {
            tooHighImg.setImageResource(R.drawable.heart_too_height2);
        } else if (heartRate > result.get(2)) {
            exeLungImg.setImageResource(R.drawable.lung2);
        } else if (heartRate > result.get(1)) {
            fatBurnImg.setImageResource(R.drawable.fat2);
        } else {
            leisureImg.setImageResource(R.drawable.foot2);
        }
    }

}
