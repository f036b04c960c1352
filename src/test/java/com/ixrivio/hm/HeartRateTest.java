/*
 * Drives the heart-rate measurement and the screens around it: camera frames are fed in real time,
 * and the saved task and stored attributes are checked. Each screen is then followed to the one it
 * starts, with the guided flow steered through the shared static state.
 */
package com.ixrivio.hm;

import static com.ixrivio.hm.AppSupport.click;
import static com.ixrivio.hm.AppSupport.idle;
import static com.ixrivio.hm.AppSupport.text;
import static com.ixrivio.hm.AppSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.HeartRateExtra;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.system.Initiator;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.ui.HeartGuideActivity;
import com.ixrivio.hm.ui.HeartRateActivity;
import com.ixrivio.hm.ui.HeartRateResultActivity;
import com.ixrivio.hm.ui.HomeActivity;
import com.ixrivio.hm.ui.PersonalInfoActivity;
import com.ixrivio.hm.ui.StepFrequencyGuide;
import com.ixrivio.hm.ui.TryHeartActivity;
import com.ixrivio.hm.ui.WalkTestActivity;
import com.ixrivio.hm.utils.ExtraUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // The shared progress is static and outlives a test, so it is reset before the app is
        // initialised.
        AppSupport.newPhone();
        Initiator.init(context);
    }

    /**
     * Runs the 25 s test in real time; with a pulse, the finger on the lens makes each preview
     * frame's brightness swing 75 times a minute.
     */
    private static void runTest(HeartRateActivity activity, boolean pulse, Runnable at10s) throws Exception {
        // Running for 26 s gives the 25 s measurement a second to finish before the checks that
        // follow.
        runFor(26000, activity, pulse, at10s);
    }

    private static void runFor(long ms, HeartRateActivity activity, boolean pulse, Runnable at10s) throws Exception {
        // The activity's own camera is used, so the frames reach its preview callback as if the
        // camera had produced them.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // The frame is 640 * 480 * 3 / 2 = 460800 bytes: a 640 by 480 luminance plane, then half
        // as many bytes again for colour, which stay zero.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        long start = System.currentTimeMillis();
        boolean checked = false;
        for (long t = 0; t < ms; t = System.currentTimeMillis() - start) {
            if (pulse) {
                // a lens full of skin: the brightness is a mean over many pixels, not a whole number
                double brightness = 100 + 10 * Math.sin(2 * Math.PI * t / 800);
                // The fractional part sets how many pixels get the next level. At 103.25, 76800 of
                // the 307200 pixels hold 104 and the rest hold 103, so their mean is 103.25.
                int brighter = (int) ((brightness - (int) brightness) * 640 * 480);
                Arrays.fill(frame, 0, brighter, (byte) ((int) brightness + 1));
                Arrays.fill(frame, brighter, 640 * 480, (byte) (int) brightness);
                // An 800 ms period gives 60000 / 800 = 75 swings a minute, which is why the rates
                // checked below surround 75.
                shadowOf(camera).invokePreviewCallback(frame);
            }
            idle();
            // at10s runs once, on the first turn after ten seconds, to check the rate shown while
            // the measurement is still going.
            if (!checked && t > 10000) {
                at10s.run();
                checked = true;
            }
            // With a pulse a frame goes out about every 50 ms; without one no frames are sent, and
            // the loop only waits out the time.
            Thread.sleep(pulse ? 50 : 500);
        }
        idle();
    }

    @Test
    public void pulseOnTheCameraGivesTheRateAndSavesIt() throws Exception {
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        runTest(activity, true, () -> {
            int shown = Integer.parseInt(text(activity, R.id.heart_rate_txt));
            assertTrue("rate " + shown, shown > 65 && shown < 95);
        });

        List<TaskRecord> tasks = ((TaskSource) DataRepo.getSource("task")).getTodayCompletedTasks();
        // One finished measurement saves exactly one task, of type 20001, with the rate in its
        // JSON extra.
        assertEquals(1, tasks.size());
        assertEquals(20001, tasks.get(0).getType());
        int rate = ExtraUtil.parseHeartRate(tasks.get(0).getExtra()).getHeartRate();
        assertTrue("rate " + rate, rate > 65 && rate < 90);
        // The same rate is stored as the quiet heart rate.
        assertEquals(rate, SystemAttrs.getQuiteHeartRate(context));
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        // The flipper ends on the reserve page, which shows that rate.
        assertEquals(R.id.reserve, flipper.getCurrentView().getId());
        assertEquals(String.valueOf(rate), text(activity, R.id.heart_rate_result));

        // Choosing the quiet state closes the screen.
        click(activity.getWindow().getDecorView(), R.id.quite_state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTestResumedAfterAPauseCountsOnlyItsOwnBeats() throws Exception {
        // Three seconds of pulse, a five-second pause with no frames, then eight more seconds; the
        // rate shown afterwards must still lie between 65 and 95.
        ActivityController<HeartRateActivity> controller = Robolectric.buildActivity(HeartRateActivity.class).setup();
        runFor(3000, controller.get(), true, () -> { });
        controller.pause();
        Thread.sleep(5000);
        controller.resume();
        runFor(8000, controller.get(), true, () -> { });

        int shown = Integer.parseInt(text(controller.get(), R.id.heart_rate_txt));
        assertTrue("rate " + shown, shown > 65 && shown < 95);
    }

    @Test
    public void heartRateRowsShowTheRateAndOpenTheResult() {
        ((TaskSource) DataRepo.getSource("task")).saveTask(new TaskRecord(20001, 5,
                ExtraUtil.heartRate(new HeartRateExtra(72, HeartRateActivity.STATE_SPORT)), System.currentTimeMillis()));
        // Home is built after the record is saved, so its task list already holds the row.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView tasks = home.findViewById(R.id.home_task_list);
        View row = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("心率：72BPM", ((TextView) row.findViewById(R.id.content_txt)).getText().toString());

        // A tap opens the result screen with the extra's rate and state as intent extras.
        tasks.performItemClick(row, 0, 0);
        Intent intent = started(home, HeartRateResultActivity.class);
        assertEquals(72, intent.getIntExtra("rate", 0));
        assertEquals(HeartRateActivity.STATE_SPORT, intent.getIntExtra("state", -1));

        // a row without a readable extra opens the result as it shows: rate 0
        ((TaskSource) DataRepo.getSource("task")).saveTask(new TaskRecord(20001, 5, null, System.currentTimeMillis() + 1));
        // idle runs the work the save posted to the main looper before row 1 is read; the +1 ms
        // keeps this record strictly later than the first one.
        idle();
        row = tasks.getAdapter().getView(1, null, tasks);
        // Without an extra the rate falls back to 0, both in the row and in the intent.
        assertEquals("心率：0BPM", ((TextView) row.findViewById(R.id.content_txt)).getText().toString());
        tasks.performItemClick(row, 1, 1);
        assertEquals(0, started(home, HeartRateResultActivity.class).getIntExtra("rate", -1));
    }

    @Test
    public void resultShowsTheRateAndItsModesButtons() {
        // Only a rate is given here: no mode and no state.
        Intent display = new Intent(context, HeartRateResultActivity.class).putExtra("rate", 70);
        HeartRateResultActivity shown = Robolectric.buildActivity(HeartRateResultActivity.class, display).setup().get();
        assertEquals("70", text(shown, R.id.heart_rate_txt));
        assertEquals("安静状态", text(shown, R.id.state_txt));
        assertEquals("81", text(shown, R.id.age_txt));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.back_btn).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.heart_result_next).getVisibility());

        // In MODE_TEST the back button is hidden, restart measures again, and next goes to the
        // personal data form with mode 1.
        Intent test = new Intent(display).putExtra("mode", HeartRateResultActivity.MODE_TEST);
        HeartRateResultActivity tested = Robolectric.buildActivity(HeartRateResultActivity.class, test).setup().get();
        assertEquals(View.INVISIBLE, tested.findViewById(R.id.back_btn).getVisibility());
        click(tested.getWindow().getDecorView(), R.id.restart_btn);
        started(tested, HeartRateActivity.class);
        click(tested.getWindow().getDecorView(), R.id.heart_result_next);
        assertEquals(1, started(tested, PersonalInfoActivity.class).getIntExtra("mode", 0));
    }

    @Test
    public void personalDataIsSavedOnlyWhenEveryFieldParses() {
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("170", text(activity, R.id.body_height_edt));

        // Each form leaves out one field or gives a weight that is not a whole number, and each
        // must bring up its own toast.
        String[][] forms = {{"", "60", "175", "请填写年龄！"}, {"30", "", "175", "请填写体重！"},
                {"30", "60", "", "请填写身高！"}, {"30", "60.5", "175", "参数填写不正确！"}};
        for (String[] form : forms) {
            ((TextView) activity.findViewById(R.id.age_edt)).setText(form[0]);
            ((TextView) activity.findViewById(R.id.body_weight_edt)).setText(form[1]);
            ((TextView) activity.findViewById(R.id.body_height_edt)).setText(form[2]);
            click(root, R.id.estimate_btn);
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
            // A rejected form saves nothing, so the body weight stays 0.
            assertEquals(0, SystemAttrs.getBodyWeight(context));
        }
        assertTrue(activity.findViewById(R.id.body_height_edt).isFocused());

        // The female button stores sex 0; only the weight is fixed, while the age and height from
        // the last form still stand.
        click(root, R.id.sex_female_btn);
        ((TextView) activity.findViewById(R.id.body_weight_edt)).setText("60");
        click(root, R.id.estimate_btn);
        assertEquals(0, SystemAttrs.getSex(context));
        assertEquals(30, SystemAttrs.getAge(context));
        assertEquals(60, SystemAttrs.getBodyWeight(context));
        assertEquals(175, SystemAttrs.getBodyHeight(context));
        started(activity, HeartGuideActivity.class);
        assertTrue(activity.isFinishing());

        // Display mode fills the fields from the stored values, and the same button then only
        // closes the screen.
        Intent display = new Intent(context, PersonalInfoActivity.class).putExtra("mode", PersonalInfoActivity.MODE_DISPLAY_RESULT);
        PersonalInfoActivity shown = Robolectric.buildActivity(PersonalInfoActivity.class, display).setup().get();
        assertEquals("30", text(shown, R.id.age_edt));
        click(shown.getWindow().getDecorView(), R.id.estimate_btn);
        assertNull(shadowOf(shown).getNextStartedActivity());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void heartGuideShowsAndStoresTheTargetRates() {
        // The quiet rate and the age feed the target rates; two of these are also stored for later
        // screens.
        SystemAttrs.setQuiteHeartRate(context, 70);
        SystemAttrs.setAge(context, 30);
        HeartGuideActivity guide = Robolectric.buildActivity(HeartGuideActivity.class).setup().get();
        assertEquals("106", text(guide, R.id.rate_heart_2));
        assertEquals("142", text(guide, R.id.rate_heart_4));
        // The range starts at the value shown as rate_heart_2 and ends at the stored fat-burn
        // rate, 118.
        assertEquals("106 BPM -- 118 BPM", text(guide, R.id.burn_fat_rate_range_txt));
        assertEquals(118, SystemAttrs.getFatBurnHeartRate(context));
        assertEquals(142, SystemAttrs.getExerciseLungHeartRate(context));

        click(guide.getWindow().getDecorView(), R.id.walk_test_btn);
        started(guide, WalkTestActivity.class);
    }

    @Test
    public void guidedTestsGoFromTheFirstRateToTheWalkTests() throws Exception {
        // Turns on the guided three-test flow, which the screens read from the shared state.
        HeartWalkTestSharedData.setIsTest3Times(true);
        TryHeartActivity tryHeart = Robolectric.buildActivity(TryHeartActivity.class).setup().get();
        click(tryHeart.getWindow().getDecorView(), R.id.try_heart_btn);
        Intent intent = started(tryHeart, HeartRateActivity.class);

        HeartRateActivity first = Robolectric.buildActivity(HeartRateActivity.class, intent).setup().get();
        // This run has no pulse, so no frames arrive, yet the first guided test still ends and
        // reports a rate of 60 in test mode.
        runTest(first, false, () -> { });
        intent = started(first, HeartRateResultActivity.class);
        assertEquals(HeartRateResultActivity.MODE_TEST, intent.getIntExtra("mode", 0));
        assertEquals(60, intent.getIntExtra("rate", 0));

        // the first walk test is done: the second heart-rate test offers the next walk test
        SystemAttrs.setStepFreq1(context, 110);
        // testTimes 1 with a stored first step frequency stands for one finished walk test; this
        // measurement's rate is stored as the first heart rate, and its dialog shows that
        // frequency.
        HeartWalkTestSharedData.setTestTimes(1);
        HeartRateActivity second = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        runTest(second, false, () -> { });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("110", ((TextView) dialog.findViewById(R.id.heart_rate_dialog_step_frequency)).getText().toString());
        assertEquals(60, SystemAttrs.getHeartRate1(context));
        dialog.findViewById(R.id.heart_dialog_next_step).performClick();
        started(second, WalkTestActivity.class);
    }

    @Test
    public void theLastHeartRateTestLeadsToTheStepGuide() throws Exception {
        HeartWalkTestSharedData.setIsTest3Times(true);
        // testTimes 3 is the last round: its rate is stored as the third heart rate, and next
        // leads to the step guide.
        HeartWalkTestSharedData.setTestTimes(3);
        HeartRateActivity last = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        runTest(last, false, () -> { });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(60, SystemAttrs.getHeartRate3(context));
        dialog.findViewById(R.id.heart_dialog_next_step).performClick();
        started(last, StepFrequencyGuide.class);
    }

    @Test
    public void stepGuideShowsLevelsFromTheThreeFrequencies() {
        SystemAttrs.setStepFreq1(context, 130);
        SystemAttrs.setStepFreq2(context, 100);
        SystemAttrs.setStepFreq3(context, 110);
        // The home view is set to the task page first, so the reset to the home page below can be
        // seen.
        HeartWalkTestSharedData.setHomeViewType(HomeActivity.VIEW_TASK);
        StepFrequencyGuide guide = Robolectric.buildActivity(StepFrequencyGuide.class).setup().get();
        assertEquals("95", text(guide, R.id.step_guide_heart_1));
        assertEquals("135", text(guide, R.id.step_guide_heart_4));
        assertEquals("105 -- 120 步/分", text(guide, R.id.step_guide_fat_burn_range));

        click(guide.getWindow().getDecorView(), R.id.start_feel);
        started(guide, HomeActivity.class);
        assertEquals(HomeActivity.VIEW_HOME, HeartWalkTestSharedData.getHomeViewType());
        assertTrue(guide.isFinishing());
    }
}
