/*
 * Tests the QR-code path end to end: CaptureActivity decodes a camera frame drawn here, the home
 * screen routes scanned text to the walking-task screens, a finished task is saved as a record,
 * and each task type earns its own score. Scan results reach an activity either through
 * Robolectric's receiveResult or through a direct onActivityResult call, always as an Intent with
 * a "result" extra, which is the same form CaptureActivity itself returns. Task state passes
 * between screens through SystemAttrs (task type, start time, step frequency, calories), which
 * some tests set directly to skip screens. Saved work is checked by reading today's completed
 * tasks from the "task" data source.
 */
package com.ixrivio.hm;

import static com.ixrivio.hm.AppSupport.click;
import static com.ixrivio.hm.AppSupport.idle;
import static com.ixrivio.hm.AppSupport.text;
import static com.ixrivio.hm.AppSupport.started;
import static com.ixrivio.hm.AppSupport.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.model.ZRFExtra;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.QrcodeTaskMgr;
import com.ixrivio.hm.task.TaskType;
import com.ixrivio.hm.ui.HeartRateActivity;
import com.ixrivio.hm.ui.HomeActivity;
import com.ixrivio.hm.ui.task.ZRFChooseTarget;
import com.ixrivio.hm.ui.task.ZRFHome;
import com.ixrivio.hm.ui.task.ZRFResult;
import com.ixrivio.hm.utils.ExtraUtil;
import com.priteza.qrcode.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrTaskTest {

    /**
     * The application context is used to read and write SystemAttrs values outside any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void startHome() {
        AppSupport.newPhone();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    /**
     * Builds the result Intent a scan returns, with the decoded text under "result"; a null code
     * gives an Intent whose "result" is null.
     */
    private static Intent scanned(String code) {
        return new Intent().putExtra("result", code);
    }

    /**
     * Reads today's completed task records fresh on every call, so assertions see what was saved
     * after each step.
     */
    private List<TaskRecord> tasks() {
        return ((TaskSource) DataRepo.getSource("task")).getTodayCompletedTasks();
    }

    /** A 640x480 NV21 preview frame of the code held before the camera, or of a blank wall. */
    private static byte[] frame(String code) throws Exception {
        // The size is 640 * 480 * 3 / 2 = 460800 bytes: a 307200-byte luma plane followed by a
        // half-size chroma plane. Only the luma plane is written below, and the chroma bytes stay
        // 0.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A 300x300 QR matrix is drawn centred in the frame: (640 - 300) / 2 = 170 and (480 - 300)
        // / 2 = 90, so the pixel at (170, 90) reads module (0, 0). A null code leaves the frame a
        // blank all-white luma plane.
        BitMatrix matrix = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = matrix != null && x >= 170 && x < 470 && y >= 90 && y < 390 && matrix.get(x - 170, y - 90);
                // Dark modules become 0 and every other pixel 255, which gives the decoder the
                // highest possible contrast.
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void captureReturnsTheTextOfTheCodeBeforeTheCamera() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        // The camera is read from the activity's private "camera" field so its shadow can deliver
        // preview frames.
        Camera camera = ReflectionHelpers.getField(capture, "camera");

        // A frame with no code in it leaves the activity open and still scanning.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());

        // The first frame that holds a readable code finishes the activity with RESULT_OK and
        // returns the decoded text under "result".
        shadowOf(camera).invokePreviewCallback(frame("100000001"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("100000001", shadowOf(capture).getResultIntent().getStringExtra("result"));

        // Pausing the capture screen releases the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void walkingTaskRunsFromTheStartCodeToTheResult() throws Exception {
        click(home.getWindow().getDecorView(), R.id.home_qrcode_btn);
        Intent scan = started(home, CaptureActivity.class);
        // receiveResult hands the scan back to home as if CaptureActivity had returned; the start
        // code leads to ZRFChooseTarget.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, scanned(TaskType.ZRF_START));
        Intent intent = started(home, ZRFChooseTarget.class);

        ZRFChooseTarget choose = Robolectric.buildActivity(ZRFChooseTarget.class, intent).setup().get();
        click(choose.getWindow().getDecorView(), R.id.relax_btn);
        // idleFor moves the looper clock ahead 1.5 s, so tasks posted with a delay up to that long
        // run; ZRFHome is started only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        intent = started(choose, ZRFHome.class);
        assertEquals(TaskType.ZRF_RELAX, intent.getIntExtra("task_type", 0));
        // Choosing a target stores the task type and a start time, which the end scan later reads.
        assertEquals(TaskType.ZRF_RELAX, SystemAttrs.getZrfTaskType(context));
        assertTrue(SystemAttrs.getZrfStartTime(context) > 0);

        ZRFHome zrfHome = Robolectric.buildActivity(ZRFHome.class, intent).setup().get();
        // The relax task shows a target of 120 steps per minute.
        assertEquals("120步/分钟", text(zrfHome, R.id.zrf_target_step_freq));
        walk(7, 400);
        int freq = SystemAttrs.getStepFreq(context);
        // The live value shown equals the step frequency the walk left in SystemAttrs.
        assertEquals(String.valueOf(freq), text(zrfHome, R.id.bpm_txt));

        // Scanning the end code from ZRFHome saves the task, opens ZRFResult and closes ZRFHome.
        click(zrfHome.getWindow().getDecorView(), R.id.home_qrcode_btn);
        scan = started(zrfHome, CaptureActivity.class);
        shadowOf(zrfHome).receiveResult(scan, Activity.RESULT_OK, scanned(TaskType.ZRF_END));
        intent = started(zrfHome, ZRFResult.class);
        assertTrue(zrfHome.isFinishing());

        // Exactly one record is saved, of the relax type; its extra holds the live step frequency,
        // the 120 target and the distance.
        assertEquals(1, tasks().size());
        assertEquals(TaskType.ZRF_RELAX, tasks().get(0).getType());
        ZRFExtra extra = ExtraUtil.parseZrf(tasks().get(0).getExtra());
        assertEquals(freq, extra.getStepFreq());
        assertEquals(120, extra.getDestStepFreq());
        // distance counts from the first step the task saw
        assertEquals(3.5f, extra.getDistance(), 0.01f);
        // The distance passed to ZRFResult is the same value that was stored in the record.
        assertEquals(extra.getDistance(), intent.getFloatExtra("distance", 0), 0.001f);

        ZRFResult result = Robolectric.buildActivity(ZRFResult.class, intent).setup().get();
        assertEquals(String.valueOf(freq), text(result, R.id.content_txt));
        assertEquals("120", text(result, R.id.dest_step_freq_txt));
        // The distance text carries a unit suffix, which is stripped before the number is
        // compared.
        assertEquals(3.5f, Float.parseFloat(text(result, R.id.distance_txt).replace("米", "")), 0.01f);
        assertEquals("点我进行心跳测试", text(result, R.id.heart_rate_txt));
        // The heart-rate prompt on the result screen opens HeartRateActivity.
        click(result.getWindow().getDecorView(), R.id.heart_rate_txt);
        started(result, HeartRateActivity.class);
    }

    @Test
    public void aClosedWalkingTaskScreenHearsNoMoreSteps() throws Exception {
        // ZRFHome is opened directly with a task_type extra, skipping the choose screen.
        Intent intent = new Intent(context, ZRFHome.class).putExtra("task_type", TaskType.ZRF_RELAX);
        ActivityController<ZRFHome> controller = Robolectric.buildActivity(ZRFHome.class, intent).setup();
        idle();
        // After destroy, steps must no longer reach the screen, so the rate text stays empty.
        controller.pause().stop().destroy();
        walk(7, 400);
        assertEquals("", text(controller.get(), R.id.bpm_txt));
    }

    @Test
    public void endCodeOnHomeSavesTheTaskAndItsRowOpensTheResult() throws Exception {
        SystemAttrs.setZrfTaskType(context, TaskType.ZRF_FAT_BURN);
        // The task is set to look as if it started 125000 ms ago, which is 2 min 5 s; the end scan
        // on home then has an elapsed time of at least that.
        SystemAttrs.setZrfStartTime(context, System.currentTimeMillis() - 125000);
        walk(3, 300);
        home.onActivityResult(HomeActivity.SCAN_CODE, Activity.RESULT_OK, scanned(TaskType.ZRF_END));
        Intent shown = started(home, ZRFResult.class);
        // The calories sent to ZRFResult are the value SystemAttrs holds at the moment the task is
        // finished.
        assertEquals(SystemAttrs.getCalories(context), shown.getFloatExtra("calories", 0), 0.0001f);
        // idle() lets the home task list refresh with the newly saved record.
        idle();

        ListView list = home.findViewById(R.id.home_task_list);
        // getView builds the first row so its title can be checked and the same row passed to
        // performItemClick.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("走如风减脂任务", ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent opened = started(home, ZRFResult.class);
        // The row opens ZRFResult with the same time and calories as the first result, so the row
        // is built from the saved record.
        assertEquals(shown.getLongExtra("time", 0), opened.getLongExtra("time", -1));
        assertTrue(opened.getLongExtra("time", 0) >= 125000);
        assertEquals(shown.getFloatExtra("calories", 0), opened.getFloatExtra("calories", -1), 0.0001f);

        ZRFResult result = Robolectric.buildActivity(ZRFResult.class, opened).setup().get();
        // 125000 ms or a little more is formatted as whole minutes and seconds.
        assertEquals("2分5秒", text(result, R.id.time_txt));
    }

    @Test
    public void onlyTheTwoTaskCodesDoAnything() {
        // Text other than the two task codes, and a null result, start nothing.
        home.onActivityResult(HomeActivity.SCAN_CODE, Activity.RESULT_OK, scanned("1000000011"));
        home.onActivityResult(HomeActivity.SCAN_CODE, Activity.RESULT_OK, scanned(null));
        assertNull(shadowOf(home).getNextStartedActivity());

        // no walking task started yet
        home.onActivityResult(HomeActivity.SCAN_CODE, Activity.RESULT_OK, scanned(TaskType.ZRF_END));
        // The end code with no walking task under way shows a toast, starts nothing and saves no
        // record.
        assertEquals("走如风任务还没开始！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, tasks().size());
    }

    @Test
    public void walkingTasksScoreByTheirType() {
        // The manager is built directly on the home activity and the task source, so scoring can
        // be tested without scanning.
        QrcodeTaskMgr manager = new QrcodeTaskMgr(home, (TaskSource) DataRepo.getSource("task"));
        assertEquals(5, manager.getTaskScore(TaskType.ZRF_RELAX));
        assertEquals(10, manager.getTaskScore(TaskType.ZRF_FAT_BURN));
        assertEquals(20, manager.getTaskScore(TaskType.ZRF_EXERCISE));
        // Types that are not walking tasks score 0.
        assertEquals(0, manager.getTaskScore(TaskType.DAILY_WALK_EXERCISE));

        SystemAttrs.setZrfTaskType(context, TaskType.ZRF_EXERCISE);
        SystemAttrs.setZrfStartTime(context, System.currentTimeMillis() - 1000);
        // finishTask reads the task type from SystemAttrs, so the record gets the exercise score
        // of 20, and the last argument is stored as the heart rate.
        manager.finishTask(100, 10, 120, 1.5f, 170, 2.5f, 72);
        assertEquals(20, tasks().get(0).getScore());
        assertEquals(72, ExtraUtil.parseZrf(tasks().get(0).getExtra()).getHeartRate());
    }
}
