/*
 * Unit tests for TaskManager.stepFreqChanged feed it step rates across the band edges and check
 * three things: completed task records from the "task" source, today's score from the "myInfo"
 * source, and each band's start time in SystemAttrs. Elapsed time is faked by backdating a band's
 * start before the next rate change. The asserts fit task types 10001, 10002 and 10003 for relax,
 * fat burn and build, earning one, two and three points per whole minute.
 */
package com.ixrivio.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.MyInfoSource;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.system.Initiator;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.task.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The band rules: relax from 60, fat burn from 100, build from 200 steps a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TaskManager taskManager;

    @Before
    public void init() {
        Initiator.init(context);
        taskManager = new TaskManager(context);
    }

    private List<TaskRecord> tasks() {
        return ((TaskSource) DataRepo.getSource("task")).getTodayCompletedTasks();
    }

    private int score() {
        return ((MyInfoSource) DataRepo.getSource("myInfo")).getTodayScore();
    }

    @Test
    public void crossingUpClosesTheLowerBandAndOpensTheNext() {
        taskManager.stepFreqChanged(80);
        SystemAttrs.setRelaxStartTime(context, System.currentTimeMillis() - 70000);
        // 120 lies in the fat burn band. The relax band, backdated 70 s, is closed and saved, its
        // start is reset to 0, and fat burn is opened.
        taskManager.stepFreqChanged(120);

        assertEquals(1, tasks().size());
        assertEquals(10001, tasks().get(0).getType());
        assertEquals(1, score());
        assertEquals(0, SystemAttrs.getRelaxStartTime(context));
        assertNotEquals(0, SystemAttrs.getFatBurnStartTime(context));
    }

    @Test
    public void crossingDownClosesTheBandsAbove() {
        taskManager.stepFreqChanged(80);
        taskManager.stepFreqChanged(120);
        SystemAttrs.setFatBurnStartTime(context, System.currentTimeMillis() - 70000);
        taskManager.stepFreqChanged(80);

        assertEquals(1, tasks().size());
        assertEquals(10002, tasks().get(0).getType());
        // Integer division gives 70000 / 60000 = 1 whole minute, times 2 points for fat burn = 2.
        assertEquals(70000 / 60000 * 2, score());
        assertEquals(0, SystemAttrs.getFatBurnStartTime(context));
        assertNotEquals(0, SystemAttrs.getRelaxStartTime(context));
    }

    @Test
    public void aJumpTimesTheHighestBandCrossedAndADropTheBandItLandsIn() {
        // 210 jumps past relax and fat burn straight into build, so only build gets a start time.
        taskManager.stepFreqChanged(210);
        assertEquals(0, SystemAttrs.getRelaxStartTime(context));
        assertNotEquals(0, SystemAttrs.getBuildStartTime(context));

        SystemAttrs.setBuildStartTime(context, System.currentTimeMillis() - 70000);
        // Dropping to 150 closes build, which earns one minute at 3 points, and opens fat burn,
        // the band that 150 lands in.
        taskManager.stepFreqChanged(150);
        assertEquals(10003, tasks().get(0).getType());
        assertEquals(70000 / 60000 * 3, score());
        assertNotEquals(0, SystemAttrs.getFatBurnStartTime(context));

        // Dropping again to 80 closes fat burn and reopens relax.
        taskManager.stepFreqChanged(80);
        assertEquals(0, SystemAttrs.getFatBurnStartTime(context));
        assertNotEquals(0, SystemAttrs.getRelaxStartTime(context));
    }

    @Test
    public void aBandUnderAMinuteSavesNothing() {
        taskManager.stepFreqChanged(80);
        SystemAttrs.setRelaxStartTime(context, System.currentTimeMillis() - 50000);
        // 30 is below the relax floor of 60, so no band opens. Relax is still closed and its start
        // set to 0, but at 50 s it saves no task and adds no score.
        taskManager.stepFreqChanged(30);

        assertEquals(0, tasks().size());
        assertEquals(0, score());
        assertEquals(0, SystemAttrs.getRelaxStartTime(context));
    }
}
