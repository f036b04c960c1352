/*
 * Covers the smaller screens: the Heartbeat countdown and speed form, PedometerActivity fed
 * synthetic acceleration events, choice highlighting on the Task screen, and screens that only
 * need to open. The countdown and pedometer tests wait with real Thread.sleep calls and then
 * idle(), so these screens run on wall-clock time, and the timings in those tests decide what they
 * see.
 */
package com.ixrivio.hm;

import static com.ixrivio.hm.AppSupport.click;
import static com.ixrivio.hm.AppSupport.idle;
import static com.ixrivio.hm.AppSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.ixrivio.hm.ui.Heartbeat;
import com.ixrivio.hm.ui.PedometerActivity;
import com.ixrivio.hm.ui.Zourufeng;
import com.ixrivio.hm.ui.setting.PersonalHome;
import com.ixrivio.hm.ui.setting.Statistic;
import com.ixrivio.hm.ui.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void heartStartsAndCancelsTheCountdown() throws Exception {
        Heartbeat heartbeat = Robolectric.buildActivity(Heartbeat.class).setup().get();
        View root = heartbeat.getWindow().getDecorView();

        // The first tap starts the count at 10 and it reads 9 a second later; a second tap stops
        // it, so it still reads 9 after 1.2 s. A third tap starts it again, and 10.6 s later it
        // reads 0.
        click(root, R.id.heart_icon);
        Thread.sleep(200);
        idle();
        assertEquals("10", text(heartbeat, R.id.timer_count));
        Thread.sleep(1000);
        idle();
        assertEquals("9", text(heartbeat, R.id.timer_count));
        click(root, R.id.heart_icon);
        Thread.sleep(1200);
        idle();
        assertEquals("9", text(heartbeat, R.id.timer_count));

        click(root, R.id.heart_icon);
        Thread.sleep(10600);
        idle();
        assertEquals("0", text(heartbeat, R.id.timer_count));
    }

    @Test
    public void formClassifiesTheSpeedIntoItsBand() {
        Heartbeat heartbeat = Robolectric.buildActivity(Heartbeat.class).setup().get();
        View root = heartbeat.getWindow().getDecorView();
        // Each row gives resting rate, exercise rate, speed and the expected result text; empty
        // fields are read as speed 0.0, and the exercise rate picks the band shown.
        String[][] forms = {{"", "", "", "速度：0.0 是习惯速度。"}, {"70", "110", "5", "速度：5.0 是燃脂速度。"},
                {"70", "150", "6.5", "速度：6.5 是提高心肺功能速度。"}};
        for (String[] form : forms) {
            ((TextView) heartbeat.findViewById(R.id.stop_hb_rate_edt)).setText(form[0]);
            ((TextView) heartbeat.findViewById(R.id.sport_hb_rate_edt)).setText(form[1]);
            ((TextView) heartbeat.findViewById(R.id.running_speed_edt)).setText(form[2]);
            // Calculate shows the result frame and hides the input frame; refill brings the input
            // frame back for the next row.
            click(root, R.id.calculate_btn);
            assertEquals(form[3], text(heartbeat, R.id.speed_result_txt));
            assertEquals(View.VISIBLE, heartbeat.findViewById(R.id.result_frame).getVisibility());
            assertEquals(View.INVISIBLE, heartbeat.findViewById(R.id.input_frame).getVisibility());
            click(root, R.id.refill_btn);
            assertEquals(View.VISIBLE, heartbeat.findViewById(R.id.input_frame).getVisibility());
        }

        ((TextView) heartbeat.findViewById(R.id.running_speed_edt)).setText(".");
        click(root, R.id.calculate_btn);
        assertEquals("参数填写不正确！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, heartbeat.findViewById(R.id.input_frame).getVisibility());
    }

    @Test
    public void pedometerShowsTheStepRateOfASteadySwing() throws Exception {
        // The linear-acceleration sensor is added before setup, so the activity can find it when
        // it starts.
        Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        AppSupport.sensorManager().addSensor(linear);
        ActivityController<PedometerActivity> controller = Robolectric.buildActivity(PedometerActivity.class).setup();
        PedometerActivity pedometer = controller.get();
        View root = pedometer.getWindow().getDecorView();

        click(root, R.id.pedometer_start);
        // a swing every 500 ms on x, sampled every 50 ms
        for (int i = 0; i < 80; i++) {
            // One sine period spans 10 samples of 50 ms, which is 500 ms per swing; the +2 offset
            // keeps x between 1 and 3. The sleeps make the nanoTime timestamps about 50 ms apart
            // over 80 samples, or 4 s.
            float x = (float) Math.sin(2 * Math.PI * (i + 0.25) / 10) + 2;
            AppSupport.sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(linear).setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build());
            Thread.sleep(50);
        }
        String rate = text(pedometer, R.id.result);
        // The pattern accepts a step rate shown as 100 to 119.
        assertTrue(rate, rate.matches("步频：1[01]\\d"));

        click(root, R.id.pedometer_end);
        // The end button unregisters the activity from the sensor manager; destroying the activity
        // while it is listening also unregisters it.
        assertFalse(AppSupport.sensorManager().hasListener(pedometer));

        // leaving without the end button stops listening too
        click(root, R.id.pedometer_start);
        controller.pause().stop().destroy();
        assertFalse(AppSupport.sensorManager().hasListener(pedometer));
    }

    @Test
    public void taskScreenHighlightsTheChoicesAndPlainScreensOpen() {
        Task task = Robolectric.buildActivity(Task.class).setup().get();
        View root = task.getWindow().getDecorView();
        // After one destination and one target are chosen, only those two buttons show the pressed
        // background; this is checked through the resource each background was created from.
        click(root, R.id.destine_canteen_btn);
        click(root, R.id.target_building_btn);
        int[][] expected = {{R.id.destine_library_btn, R.drawable.btn_bg_red_normal},
                {R.id.destine_canteen_btn, R.drawable.btn_bg_red_pressed}, {R.id.destine_room_btn, R.drawable.btn_bg_red_normal},
                {R.id.target_common_btn, R.drawable.btn_bg_red_normal}, {R.id.target_building_btn, R.drawable.btn_bg_red_pressed}};
        for (int[] button : expected) {
            assertEquals(button[1], shadowOf(task.findViewById(button[0]).getBackground()).getCreatedFromResId());
        }
        // Both start and cancel finish the Task screen.
        click(root, R.id.start_btn);
        assertTrue(task.isFinishing());
        Task cancelled = Robolectric.buildActivity(Task.class).setup().get();
        click(cancelled.getWindow().getDecorView(), R.id.cancel_btn);
        assertTrue(cancelled.isFinishing());

        // These screens only have to open without finishing.
        for (Class<? extends Activity> screen : java.util.List.of(PersonalHome.class, Statistic.class, Zourufeng.class)) {
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }
}
