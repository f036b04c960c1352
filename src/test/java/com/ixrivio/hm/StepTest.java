/*
 * Robolectric tests drive simulated walks through AppSupport.walk and check the results in two
 * places: the values SystemAttrs stores and the text that HomeActivity and WalkTestActivity show.
 * Each test begins from AppSupport.newPhone. The walk-test cases press start_stop_btn before
 * walking and press it again to end the test.
 */
package com.ixrivio.hm;

import static com.ixrivio.hm.AppSupport.click;
import static com.ixrivio.hm.AppSupport.idle;
import static com.ixrivio.hm.AppSupport.started;
import static com.ixrivio.hm.AppSupport.text;
import static com.ixrivio.hm.AppSupport.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.system.Initiator;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.ui.HeartRateActivity;
import com.ixrivio.hm.ui.HomeActivity;
import com.ixrivio.hm.ui.WalkTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps fed as accelerometer events reach the service that Home binds. The first swing of a walk
 * only starts the signal, so n swings count n - 1 steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StepTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newPhone() {
        AppSupport.newPhone();
    }

    @Test
    public void walkingCountsStepsAndHomeShowsThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        walk(7, 300);

        // Six steps at 0.708 * 50 * 70 / 100000 each make 0.14868, which is shown rounded to 0.15.
        assertEquals("6步", text(home, R.id.home_step_count_txt));
        // 0.708 * 50 kg * 70 cm / 100000 a step
        assertEquals("0.15卡", text(home, R.id.home_calories_txt));
        assertEquals(6, SystemAttrs.getStepCount(context));
        // 4.2 over six steps is 0.7 a step, which matches the 70 cm stride in the calorie formula
        // read as meters.
        assertEquals(4.2f, SystemAttrs.getDistance(context), 0.001f);
        int freq = SystemAttrs.getStepFreq(context);
        // The rate is measured from the timing of the swings, so only a band is asserted, not an
        // exact rate.
        assertTrue("step frequency " + freq, freq > 150 && freq <= 200);
    }

    @Test
    public void aMinuteInABandSavesTheDailyTaskAndHomeListsIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        walk(6, 670);
        // These slower swings put the rate in the relax band, so a relax start time is recorded.
        assertNotEquals(0, SystemAttrs.getRelaxStartTime(context));

        // the walk went on for a minute in the relax band, then speeds up past it
        SystemAttrs.setRelaxStartTime(context, System.currentTimeMillis() - 61000);
        // The faster swings leave the relax band. The backdated 61 seconds count as one whole
        // minute, so one relax task is saved and the score becomes 1.
        walk(2, 300);

        ListView tasks = home.findViewById(R.id.home_task_list);
        assertEquals(1, tasks.getAdapter().getCount());
        View row = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("每日行休闲任务", ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        // The saved time changes from run to run, so only its shape is checked: two two-digit
        // pairs joined by a dash, then hour:minute.
        assertTrue(((TextView) row.findViewById(R.id.time_txt)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("1", text(home, R.id.home_score_txt));
    }

    @Test
    public void walkTestShowsTheWalkAndStoresItsFrequency() throws Exception {
        Initiator.init(context);
        WalkTestActivity walkTest = Robolectric.buildActivity(WalkTestActivity.class).setup().get();
        View root = walkTest.getWindow().getDecorView();
        click(root, R.id.start_stop_btn);
        walk(6, 400);

        // Six swings give five steps here. 3.0 over five steps is 0.6 a step, not the 0.7 the home
        // screen uses.
        assertEquals("5 步", text(walkTest, R.id.step_count_txt));
        assertEquals("3.0 米", text(walkTest, R.id.distance_txt));
        int freq = SystemAttrs.getStepFreq(context);
        assertEquals(freq + " 步/分", text(walkTest, R.id.content_txt));
        // A walk this short stays under one minute, so only the seconds digit can vary.
        assertTrue(text(walkTest, R.id.time_txt).matches("0 分 \\d 秒"));

        // The second press ends the test. It copies the live frequency to getStepFreq1, counts one
        // test in HeartWalkTestSharedData and starts HeartRateActivity.
        click(root, R.id.start_stop_btn);
        assertEquals(freq, SystemAttrs.getStepFreq1(context));
        assertEquals(1, HeartWalkTestSharedData.getTestTimes());
        started(walkTest, HeartRateActivity.class);
    }

    @Test
    public void walkTestTimeTicksOnceASecondWhileItRuns() throws Exception {
        Initiator.init(context);
        ActivityController<WalkTestActivity> controller = Robolectric.buildActivity(WalkTestActivity.class).setup();
        WalkTestActivity walkTest = controller.get();
        View root = walkTest.getWindow().getDecorView();
        click(root, R.id.start_stop_btn);
        Thread.sleep(300);
        click(root, R.id.restart_btn);
        click(root, R.id.start_stop_btn);
        // The sleeps let the timer run on real time before its text is read.
        Thread.sleep(1500);
        idle();
        // a tick at each start, and one a second after the second start
        assertEquals("0 分 3 秒", text(walkTest, R.id.time_txt));

        // Pausing and resuming while the timer runs adds no tick of its own: 1.5 s later the time
        // is only one second further on, at 4.
        controller.pause().resume();
        Thread.sleep(1500);
        idle();
        assertEquals("0 分 4 秒", text(walkTest, R.id.time_txt));
    }
}
